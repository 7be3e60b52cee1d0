/*
 * Hands out arguments one at a time from a subclass's implNextArg, with pushback and nesting: an
 * argument starting with "@" is replaced by a FileArgs built from the text after it, which is read
 * until it returns null.
 */
package com.syrerio.dms.dmapi;

import java.util.Vector;

abstract class Args {

	   Vector ungetArgs = new Vector();
	   Args included;
	   
	   public String nextArg()
	   {
	      String result;
	             
	      if (ungetArgs.size() > 0)
	      {
	         result = (String)ungetArgs.lastElement();
	      
	         ungetArgs.removeElementAt(ungetArgs.size() - 1);
	      
	         return result;
	      }
	        
	      if (included != null)
	      {
	         result = included.nextArg();
	         
	         if (result == null)
	         {
	            included = null;
	         
	            result = nextArg();
	         }
	      } 
	      else
	         result = implNextArg();
	         
	      if (result != null && result.startsWith("@"))
	      {
	         included =
	            new FileArgs(result.substring(1));
	            
	         result = nextArg(); 
	      }
	
	      return result;
	   }
	   
	   protected abstract String implNextArg();
	   
	   /**
	    * While a nested source is active, pushed-back values go to it, so its own nextArg returns
	    * them next.
	    */
	   public void ungetArg(String arg)
	   {
	      if (included != null)
	         included.ungetArg(arg);
	      else  
	         ungetArgs.addElement(arg);
	   }
}
