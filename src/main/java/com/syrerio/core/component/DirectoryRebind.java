/*
 * Defers a Directory.rebind of a name to an object, both set by the constructor, behind the
 * PrivilegedExceptionAction interface so it can run through RunAsUtil.runAs or
 * AccessController.doPrivileged.
 */
package com.syrerio.core.component;

import com.syrerio.core.directory.Directory;

import java.security.PrivilegedExceptionAction;

public class DirectoryRebind implements PrivilegedExceptionAction
{
   private static final String  COPYRIGHT    = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
   
   private static final String sClassRevision = "$Revision: @(#)85 1.1 orb/src/com/syrerio/core/component/DirectoryRebind.java, mm_comp, tks_1.1.0 00/12/11 18:32:59 $";

   private String name = null;
   
   private Object object = null;
   
   public DirectoryRebind(String name, Object object)
   {
      this.name = name;
      
      this.object = object;
   }
   
   public Object run() throws Exception
   {
     // The result is always null, so a failure shows only as an exception thrown out of run, which
     // runAs rethrows after restoring the previous context.
     Directory.rebind(name, object);
     
     return null;
   }
}
