package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractFUGUI;
import com.syrerio.core.console.hf.DataController;
import com.syrerio.core.console.hf.HFBaseTableModel;
import com.syrerio.core.console.hf.IDataConsumer;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.mmcd.VersionedComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * The data controller for data consumers that display
 * prerequisites software packages/images. This class needs to support
 * displaying more than one component prerequisites list at a time.
 * Specifically, it supports the use case where while prerequisites are
 * being listed for component # 1, and a request is made to list the
 * prerequisites for component # 2. This class maintains the list of
 * all the components for which prerequisites are to be displayed, and
 * processes the adds and removes one at a time.
 */
public class PrereqsDataController extends DataController
                                   implements IDataConsumer, Runnable
{
   private static final String COPYRIGHT =
         "\nLicensed Materials - Property of Acme Systems\n\n" +
         "5698-TKS\n\n" +
         "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n" +
         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
         "restricted by GSA ADP Schedule Contract with Acme Systems\n";
   private static final String sClassRevision = "$Revision: @(#)69 1.1 mac/src/com/syrerio/core/console/mmcd/PrereqsDataController.java, mm_mac, tks_1.1.0 00/12/11 15:42:24 $";
   private static final String className = (PrereqsDataController.prereqsDataControllerClass != null ? PrereqsDataController.prereqsDataControllerClass : (PrereqsDataController.prereqsDataControllerClass = PrereqsDataController.loadClass("com.syrerio.core.console.mmcd.PrereqsDataController"))).getName();

   static Class prereqsDataControllerClass;

   /**
    * Entries are {component, Boolean} where TRUE means add and FALSE means remove; the head entry
    * is the step in progress and stays until handleStepComplete removes it. It is also the monitor
    * for the worker thread.
    */
   final ArrayList todoList = new ArrayList();
   /**
    * Maps each displayed component key to a map of its prerequisite keys and their cache rows.
    */
   private final HashMap components = new HashMap();
   /**
    * Maps each prerequisite key to a map whose null key holds the row object and whose other keys
    * name the components requiring it; size 1 means only the row remains.
    */
   private final HashMap prereqs = new HashMap();
   boolean closed = false;
   /**
    * The most recently started enqueue thread; each enqueue thread waits for the one before it so
    * entries reach the to-do list in call order.
    */
   private Thread lastEnqueue;
   private final Object enqueueLock = new Object();

   private HFBaseTableModel tableModel;
   private IAbstractFUGUI FUGUI;

   /**
    * Constructor.
    * @param pFUGUI the FUGUI.
    * @param pTableModel the table model the data controller updates.
    */
   public PrereqsDataController(IAbstractFUGUI pFUGUI, HFBaseTableModel pTableModel)
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(18432L, className, "Constructor");

      // The controller consumes its own reads so it can track which component each row belongs to
      // before passing it on.
      addDataConsumer(this);
      setTableModel(pTableModel);
      setFUGUI(pFUGUI);

      Thread t = new Thread(this);
      t.setPriority(Thread.MIN_PRIORITY);
      t.start();

      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(18432L, className, "Constructor");
   }

   /**
    * Adds a component to the list of components for which prerequisites data
    * should be fetched.
    * 
    * @param vc the component for which prerequisites should be fetched.
    */
   public void addVersionedComponent(final VersionedComponent vc)
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "addVersionedComponent", vc);

      final Thread[] prev = new Thread[1];
      Thread t = new Thread()
         {
            public void run()
            {
               awaitEnqueue(prev);
               synchronized (todoList)
               {
                  Object[] data = new Object[] { vc, Boolean.TRUE };
                  boolean x = todoList.isEmpty();
                  todoList.add(data);
                  // Notifies only when the list was empty, because a non-empty list means a step
                  // is running and its completion will notify.
                  if (x) todoList.notify();
               }
            }
         };
      prev[0] = chainEnqueue(t);
      t.setPriority(Thread.MIN_PRIORITY);
      t.start();
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "addVersionedComponent", vc);
   }

   private Thread chainEnqueue(Thread t)
   {
      synchronized (enqueueLock)
      {
         Thread prev = lastEnqueue;
         lastEnqueue = t;
         return prev;
      }
   }

   /**
    * Waits for the enqueue thread held in holder[0], and clears that reference so finished threads do
    * not stay reachable one from the next.
    */
   private static void awaitEnqueue(Thread[] holder)
   {
      Thread prev = holder[0];
      holder[0] = null;
      if (prev == null) return;
      try
      {
         prev.join();
      }
      catch (InterruptedException e)
      {
         Thread.currentThread().interrupt();
      }
   }

   static Class loadClass(final String name)
   {
      try
      {
         return Class.forName(name);
      }
      catch (final ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Clears data for the data consumer.
    * @param pReadEngine the engine that was reading the data.
    */
   public void clearData(IReadEngine pReadEngine)
   {
   }

   /**
    * Returns the FUGUI.
    * @return the FUGUI
    */
   public IAbstractFUGUI getFUGUI()
   {
      return this.FUGUI;
   }

   /**
    * Returns the key for the hashmap for a component.
    * 
    * @param c the component for which a key should be generated
    * @return a key for the <code>components</code> or <code>prereqs</code>
    *   hashmap.
    */
   private String getKey(VersionedComponent c)
   {
      // Same name plus version format as the provider's duplicate keys; a null name becomes
      // "null".
      return new StringBuffer(String.valueOf(c.getComponentName())).append(( c.getVersion()).getNumber().toString()).toString();
   }

   /**
    * Returns the table model.
    * @return the table model
    */
   public HFBaseTableModel getTableModel()
   {
      return tableModel;
   }

   /**
    * Handles adds to the list of software components for which prerequisites
    * need to be displayed.
    * 
    * @param c the component for which prerequisites are to be displayed.
    */
   private void handleAdd(VersionedComponent c)
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "handleAdd", c);

      // Starts an empty prerequisite map; handleNewData fills it and handleRemove needs it to undo
      // the add.
      components.put(getKey(c), new HashMap());
      setDataProvider(new PrereqComponentsDataProvider(c));
      startReading();
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "handleAdd");
   }

   /**
    * Handles data just fetched.
    * @param pDataCollection the data collected
    * @param pReadEngine the engine that is reading the data.
    */
   public void handleNewData(Collection pDataCollection,
      IReadEngine pReadEngine)
   {
      ArrayList added = new ArrayList();
      Object[] data = (Object[])todoList.get(0);
      VersionedComponent c1 = (VersionedComponent)data[0];
      String key1 = getKey(c1);
      HashMap map1 = (HashMap)components.get(key1);
      Iterator iter = pDataCollection.iterator();
      while (iter.hasNext())
      {
         Object d = (Object)iter.next();
         if (d instanceof VersionedComponentCache)
         {
            VersionedComponentCache pc = (VersionedComponentCache)d;
            VersionedComponent c2 = pc.getComponent();
            String key2 = getKey(c2);
            HashMap map2 = (HashMap)prereqs.get(key2);
            // A prerequisite's row goes to the table only the first time any component needs it;
            // later components just register as users.
            if (map2 == null)
            {
               map2 = new HashMap();
               map2.put(null, pc);
               prereqs.put(key2, map2);
               added.add(pc);
            }
            map2.put(key1, c1);
            map1.put(key2, pc);
         }
      }
      getTableModel().handleNewData(added, pReadEngine);
   }

   /**
    * Handles the data consumer's open view.
    * @param dataProvider the data provider.
    * @param readEngine the read engine that prepared the data provider for this callback
    */
   public void handleOpen(IDataProvider dataProvider,
      IReadEngine readEngine)
   {
   }

   /**
    * Handles the engine complete callback, when a read engine has completed its
    * reading task.
    * @param pReadEngine the engine that is complete.
    */
   protected void handleReadEngineComplete(IReadEngine pReadEngine)
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "handleReadEngineComplete");

      // A finished read ends the current add step and lets the worker start the next entry.
      handleStepComplete();
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "handleReadEngineComplete");
   }

   /**
    * Shows a read exception if the engine has a problem fetching data.
    * @param pReadEngine the engine that is wrestling with the data provider.
    * @param pThrowable any read engine errors that may have occurred.
    */
   public void handleReadThrowable(IReadEngine pReadEngine,
      Throwable pThrowable)
   {
      getFUGUI().showThrowable(pThrowable);
   }

   /**
    * Handles removes.
    * 
    * @param c the component for which prerequisites should not be displayed
    *   anymore.
    */
   final void handleRemove(VersionedComponent c)
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "handleRemove", c);

      HFBaseTableModel tableModel = getTableModel();
      String key1 = getKey(c);
      // Removing a component never added, or already removed, finds no map and only completes the
      // step.
      HashMap m1 = (HashMap)components.remove(key1);
      if (m1 != null)
      {
         Iterator iter1 = m1.keySet().iterator();
         while (iter1.hasNext())
         {
            String key2 = iter1.next().toString();
            HashMap m2 = (HashMap)prereqs.get(key2);
            m2.remove(key1);
            // When only the null row entry remains, no listed component needs this prerequisite,
            // so its row is dropped.
            if (m2.size() == 1)
            {
               prereqs.remove(key2);
               tableModel.handleRemoveRowObject(m2.get(null));
            }
         }
      }
      // Completion is posted to the event thread so it runs after table updates queued before it.
      SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               handleStepComplete();
            }
         });
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "handleRemove");
   }

   /**
    * Removes the finished step from the to-do list and wakes up the
    * worker thread.
    */
   protected void handleStepComplete()
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "handleStepComplete");

      synchronized (todoList)
      {
         // Guards against completing a step on an already empty list.
         if (todoList.isEmpty() == false)
         {
            todoList.remove(0);
            // Wakes the worker to process the new head entry, if any.
            todoList.notify();
         }
      }
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "handleStepComplete");
   }

   /**
    * Notifies this data controller that it is closed.
    */
   public void notifyClosed()
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "notifyClosed");

      Thread t = new Thread()
         {
            public void run()
            {
               synchronized (todoList)
               {
                  // Set and notified under the lock so the worker cannot miss the flag between its
                  // check and wait.
                  closed = true;
                  stopReading();
                  todoList.notify();
               }
            }
         };
      t.setPriority(Thread.MIN_PRIORITY);
      t.start();
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "notifyClosed");
   }

   /**
    * Removes a component from the list of components for which prerequisites
    * should be displayed
    * 
    * @param c the component for which prerequisites should not be displayed
    *   anymore.
    */
   public void removeVersionedComponent(final VersionedComponent c)
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "removeVersionedComponent", c);

      final Thread[] prev = new Thread[1];
      Thread t = new Thread()
         {
            public void run()
            {
               awaitEnqueue(prev);
               synchronized (todoList)
               {
                  Object[] data = new Object[] { c, Boolean.FALSE };
                  boolean x = todoList.isEmpty();
                  todoList.add(data);
                  if (x) todoList.notify();
               }
            }
         };
      prev[0] = chainEnqueue(t);
      t.setPriority(Thread.MIN_PRIORITY);
      t.start();
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "removeVersionedComponent");
   }

   /**
    * Implement Runnable's <code>run</code> method.
    */
   public void run()
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "run");

      while (true)
      {
         synchronized (todoList)
         {
            // The head is processed but not removed; removal happens in handleStepComplete, so a
            // spurious wake may start the same step again.
            if (todoList.isEmpty() == false)
            {
               // Get the active component.
               Object data[] = (Object[])todoList.get(0);
               final VersionedComponent c = (VersionedComponent)data[0];

               // Check whether the component should be added or removed.
               Boolean added = ((Boolean)data[1]).booleanValue();
               if (added)
               {
                  // Generate a new data provider for the component.
                  handleAdd(c);
               }
               else
               {
                  // Start up a separate thread to handle the removal.
                  Thread t = new Thread()
                     {
                        public void run()
                        {
                           handleRemove(c);
                        }
                     };
                  t.setPriority(Thread.MIN_PRIORITY);
                  t.start();
               }
            }
            try
            {
               // Waits after every pass, even with work pending; the next step starts only on a
               // notify from completion, an add to an empty list, or close.
               todoList.wait();
            }
            catch (InterruptedException e)
            {
               if (AbstractLoggers.trace.isLogging())
                  AbstractLoggers.trace.exception(16384L, className,
                     "run", e);
               e.printStackTrace();
            }
            // Exit is checked only after a wake, so closing depends on notifyClosed's notify.
            if (closed == true) break;
         }
      }
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "run");
   }

   /**
    * Sets the FUGUI.
    * @param pFUGUI the FUGUI.
    */
   protected void setFUGUI(IAbstractFUGUI pFUGUI)
   {
      FUGUI = pFUGUI;
   }

   /**
    * Sets the table model.
    * @param pTableModel the table model
    */
   protected void setTableModel(HFBaseTableModel pTableModel)
   {
      tableModel = pTableModel;
   }
}
