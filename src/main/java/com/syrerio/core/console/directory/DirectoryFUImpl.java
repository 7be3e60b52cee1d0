/*
 * Holds the state a directory explorer opens with: a JNDI context and its name, copied from the
 * framework's transient input by fromBackendModelToLocalModel and read by DirectoryFUGUI when it
 * builds the explorer and title. A null context marks the root explorer. The constructor hands the
 * DirectoryFUGUI class to its superclass, and both class objects are loaded by name once and
 * cached in static fields.
 */
package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import javax.naming.Context;

public class DirectoryFUImpl extends AbstractGUIFUImpl
{
   //Hidden constants.
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Software\n\n5698-TKS\n\nCopyright Acme Software 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n";
   private static final String sClassRevision = "$Revision: @(#)93 1.1 mac/src/com/syrerio/core/console/directory/DirectoryFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:27:44 $";
   /**
    * Computed at class initialization from the cached class object and used as the source name in
    * every trace call.
    */
   private static final String className = (DirectoryFUImpl.directoryFUImplClass != null ? DirectoryFUImpl.directoryFUImplClass : (DirectoryFUImpl.directoryFUImplClass = loadClass("com.syrerio.core.console.directory.DirectoryFUImpl"))).getName();
       
   //Hidden fields.

   private Context JNDIContext;
   /**
    * Context and name stay null until fromBackendModelToLocalModel finds usable input; while the
    * context is null, isRootExplorer returns true.
    */
   private String name;

   //Hidden static methods.
   static Class loadClass(String aClassName)
   {
      Class result;
      try
      {
         result = Class.forName(aClassName);
      }
      catch (ClassNotFoundException anException)
      {
         throw new NoClassDefFoundError(anException.getMessage());
      }
      return result;
   }
   
   //Constructors.
   public DirectoryFUImpl()
   {
      super((directoryFUGUIClass != null ? directoryFUGUIClass : (directoryFUGUIClass = loadClass("com.syrerio.core.c" + "onsole.directory.DirectoryFUGUI"))));
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(18432L, className, "Constructor");
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(18432L, className, "Constructor");
   }

   //Hidden internal static fields.
   static Class directoryFUImplClass;
   static Class directoryFUGUIClass;
      
   //External methods.
   
   public void fromBackendModelToLocalModel()
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "fromBackendModelToLocalModel");
      Object context = getInputTransientResourceValue();
      String name = getInputTransientNameValue();
      // Both values are set together or not at all: a non-Context resource or a null name leaves
      // any earlier values in place.
      if (context instanceof Context && name != null)
      {
         setJNDIContext((Context)context);
         setName(name);
      }
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "fromBackendModelToLocalModel");
   }
   
   //Returns the name of the GUI class that controls the FU
   // implementation subclass.
   public String getFUGUIName()
   {
      // Returns the simple class name, not the package-qualified one.
      return "DirectoryFUGUI";
   }

   public Context getJNDIContext()
   {
      return JNDIContext;
   }
    
   public String getName()
   {
      return name;
   }

   public boolean isRootExplorer()
   {
      // A null context means no starting point was supplied, so the explorer opens at the
      // directory root.
      boolean result = getJNDIContext() == null;
      return result;
   }

   //Internal methods.
   protected void setJNDIContext(Context JNDIContext)
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "setJNDIContext");
      this.JNDIContext = JNDIContext;
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "setJNDIContext");
   }
   
   protected void setName(String aName)
   {
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "setName", aName);
      name = aName;
      if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "setName");
   }
}
