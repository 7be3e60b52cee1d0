/*
 * Holds a name and, when run is called, passes it to Directory.unbind, as a
 * PrivilegedExceptionAction that RunAsUtil.runAs can execute under another identity.
 */
package com.syrerio.core.component;

import com.syrerio.core.directory.Directory;

import java.security.PrivilegedExceptionAction;

public class DirectoryUnbind implements PrivilegedExceptionAction
{
   private static final String  COPYRIGHT    = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision = "$Revision: @(#)83 1.1 orb/src/com/syrerio/core/component/DirectoryUnbind.java, mm_comp, tks_1.1.0 00/12/11 18:32:37 $";

   private String name = null;
   
   public DirectoryUnbind(String name)
   {
      this.name = name;
   }
   
   public Object run() throws Exception
   {
	   Directory.unbind(name);

	   // Callers learn of failure only through the exception propagated from Directory.unbind,
	   // since the returned value is always null.
	   return null;
   }
}
