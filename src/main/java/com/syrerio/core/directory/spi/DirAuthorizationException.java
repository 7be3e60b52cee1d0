/*
 * Signals that a caller failed the directory's authorization check. DirAuthorize throws it both
 * when the check is refused and when the security service itself fails, and a catch of
 * NamingException also receives it.
 */
package com.syrerio.core.directory.spi;

import javax.naming.NamingSecurityException;

public class DirAuthorizationException extends NamingSecurityException {


private static final String COPYRIGHT = 
"\nLicensed Materials - Property of IBM\n"+
"\n"+
"5698-TKS\n"+
"\n"+
"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
"\n"+  
"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

private static final String  sClassRevision = "$Revision: @(#)03 1.1 orb/src/com/syrerio/core/directory/spi/DirAuthorizationException.java, mm_dir, tks_1.1.0 00/12/11 19:18:13 $";

public DirAuthorizationException() {
  super();
}

public DirAuthorizationException(String e) {
  super(e);
}

} /* end class DirAuthorizationException */
