package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.directory.IDoubleSlashContext;
import com.syrerio.core.orb.info.InfoService;

import java.net.InetAddress;

import javax.naming.Binding;
import javax.naming.Context;

/**
 * Adds a federated directory, identified by server and port, to the double slash context.
 */
public class AddFederatedDirectoryFUImpl extends AbstractAddDirectoryFUImpl
{
   private static final String COPYRIGHT = "\n" +
      "Licensed Materials - Property of Example Corp.\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
      "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Corp.\n";

   private static final String sClassRevision = "$Revision: @(#)61 1.1 mac/src/com/syrerio/core/console/directory/AddFederatedDirectoryFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:21:38 $";

/******************************************************************************/
/* Declaration of Trace related objects.                                      */
/******************************************************************************/
   private static final String className = AddFederatedDirectoryFUImpl.class.getName();

/******************************************************************************/
/* Declaration of PRIVATE class variables.                                    */
/******************************************************************************/
   private static final String blockName = "com.syrerio.core.console.directory.AddFederatedDirectoryFUImpl";

   public AddFederatedDirectoryFUImpl()
   {
      super(AddFederatedDirectoryFUGUI.class, blockName);

      if(((IGate) AbstractLoggers.trace).isLogging())
      {
         AbstractLoggers.trace.entry(18432L, className, "Constructor");
         AbstractLoggers.trace.exit(18432L, className, "Constructor");
      }
   }

   public int getDefaultPortValue()
   {
      // Default port offered in the form.
      return 9990;
   }

   /**
    * Defaults to the local host name. If the lookup fails, the default is an empty string.
    */
   public String getDefaultServerValue()
   {
      String ret = "";
      try
      {
         ret = InetAddress.getLocalHost().getHostName();
      }
      catch(Throwable t)
      {
         // fall back to an empty server name
      }
      return ret;
   }

   /**
    * This method will return this object's JNDI context as
    * an IDoubleSlashContext, if possible. Otherwise, return null.
    */
   private IDoubleSlashContext getDoubleSlashContext()
   {
      // The context must implement IDoubleSlashContext; otherwise persist is not allowed.
      Object ctx = getJNDIContext();
      return (ctx instanceof IDoubleSlashContext ? (IDoubleSlashContext)ctx : null);
   }

   public String getFUGUIName()
   {
      return "AddFederatedDirectoryFUGUI";
   }

   protected boolean isPersistable()
   {
      // Persisting needs both a double slash context to fire events on and a server name.
      return (getDoubleSlashContext() != null &&
       getServer() != null);
   }

   /**
    * Completes the addition of a federated directory: deduces the
    * federated directory's xURL from its server name/port, looks it up
    * and fires object-added events on the double slash context.
    * Any exceptions are left to the calling method.
    */
   protected void persist() throws Throwable
   {
      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(16384L, className, "persist");

      try
      {
         // Firstly, determine the new federated directory name.
         String fedName = getServer() + "_" + getPort();

         // Next, determine the xURL of the newly specified directory.
         String xURL = InfoService.getInfoService().xurlOfOrb(fedName)[0];
         // Trim off any ending forward slash.
         if(xURL.endsWith("/"))
            xURL = xURL.substring(0, xURL.length() - 1);

         // With our newly-obtained xURL, we can get a handle
         // to the discovered federated directory.
         Context federatedDirectory =
          Directory.lookupDirectoryByOrbXURL(xURL);
         // fedName is the server and port joined by an underscore, for example server "hostA" with
         // port 9990 gives "hostA_9990".
         Binding addedBinding = new Binding(fedName, federatedDirectory);
         // A second binding, fedName plus "/", carries the federated directory's root context as
         // its object.
         Binding childlessBinding = new Binding(fedName + "/", federatedDirectory.lookup("/"));

         IDoubleSlashContext context = getDoubleSlashContext();
         // Both events are fired on the same context: the plain name first, then the name with the
         // slash.
         BogusEventContext.fireObjectAdded(context, addedBinding);
         BogusEventContext.fireObjectAdded(context, childlessBinding);
      }
      finally
      {
         if(((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(16384L, className, "persist");
      }
   }
}
