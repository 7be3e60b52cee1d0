package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.mmcd.VersionedComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class provides the data for prerequisites software packages/images.
 * It uses the components prereq fields recursively to generate a list of all
 * prerequisites.
 */
public class PrereqComponentsDataProvider implements IDataProvider
{
   private static final String COPYRIGHT =
         "\nLicensed Materials - Property of Acme Systems\n\n" +
         "5698-TKS\n\n" +
         "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n" +
         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
         "restricted by GSA ADP Schedule Contract with Acme Systems\n";
   private static final String sClassRevision = "$Revision: @(#)32 1.1 mac/src/com/syrerio/core/console/mmcd/PrereqComponentsDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:35:15 $";
   private static final String className = (PrereqComponentsDataProvider.prereqComponentsDataProviderClass != null ? PrereqComponentsDataProvider.prereqComponentsDataProviderClass : (PrereqComponentsDataProvider.prereqComponentsDataProviderClass = PrereqComponentsDataProvider.loadClass("com.syrerio.core.console.mmcd.PrereqComponentsDataProvider"))).getName();

   /**
    * Root component whose prerequisites are listed; it is never emitted itself.
    */
   private VersionedComponent component;
   /**
    * Iterator over the prerequisite collection being drained; null means the next collection must
    * be taken from toBeVisited.
    */
   private Iterator currentIterator;
   /**
    * Keys are component name plus version number; only the keys matter, values are null.
    */
   private HashMap added;
   /**
    * Queue of prerequisite collections still to walk, taken from the front, so traversal is
    * breadth first.
    */
   private ArrayList toBeVisited;

   static Class prereqComponentsDataProviderClass;

   /**
    * Constructor.
    */
   public PrereqComponentsDataProvider(VersionedComponent pComponent)
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(18432L, className, "Constructor");

      setComponent(pComponent);

      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(18432L, className, "Constructor");
   }

   /**
    * 
    * Adds the components prerequisites to the list that needs
    * to be visited later on.
    * 
    * @param pss the component for which the prerequisites have to be added to
    *        the list that needs to be visited later on.
    */
   protected void addToBeVisited(VersionedComponent pss)
   {
      // A component with no prerequisite collection adds nothing, which ends that branch.
      Collection c = pss.getPrerequisites();
      if (c != null)
         toBeVisited.add(c);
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
    * Closes this data provider.
    * @param pReadEngine the read engine that is closing this data provider.
    * @throws Throwable a data provider error.
    */
   public void close(IReadEngine pReadEngine) throws Throwable
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "close");

      // Dropping the state means read must not be called again until open rebuilds it.
      currentIterator = null;
      added = null;
      toBeVisited = null;
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.exit(16384L, className, "close");
   }

   /**
    * 
    * Returns the component for which this class provides prerequisites.
    * 
    * @return a software component
    */
   public VersionedComponent getComponent()
   {
      return component;
   }

   /**
    * Opens this data provider.
    * @param pReadEngine
    * @throws Throwable that is thrown from the data provider's open method
    */
   public void open(IReadEngine pReadEngine) throws Throwable
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "open");

      try
      {
         // hash map will be used to eliminate dups
         added = new HashMap();

         toBeVisited = new ArrayList();
         addToBeVisited(getComponent());
      }
      finally
      {
         if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className, "open");
      }
   }

   /**
    * Reads data for the data consumer.
    * @param pReadEngine the engine that is reading the data.
    * @param pDataCollector the data collector for the data provider.
    * @param pMaxRead the maximum number of data objects to read.
    * @return the read status
    * @throws Throwable a data provider error.
    */
   public ReadStatus read(IReadEngine pReadEngine, Collection pDataCollector,
      int pMaxRead) throws Throwable
   {
      if (AbstractLoggers.trace.isLogging())
         AbstractLoggers.trace.entry(16384L, className, "read", new Integer(pMaxRead));

      try
      {
         boolean eof = false;
         int fetched = 0;
         // Stops at end of data, at the batch limit, or when the engine asks to interrupt; the
         // iterator position is kept for the next call.
         while (eof == false && fetched < pMaxRead &&
            pReadEngine.interruptRequested() == false)
         {
            if (currentIterator == null)
            {
               // End of data only when no iterator is active and nothing is left to visit.
               if (toBeVisited.isEmpty())
               {
                  eof = true;
               }
               else
               {
                  Collection c = (Collection)toBeVisited.remove(0);
                  currentIterator = c.iterator();
               }
            }
            else if (currentIterator.hasNext())
            {
               VersionedComponent p = (VersionedComponent)currentIterator.next();
               // Key example: name "base" with version number 2.1 gives "base2.1"; the parts are
               // joined with no separator.
               String key = new StringBuffer(String.valueOf(p.getComponentName())).append(((p.getVersion()).getNumber()).toString()).toString();
               // Duplicates, including shared prerequisites and cycles, are emitted once and their
               // prerequisites are not walked again.
               if (added.containsKey(key) == false)
               {
                  VersionedComponentCache pc = new VersionedComponentCache(p);
                  pDataCollector.add(pc);
                  added.put(key, null);
                  addToBeVisited(p);
                  // Only new components count toward pMaxRead, so skipped duplicates do not use up
                  // the batch.
                  ++fetched;
               }
            }
            else currentIterator = null;

         }  // while not eof, etc

         // fetched can be below pMaxRead without eof when interrupted.
         return new ReadStatus(fetched, eof);
      }
      finally
      {
         if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, className, "read");
      }
   }

   /**
    * 
    * Sets the component for which this class provides prerequisites.
    * 
    * @param pComponent the component for which data should be provided.
    */
   protected void setComponent(VersionedComponent pComponent)
   {
      component = pComponent;
   }
}
