/*
 * Feeds the given array to Args in order, returning null once every element is used.
 */
package com.syrerio.dms.dmapi;

class CommandLineArgs extends Args {
	   
	   String[] args;
	   
	   int index;

	   public CommandLineArgs(String[] args) {
		   this.args = args;
		   index = 0;
	   }

	   public String implNextArg() {
	      if(index >= args.length) {
	         return null;
	      }

	      return args[index++];
	   }
	}
