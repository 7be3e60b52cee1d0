/*
 * Keeps a static list of IInfoListener objects and relays namespace and orbset changes to them
 * inside the running JVM. Each fire method copies the list under its lock, then calls the matching
 * listener method on the copy outside the lock. A listener may therefore add or remove listeners
 * during a broadcast, and the change takes effect from the next broadcast.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.orb.info.IInfoListener;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.OrbsetOid;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *  Broadcasts namespace and orbset changes to <b>IInfoListener</b>s
 *  registered within the JVM.
**/
public class BogusInfoServiceEventSource
{
   private static final String COPYRIGHT =
   "\nLicensed Materials - Property of ExampleCo\n\n" +
   "5698-TKS\n\n" +
   "Copyright ExampleCo 1999, 2001 All Rights Reserved\n\n" +
   "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
   "restricted by GSA ADP Schedule Contract with ExampleCo.\n";

   private static final String sClassRevision = "$Revision: @(#)59 1.1 mac/src/com/syrerio/core/console/mmcd/BogusInfoServiceEventSource.java, mm_mac, tks_1.1.0 00/12/11 15:40:27 $";

   /**
    * Every method uses this list as its own lock; the same listener may appear more than once and
    * is then notified once per entry.
    */
   private static ArrayList listeners = new ArrayList();


   public static void addListener(IInfoListener l)
   {
      synchronized (listeners)
      {
         listeners.add(l);
      }
   }


   public static void fireNamespaceAdded(NamespaceOid namespace)
   {
      ArrayList localListeners;
      synchronized (listeners)
      {
         // Snapshot taken under the lock; listeners are called without holding it, so a slow
         // listener doesn't block registration.
         localListeners = (ArrayList)listeners.clone();
      }

      IInfoListener listener;
      Iterator iterator = localListeners.iterator();

      while(iterator.hasNext())
      {
         listener = (IInfoListener)iterator.next();
         // An exception from a listener propagates to the caller and skips the listeners after it.
         listener.newNamespace(namespace);
      }
   }


   public static void fireNamespaceRemoved(NamespaceOid namespace)
   {
      ArrayList localListeners;
      synchronized (listeners)
      {
         localListeners = (ArrayList)listeners.clone();
      }

      IInfoListener listener;
      Iterator iterator = localListeners.iterator();

      while(iterator.hasNext())
      {
         listener = (IInfoListener)iterator.next();
         listener.destroyedNamespace(namespace);
      }
   }


   public static void fireNamespaceRenamed(NamespaceOid namespace, String newName)
   {
      ArrayList localListeners;
      synchronized (listeners)
      {
         localListeners = (ArrayList)listeners.clone();
      }

      IInfoListener listener;
      Iterator iterator = localListeners.iterator();

      while(iterator.hasNext())
      {
         listener = (IInfoListener)iterator.next();
         // The new name is handed to each listener exactly as received.
         listener.namespaceNameChange(namespace, newName);
      }
   }


   public static void fireOrbsetAdded(NamespaceOid namespace, OrbsetOid orbset)
   {
      ArrayList localListeners;
      synchronized (listeners)
      {
         localListeners = (ArrayList)listeners.clone();
      }

      IInfoListener listener;
      Iterator iterator = localListeners.iterator();

      while(iterator.hasNext())
      {
         listener = (IInfoListener)iterator.next();
         // newOrbset receives the orbset alone.
         listener.newOrbset(orbset);
      }
   }


   public static void fireOrbsetRemoved(NamespaceOid namespace, OrbsetOid orbset)
   {
      ArrayList localListeners;
      synchronized (listeners)
      {
         localListeners = (ArrayList)listeners.clone();
      }

      IInfoListener listener;
      Iterator iterator = localListeners.iterator();

      while(iterator.hasNext())
      {
         listener = (IInfoListener)iterator.next();
         listener.destroyedOrbset(orbset);
      }
   }


   public static void fireOrbsetRenamed(NamespaceOid namespace, OrbsetOid orbset, String name)
   {
      ArrayList localListeners;
      synchronized (listeners)
      {
         localListeners = (ArrayList)listeners.clone();
      }

      IInfoListener listener;
      Iterator iterator = localListeners.iterator();

      while(iterator.hasNext())
      {
         listener = (IInfoListener)iterator.next();
         // Passes the orbset with its new name to orbsetNameChange.
         listener.orbsetNameChange(orbset, name);
      }
   }


   /**
    * Removes the first matching entry only; removing a listener that was never registered has no
    * effect.
    */
   public static void removeListener(IInfoListener l)
   {
      synchronized (listeners)
      {
         listeners.remove(l);
      }
   }
}
