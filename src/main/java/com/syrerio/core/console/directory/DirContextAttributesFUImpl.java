/*
 * Holds the input for the attributes view, namely a directory context and a display name.
 * loadFromBackendModel copies both from the transient input, and DirContextAttributesFUGUI reads
 * them through getDirContext and getName to build its table model and title. Each constructor
 * names the other class, so the impl and the GUI are created as a pair.
 */
package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import javax.naming.directory.DirContext;

public class DirContextAttributesFUImpl extends AbstractGUIFUImpl
{
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
   private static final String sClassRevision = "$Revision: @(#)90 1.1 mac/src/com/syrerio/core/console/directory/DirContextAttributesFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:27:10 $";

   private static final String className = DirContextAttributesFUImpl.class.getName();
   /**
    * Starts empty, so a title built before loadFromBackendModel formats an empty name.
    */
   private String name = "";
   /**
    * Null until loadFromBackendModel receives an input that is a DirContext.
    */
   private DirContext dirContext;

   public DirContextAttributesFUImpl()
   {
      super(DirContextAttributesFUGUI.class);
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(18432L,className,"Constructor");
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(18432L,className,"Constructor");
   }

   public DirContext getDirContext()
   {
      return dirContext;
   }

   public String getFUGUIName() {
      // Must match the simple name of the paired GUI class.
      return "DirContextAttributesFUGUI";
   }

   public String getName()
   {
      return name;
   }

   public void loadFromBackendModel(){
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L,className,"loadFromBackendModel");
      Object input = getInputTransientResourceValue();

      // Any other input type leaves the earlier context in place, which is null on the first load.
      if (input instanceof DirContext)
         setDirContext((DirContext)input);

      // The name is copied whether or not the resource value was a DirContext.
      setName(getInputTransientNameValue());
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L,className,"loadFromBackendModel");
   }

   protected void setDirContext(DirContext dirContext)
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L,className,"setDirContext");
      this.dirContext = dirContext;
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L,className,"setDirContext");
   }

   protected void setName(String name)
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L,className,"setName",name);
      this.name = name;
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L,className,"setName");
   }

}
