/*
 * Supplies Args with a string array's elements in order, returning null once index passes the last
 * one.
 */
package com.syrerio.dms.dmserver;

class CommandLineArgs extends Args
{
  String[] args;
  int index;
  
	public CommandLineArgs(String[] args)
	{
    this.args = args;
    this.index = 0;
  }
  
  
	public String implNextArg()
	{
    if (index >= args.length)
    {
      return null;
    }
    else
    {
      return args[index++];
    }
	}
  
  
}

// End of file
