/*
 * Base for explorer tree nodes that each wrap a naming Context and a display name, build a
 * DirectoryTableModel for that context, and listen for changes on it. Construction first sets the
 * context, which registers this node as a one-level object-change listener through
 * BogusEventContext. It then sets the name and finally creates the table model as the node's data.
 * Change events reach handleObjectChanged, which by default tells the table model its data
 * changed, and naming exceptions go to fireThrowableViaRoot. clearData detaches the listeners of
 * directory-node descendants before the superclass clears the data.
 */
package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.HFExplorerNode;
import com.syrerio.core.console.hf.IReadEngine;

import java.util.Enumeration;

import javax.naming.Context;
import javax.naming.event.EventContext;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingExceptionEvent;
import javax.naming.event.ObjectChangeListener;
import javax.swing.table.TableModel;

/**
 * An AbstractDirectoryNode is a HFExplorerNode representing a node in the
 * directory explorer. Objects of this type maintain the context for the
 * generation of the table model to represent their contents
 */
public abstract class AbstractDirectoryNode extends HFExplorerNode
   implements ObjectChangeListener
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

   private static final String sClassRevision = "$Revision: @(#)71 1.1 mac/src/com/syrerio/core/console/directory/AbstractDirectoryNode.java, mm_mac, tks_1.1.0 00/12/11 15:23:32 $";

/******************************************************************************/
/* Declaration of Trace related objects.                                      */
/******************************************************************************/
   private static final String className = AbstractDirectoryNode.class.getName();

/******************************************************************************/
/* Declaration of INSTANCE variables.                                         */
/******************************************************************************/
   private Context context;
   /**
    * Also serves as the node's toString text.
    */
   private String name;

   /**
    * Builds a node with no context and no name, through the two-argument constructor and so with a
    * buffer size of 50.
    */
   protected AbstractDirectoryNode()
   {
      this(null, null);
   }

   protected AbstractDirectoryNode(int bufsiz,
    Context context, String name)
   {
      super(bufsiz);

      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(18432L, className, "Constructor");

      // Setting the context registers this node as a listener on it; on a fresh node the old
      // context is null, so nothing is removed first.
      setContext(context);
      setName(name);
      // The model is created last so that the DirectoryTableModel built from this node already
      // sees the context and name.
      setData(handleCreateDirectoryTableModel());

      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.exit(18432L, className, "Constructor");
   }

   protected AbstractDirectoryNode(Context context, String name)
   {
      this(50, context,  name);
   }

   /**
    * Registers for changes one level below the current context. Any Throwable from the
    * registration is only traced, so on failure the node gets no change events and the caller is
    * not told.
    */
   protected void addNamingListener()
   {
      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(16384L, className, "addNamingListener");
      try
      {
         BogusEventContext.addNamingListener(this,
            EventContext.ONELEVEL_SCOPE, getContext());
      }
      catch(Throwable t)
      {
         if(((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exception(16384L, className, "addNamingListener", t);
      }
      finally
      {
         if(((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(16384L, className, "addNamingListener");
      }
   }

   /**
    * Detaches the listeners of directory-node descendants before the superclass clears the data;
    * this node's own listener stays registered.
    */
   public void clearData(IReadEngine engine) throws Throwable
   {
      clearKidsNamingListeners();
      super.clearData(engine);
   }

   /**
    * clear all naming listeners for children of this node
    */
   protected void clearKidsNamingListeners()
   {
      Enumeration enumeration = children();

      while(enumeration.hasMoreElements())
      {
         Object kid = enumeration.nextElement();
         // Children that are not AbstractDirectoryNode are skipped, and so are their descendants,
         // because the recursion runs only through directory nodes.
         if(kid instanceof AbstractDirectoryNode)
            ((AbstractDirectoryNode)kid).clearNamingListeners();
      }
   }

   /**
    * Removes this node's own listener, then recurses so every directory node reached beneath it
    * does the same.
    */
   protected void clearNamingListeners()
   {
      removeNamingListener();        // our naming listener

      // walk the tree and nuke our children's naming listeners.
      clearKidsNamingListeners();
   }

   public Context getContext()
   {
      return context;
   }

   public String getName()
   {
      return name;
   }

   /**
    * Overridable factory for the node's data. refreshTable casts the data to DirectoryTableModel,
    * so an override returning another TableModel type makes refreshes fail with a
    * ClassCastException.
    */
   protected TableModel handleCreateDirectoryTableModel()
   {
      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(16384L, className, "handleCreateDirectoryTableModel");

      try
      {
         return new DirectoryTableModel(this);
      }
      finally
      {
         if(((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(16384L, className, "handleCreateDirectoryTableModel");
      }
   }

   /**
    * Hook run for every object-change event; the default only refreshes the table, and the event
    * itself is not passed on.
    */
   protected void handleObjectChanged()
   {
      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(16384L, className, "handleObjectChanged");

      refreshTable();

      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.exit(16384L, className, "handleObjectChanged");
   }

   /**
    * Forwards the event's exception to fireThrowableViaRoot so the error is reported through the
    * tree's root; when tracing is on it is logged first.
    */
   public void namingExceptionThrown(NamingExceptionEvent evt)
   {
      if(((IGate) AbstractLoggers.trace).isLogging())
      {
         AbstractLoggers.trace.entry(16384L, className, "namingExceptionThrown");
         AbstractLoggers.trace.exception(16384L, className, "namingExceptionThrown", evt.getException());
      }

      fireThrowableViaRoot(evt.getException());

      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.exit(16384L, className, "namingExceptionThrown");
   }

   /**
    * Delegates to handleObjectChanged so subclasses can change the reaction without overriding the
    * listener method.
    */
   public void objectChanged(NamingEvent evt)
   {
      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(16384L, className, "objectChanged");

      handleObjectChanged();

      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.exit(16384L, className, "objectChanged");
   }

   protected void refreshTable()
   {
      ((DirectoryTableModel) getData()).fireTableDataChanged();
   }

   /**
    * Unregisters from whatever getContext returns at the time of the call, so it must run before
    * the context field is replaced; failures are only traced.
    */
   protected void removeNamingListener()
   {
      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(16384L, className, "removeNamingListener");

      try
      {
         BogusEventContext.removeNamingListener(this, getContext());
      }
      catch(Throwable t)
      {
         if(((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exception(16384L, className, "removeNamingListener", t);
      }
      finally
      {
         if(((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(16384L, className, "removeNamingListener");
      }
   }

   /**
    * Removes the listener from the old context only when one was set, then stores the new context
    * and registers on it even if it is null. Passing the same context again removes and re-adds
    * the listener.
    */
   protected void setContext(Context context)
   {
      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(16384L, className, "setContext");

      if(this.context != null)
         removeNamingListener();

      this.context = context;
      addNamingListener();

      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.exit(16384L, className, "setContext");
   }

   protected void setName(String name)
   {
      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.entry(16384L, className, "setName", name);

      this.name = name;

      if(((IGate) AbstractLoggers.trace).isLogging())
         AbstractLoggers.trace.exit(16384L, className, "setName");
   }

   /**
    * The tree shows the name as the node's label; this returns null when no name was set.
    */
   public String toString()
   {
      return getName();
   }
}
