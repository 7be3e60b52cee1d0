/*
 * Wraps a call to Directory.bind as a PrivilegedExceptionAction, so the binding can be run later,
 * for example through RunAsUtil.runAs under another security context. The name and object are
 * captured at construction and used unchanged when run executes.
 */
package com.syrerio.core.component;

import com.syrerio.core.directory.Directory;

import java.security.PrivilegedExceptionAction;

public class DirectoryBind implements PrivilegedExceptionAction
{
   private static final String  COPYRIGHT    = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
   
   private static final String sClassRevision = "$Revision: @(#)81 1.1 orb/src/com/syrerio/core/component/DirectoryBind.java, mm_comp, tks_1.1.0 00/12/11 18:32:16 $";

   private String name = null;
   
   private Object object = null;
   
   public DirectoryBind(String name, Object object)
   {
      this.name = name;
      
      this.object = object;
   }
   
   public Object run() throws Exception
   {
     // Any exception from the directory passes straight out of run to whoever executes the action.
     Directory.bind(name, object);
     
     return null;
   }
}
