/*
 * Reports that directory data could not be turned back into an object, as a naming exception whose
 * string form is the class name plus an optional message.
 */
package com.syrerio.core.directory.spi;

import javax.naming.NamingException;

public class DirCannotUnserializeException extends NamingException {


private static final String COPYRIGHT = 
"\nLicensed Materials - Property of IBM\n"+
"\n"+
"5698-TKS\n"+
"\n"+
"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
"\n"+  
"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

private static final String  sClassRevision = "$Revision: @(#)85 1.1 orb/src/com/syrerio/core/directory/spi/DirCannotUnserializeException.java, mm_dir, tks_1.1.0 00/12/11 19:14:34 $";

/**
 * Only the message constructor sets this; the no-argument constructor leaves it null.
 */
String msg;

public DirCannotUnserializeException() {
  super();
}

public DirCannotUnserializeException(String e) {
  super(e);
  this.msg = e;
}

public String toString() { 

  // Example: with the message "bad" this returns the full class name followed by ": bad", and with
  // no message it returns the class name alone.
  if (msg == null) {
   return getClass().getName();
  } else {
   return getClass().getName() + ": " + msg;
  }
}



} /* end class DirCannotUnserializeException */
