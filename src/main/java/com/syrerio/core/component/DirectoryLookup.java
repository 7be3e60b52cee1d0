/*
 * Packages a Directory.lookup of a name fixed at construction as a PrivilegedExceptionAction,
 * which RunAsUtil.runAs can execute under a chosen security context.
 */
package com.syrerio.core.component;

import com.syrerio.core.directory.Directory;

import java.security.PrivilegedExceptionAction;

public class DirectoryLookup implements PrivilegedExceptionAction
{
   private static final String  COPYRIGHT    = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision = "$Revision: @(#)82 1.1 orb/src/com/syrerio/core/component/DirectoryLookup.java, mm_comp, tks_1.1.0 00/12/11 18:32:27 $";

   private String name = null;
   
   public DirectoryLookup(String name)
   {
      this.name = name;
   }
   
   public Object run() throws Exception
   {
      // The looked-up object becomes the action's result, which runAs hands back unchanged to its
      // own caller.
      return Directory.lookup(name);
   }
}
