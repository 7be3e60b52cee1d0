/*
 * A naming exception with no fields of its own and only the implicit no-argument constructor, so
 * it is created without an explanation; a catch of NamingException also receives it.
 */
package com.syrerio.core.directory.spi;

import javax.naming.NamingException;

public class DirDeadlockRetryException extends NamingException {


private static final String COPYRIGHT = 
"\nLicensed Materials - Property of IBM\n"+
"\n"+
"5698-TKS\n"+
"\n"+
"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
"\n"+  
"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

private static final String  sClassRevision = "$Revision: @(#)88 1.1 orb/src/com/syrerio/core/directory/spi/DirDeadlockRetryException.java, mm_dir, tks_1.1.0 00/12/11 19:15:08 $";


} /* end class DirDeadlockRetryException */
