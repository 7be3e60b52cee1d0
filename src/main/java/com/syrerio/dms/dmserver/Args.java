/*
 * Hands out arguments one at a time from three sources in priority order: pushed-back arguments,
 * newest first; an included nested Args until it returns null; then the subclass's implNextArg.
 */
package com.syrerio.dms.dmserver;

import java.util.Vector;

abstract class Args
{
  Vector ungetArgs = new Vector();
  Args included;
  
	public String nextArg()
	{
    if (ungetArgs.size() > 0)
    {
      String result = (String)ungetArgs.lastElement();
      ungetArgs.removeElementAt(ungetArgs.size()-1);
      return result;
    }
    else if (included != null)
    {
      String result = included.nextArg();
      
      if (result == null)
      {
        // Drop the exhausted nested source so later calls and ungetArg fall through to this
        // object.
        included = null;
        result = nextArg();
      }
      
      return result;
    }
    else
    {
      return implNextArg();
    }
	}
  
  
  protected abstract String implNextArg();
  
  
	public void ungetArg(String arg)
	{
    if (included != null)
    {
      included.ungetArg(arg);
    }
    else
    {
      ungetArgs.addElement(arg);
    }
	}
  
  
}

// End of file
