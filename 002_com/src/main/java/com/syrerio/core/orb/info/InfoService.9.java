package com.syrerio.core.orb.info;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.directory.spi.DirEventsDisabledException;
import com.syrerio.core.oid.IActivator;
import com.syrerio.core.oid.Oid;
import com.syrerio.core.oid.OidRuntimeException;
import com.syrerio.core.orb.IOrbConstants;
import com.syrerio.core.orb.StateEventListener;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;
import javax.naming.event.EventContext;
import javax.naming.event.NamespaceChangeListener;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingExceptionEvent;
import javax.naming.event.ObjectChangeListener;

public final class InfoService implements IInfoService, IActivator, IOrbConstants, StateEventListener {
   private HashSet infoListeners = new HashSet();
   private transient ILogger trace;
   private static final String OID_TYPE_NAMESPACE_STRING = Short.toString((short) 1);
   private static final String OID_TYPE_ORBSET_STRING = Short.toString((short) 2);
   private static final String OID_TYPE_ORB_STRING = Short.toString((short) 3);
   private static String currentOrbName = null;

   class InfoDirectoryListener implements NamespaceChangeListener,
                                          ObjectChangeListener{

      public void namingExceptionThrown(NamingExceptionEvent evt){
         if (((IGate) trace).isLogging())
            trace.exception(16384L,
                            "com.syrerio.core.orb.info.InfoService",
                            "namingExceptionThrown",
                            evt.getException());

         final InfoDirectoryListener idl = this;

         // Re-registration runs on its own thread so the event thread is not blocked. It retries
         // every 15 seconds until registration succeeds, and stops for good if directory events
         // are disabled. Each naming exception starts another such thread.
         Thread retry = new Thread(new Runnable(){
            public void run(){
               while(true){
                  //wait a little while..
                  try{Thread.sleep(15000);}catch(InterruptedException ite){}

                  try{
                     EventContext edc = (EventContext)Directory.lookup("/");
                     // The same listener instance is registered again on the whole subtree from
                     // the root.
                     edc.addNamingListener("", EventContext.SUBTREE_SCOPE, idl);
                     break;
                  }catch(DirEventsDisabledException deed){
                     break;
                  }catch(NamingException ne){
                     if (((IGate) trace).isLogging())
                        trace.exception(4L,
                                        this,
                                        "namingExceptionThrown retry",
                                        ne);
                  }
               }
            }});
         retry.start();

      }

      public void objectAdded(NamingEvent evt){
         IInfo[] oids = parseEvent(evt.getNewBinding().getName());

         if(oids == null) return;

         // The listener set is copied under the lock, so listeners may add or remove themselves
         // during dispatch without disturbing this iteration. The size check before the copy is
         // done without the lock.
         if(infoListeners.size() > 0){
            IInfo oid = oids[0];
            HashSet tempSet;
            synchronized(this){
               tempSet = (HashSet)infoListeners.clone();
            }

            Iterator i = tempSet.iterator();
            if(oid instanceof ORBOid){
               while(i.hasNext()) ((IInfoListener)i.next()).newOrb((ORBOid)oid);
               return;
            }
            // With two oids the first is the parent orbset and the second the joining child; a
            // single orbset oid means a top-level orbset was created.
            if(oid instanceof OrbsetOid){
               //Process OrbsetOids and nested OrbsetOids
               if(oids.length > 1){
                  //Process nested OrbsetOids
                  if(oids[1] instanceof ORBOid){
                     //ORB being added to an Orbset
                     while(i.hasNext()) ((IInfoListener)i.next()).orbsetJoin((OrbsetOid)oid, (ORBOid)oids[1]);
                     return;
                  }else if(oids[1] instanceof OrbsetOid){
                     //Orbset being added to an Orbset
                     while(i.hasNext()) ((IInfoListener)i.next()).orbsetNest((OrbsetOid)oid, (OrbsetOid)oids[1]);
                     return;
                  }
               }else{
                  //Process serial OrbsetOids
                  while(i.hasNext()) ((IInfoListener)i.next()).newOrbset((OrbsetOid)oid);
                  return;
               }
            }else if(oid instanceof NamespaceOid){
               while(i.hasNext()) ((IInfoListener)i.next()).newNamespace((NamespaceOid)oid);
               return;
            }
         }
      }

      public void objectChanged(NamingEvent evt){
         String[] attrs = (String[])evt.getChangeInfo();

         if(attrs == null)
            return;

         boolean nameChange = false;
         boolean typeChange = false;
         boolean regionChange = false;

         final String name_key = "name";
         final String type_key = "type";
         final String region_key = "region";

         StringBuffer s = new StringBuffer();
         String name = null;

         for(int i = 0; i < attrs.length; i++){

            if(((IGate) trace).isLogging())
               s.append((i == 0 ? "" : ", ") + attrs[i]);

            if(attrs[i].equals(name_key))
               nameChange = true;
            else if(attrs[i].equals(type_key))
               typeChange = true;
            else if(attrs[i].equals(region_key))
               regionChange = true;
         }

         if (((IGate) trace).isLogging()) {
            trace.text(16384L,
                       "com.syrerio.core.orb.info.InfoService", "objectChanged",
                       "Attrs Changed: " + s + " NameChange: "
                       + (nameChange ? "TRUE" : "FALSE"));
         }

         if(!nameChange && !typeChange && !regionChange)
            return;
         IInfo[] oids = parseEvent(evt.getNewBinding().getName());

         // Only plain one-oid names are handled here; changes reported on nested orbset membership
         // entries produce no listener call.
         if(oids == null || oids.length != 1)
            return;

         IInfo oid = oids[0];

         // keep the cached name of our own ORB up to date
         try {
            // getCurrentOrb or getInfoName may throw before the local ORB exists; the cached name
            // is then simply left unchanged.
            if (oid.equals(getCurrentOrb())
                && !getInfoName(oid).equals(currentOrbName)) {
               currentOrbName = getInfoName(oid);
            }
         } catch (Exception e) {
            // silently fail - in case our ORB is not up yet, etc.
         }

         try {
            // If the name cannot be read, listeners still get the change notification, but with a
            // null name.
            name = getInfoName(oid);
         } catch (InfoException ie) {
         }

         if(infoListeners.size() > 0){
            Iterator i;
            HashSet tempSet;
            synchronized(this){
               tempSet = (HashSet)infoListeners.clone();
            }

            i = tempSet.iterator();

            if(oid instanceof ORBOid){
               while(i.hasNext()){
                  IInfoListener listener = (IInfoListener)i.next();
                  if(nameChange)
                     listener.orbNameChange((ORBOid)oid, name);
                  // Type and region changes are only delivered to listeners that also implement
                  // IInfoChangeListener; plain IInfoListeners see only name changes.
                  if(typeChange && (listener instanceof IInfoChangeListener)){
                     IInfoChangeListener l = (IInfoChangeListener)listener;
                     l.orbTypeChange((ORBOid)oid);
                  }
                  if(regionChange && (listener instanceof IInfoChangeListener)){
                     IInfoChangeListener l = (IInfoChangeListener)listener;
                     l.orbRegionChange((ORBOid)oid);
                  }
               }
               return;
            }

            if(oid instanceof OrbsetOid){
               while(i.hasNext())
                  ((IInfoListener)i.next()).orbsetNameChange((OrbsetOid)oid, name);
               return;
            }

            if(oid instanceof NamespaceOid){
               while(i.hasNext())
                  ((IInfoListener)i.next()).namespaceNameChange((NamespaceOid)oid, name);
               return;
            }
         }
      }

      public void objectRemoved(NamingEvent evt){
         // Uses getNewBinding for a removal event; the shown code relies on it carrying the
         // removed name.
         IInfo[] oids = parseEvent(evt.getNewBinding().getName());

         if(oids == null || infoListeners.size() <= 0)
            return;

         IInfo oid = oids[0];

         HashSet tempSet;
         synchronized(this){
            tempSet = (HashSet)infoListeners.clone();
         }
         Iterator i = tempSet.iterator();

         if(oid instanceof ORBOid){
            while(i.hasNext()) ((IInfoListener)i.next()).destroyedOrb((ORBOid)oid);
            return;
         }

         if(oid instanceof OrbsetOid){
            //Process OrbsetOids and nested OrbsetOids
            if(oids.length > 1){
               //Process nested OrbsetOids
               if(oids[1] instanceof ORBOid){
                  //ORB being removed from Orbset
                  while(i.hasNext()) ((IInfoListener)i.next()).orbsetLeave((OrbsetOid)oid, (ORBOid)oids[1]);
                  return;
               }else if(oids[1] instanceof OrbsetOid){
                  //Orbset being removed from Orbset
                  while(i.hasNext()) ((IInfoListener)i.next()).orbsetUnnest((OrbsetOid)oid, (OrbsetOid)oids[1]);
                  return;
               }
            }else{
               //Process serial OrbsetOids
               while(i.hasNext()) ((IInfoListener)i.next()).destroyedOrbset((OrbsetOid)oid);
               return;
            }
         }

         else if(oid instanceof NamespaceOid){
            while(i.hasNext()) ((IInfoListener)i.next()).destroyedNamespace((NamespaceOid)oid);
            return;
         }
      }

      /**
       * Renames are ignored; only add, change and remove are reported.
       */
      public void objectRenamed(NamingEvent evt){ }

      private IInfo[] parseEvent(String name){
         StringTokenizer st = new StringTokenizer(name, "/");
         IInfo[] oids;
         IInfo retNamespace = null;

         // Only 1, 3 or 5 slash-separated tokens are accepted: namespace, namespace/Type/id, or
         // namespace/Orbset/parent/(Orbs|Children)/child. Any other depth yields null, and every
         // caller treats null as "not an event we report".
         if(st.countTokens() != 1 && st.countTokens() != 3 && st.countTokens() != 5)
            return null;

         String namespace = st.nextToken();

         // One token has already been consumed, so 4 remaining means the five-part nested form; a
         // five-part name whose type is not "Orbset" is rejected rather than read as the
         // three-part form.
         if(st.countTokens() == 4){
            // we're either being invoked on addition of one orbset to another or the
            // removal of one orbset from another.
            // for these cases, our name looks like the following:
            // namespace/Orbset/parent_orbset/(Children|Orbs)/orb_or_orbset_id
            // grab the type, and fix the namespace oid to look like one of the
            // two others we're expecting:
            //    namespace/Orbset/orbset_id
            //    namespace
            String type = st.nextToken();
            if (type.equals("Orbset")) {
               String parentOrbsetId = st.nextToken();
               String childType = st.nextToken();
               if ( (! childType.equals("Orbs")) 
                    && (! childType.equals("Children"))
                  ) {
                  // this is not an add or remove case we are interested in
                  return null;
               }
               // The parent orbset oid is rebuilt from the orbset type, parent id and namespace,
               // while the child is parsed directly from the last path component, so that
               // component must itself be a full oid string.
               oids = new IInfo[2];
               oids[0]= (IInfo)Oid.fromString(
                  OID_TYPE_ORBSET_STRING + "." + parentOrbsetId + "."
                  + OID_TYPE_NAMESPACE_STRING + "." + namespace);
               oids[1]= (IInfo)Oid.fromString(st.nextToken());
               return oids;
            } else {
               return null;
            }
         }

         if(st.hasMoreTokens()){
            String type = st.nextToken();
            if(type.equals("Orb")){
               oids = new IInfo[1];
               // The oid string is built as type.id.namespaceType.namespace; for example orb id 7
               // in namespace ns gives OID_TYPE_ORB_STRING + ".7." + OID_TYPE_NAMESPACE_STRING +
               // ".ns".
               oids[0] = (IInfo)Oid.fromString(OID_TYPE_ORB_STRING + "." + st.nextToken() + "." + OID_TYPE_NAMESPACE_STRING + "." + namespace);
               return oids;
            }
            if(type.equals("Orbset")){
               oids = new IInfo[1];
               oids[0] = (IInfo)Oid.fromString(OID_TYPE_ORBSET_STRING + "." + st.nextToken() + "." + OID_TYPE_NAMESPACE_STRING + "." + namespace);
               return oids;
            }
            return null;
         }

         //If none of the above cases are met, then this is a register namespace from Muster
         try{
            // If the namespace oid cannot be parsed, the exception is only traced, and the
            // returned array still holds one null element. Listeners then get no call, because
            // null matches none of the instanceof checks.
            retNamespace =
               (IInfo)Oid.fromString(OID_TYPE_NAMESPACE_STRING + "." + namespace);
         }catch(OidRuntimeException ore){
            if(((IGate) trace).isLogging())
               trace.text(8192L, "com.syrerio.core.orb.info.InfoService", "parseEvent", name + " parsed, the only thing in the root of slash should be Namespace Oids!");
         }

         oids = new IInfo[1];
         oids[0] = retNamespace;

         return oids;
      }
   }

   //a mechanism for signaling that we don't have a local cache
   private static class InfoCacheUnavailableException extends Exception {
       //the enclosing InfoService instance
       private final InfoService owner;
       InfoCacheUnavailableException(InfoService ownr) {
          owner=ownr;
       }
   }

   //Local cache of the ORB entries of the current namespace, keyed by ORB
   //name. Caching can be switched on and off; access to the cache state is
   //guarded by a readers/writer lock.
   private class directoryCache {
      private boolean cachingAvailable = false;
      private Hashtable localDirData = null;

      //readers/writer lock: many readers or a single writer, waiting
      //writers are let in before new readers
       private int activeReaders_ = 0;
       private int activeWriters_ = 0;
       private int waitingReaders_ = 0;
       private int waitingWriters_ = 0;

      directoryCache() {}

      //startRead aquire()
      private synchronized void beforeRead() {
        ++waitingReaders_;
        // Interrupts are swallowed and the wait resumes, so a reader cannot give up before it is
        // admitted.
        while (!allowReader()){
          try { wait(); }
          catch (InterruptedException ex) {}
        }
        --waitingReaders_;
        ++activeReaders_;
      }

      //endRead release()
      private synchronized void afterRead() {
        --activeReaders_;
        notifyAll();
      }

      //startWrite aquire()
      private synchronized void beforeWrite() {
        ++waitingWriters_;
        while (!allowWriter()){
          try { wait(); }
          catch (InterruptedException ex) {}
        }
        --waitingWriters_;
        ++activeWriters_;
      }

      //endWrite release()
      private synchronized void afterWrite() {
        --activeWriters_;
        notifyAll();
      }

      //canRead?
      private boolean allowReader(){
        // Readers are held back while any writer is waiting, so a stream of readers cannot starve
        // a writer.
        return waitingWriters_ == 0 && activeWriters_ == 0;
      }

      //canWrite?
      private boolean allowWriter(){
        // A writer needs no active readers and no active writer; waiting readers do not block it.
        return activeReaders_ == 0 && activeWriters_ == 0;
      }

      /**
       * The flag is read under the read lock, but the answer may be stale by the time the caller
       * uses it.
       */
      boolean cachingIsAvailable(){
         beforeRead();
         boolean val = cachingAvailable;
       afterRead();
         return val;
      }

      void disableCaching(){
         beforeWrite();
         cachingAvailable = false;
       afterWrite();
      }

      void enableCaching(){
         beforeWrite();
         cachingAvailable = true;
       afterWrite();
      }

      // Compares cached attributes with attributes passed in. This
      // determines whether or not and Orb matches the attributes.
      // An Orb matches the attributes when every attribute passed in
      // is also part of the cached attributes and that matching attribute
      // has the same value.
      //
      // Example:
      // attributes to match
      //   <attribute name='foo'
      //    ..<value/MN>.. </attribute>
      //   <attribute name='bar'
      //    ..<value/PI>..</attribute>
      // cached attributes for OrbA
      // <attribute name='foo'
      //  ..<value/pr>..</attribute>
      // <attribute name='bar'
      //  ..<value/PI>..</attribute>
      //
      //In this case, attributes foo and bar have correspondingly matching names
      //so we will then compare their corresponding values. foo's value, MN,
      //did not match, so false is returned.
      private boolean attrsContained(Attributes cachedAttrs,
         Attributes attrsToMatch) throws NamingException {
         String methodName = "attrsContained";
           try{
              if (((IGate) trace).isLogging())
                  trace.entry(16384L,
                              "com.syrerio.core.orb.info.InfoService",
                              methodName,
                              new Object[] {cachedAttrs, attrsToMatch});
              // cached Orb must contain every one of the attributes to match
              for (NamingEnumeration nenum = attrsToMatch.getIDs() ; nenum.hasMore() ;) {
                  // currently serched for attribute name
                  String nextID = (String)nenum.next();

                  // grab to be matching attribute and the cached Orb's attribute of same name
                  Attribute matchThisAttr = attrsToMatch.get(nextID);
                  // Attribute IDs are looked up by name in the cached set; a match needs every
                  // requested ID to be present.
                  Attribute cachedAttr = cachedAttrs.get(nextID);

                  if(cachedAttr == null) {
                     return false; // the ORB doesn't have this attribute. no match.
                  }

                  // so far so good, the Orb did contain the attribute with matching
                  // name to the attribute passed in. Now look to see if it has
                  // a matching value
                  // only String values are compared
                  String toMatchStr = (String) matchThisAttr.get();
                  String cachedStr = (String) cachedAttr.get();
                  if (! toMatchStr.equals(cachedStr) ) {
                      return false;
                  }
              }
              return true;
        } finally {
              if (((IGate) trace).isLogging())
                  trace.exit(16384L,
                             "com.syrerio.core.orb.info.InfoService",
                             methodName);
          }
      }

      private void fillDirCache(){
         String methodName = "fillDirCache";
              if (((IGate) trace).isLogging())
                  trace.entry(16384L,
                              "com.syrerio.core.orb.info.InfoService",
                              methodName);
          // The whole refill runs under the write lock so readers never see a partly built table.
          beforeWrite();
           try{
          try{
             DirContext slashCtx = (DirContext)Directory.lookup("/");
             String target = getNamespaceTarget(getCurrentNamespace()) + "/" + "Orb";
                DirContext targetCtx = getCtx(slashCtx, target);
             if(targetCtx != null){

               NamingEnumeration ne = null;
                       ne = targetCtx.search("", null);

                 // An empty search leaves localDirData null rather than an empty table, so readers
                 // must handle null.
                 localDirData = null;
                 if(ne.hasMore())
                    localDirData = new Hashtable();

               while(ne.hasMore()){

                  SearchResult sr = (SearchResult)ne.next();
                  String name = sr.getName();
                  //a name that is not relative carries the full path,
                  //keep only its last component
                  if (! sr.isRelative()) {
                     // For example "a/b/orb1" becomes "orb1". A name with no slash is kept whole,
                     // because lastIndexOf returns -1.
                     name = name.substring(name.lastIndexOf("/")+1);
                  }

                  Attributes attrs  = sr.getAttributes();

                  // Entries are keyed by ORB name; a duplicate name overwrites the earlier
                  // attributes.
                  localDirData.put(name, attrs);
               }
               }else{ // targetCtx == null
                 // A missing target context, or any lookup failure below, turns caching off and
                 // drops the table. Reads then have no local data to use.
                 cachingAvailable = false;
                 localDirData = null;
               }



          }catch(NamingException ne){
             cachingAvailable = false;
             localDirData = null;
         }catch(InfoException ne){
            cachingAvailable = false;
             localDirData = null;
         } finally {
          // Released in finally so a failed search cannot leave the lock held and block every
          // reader.
          afterWrite();
        }
         } finally {
           if (((IGate) trace).isLogging())
                   trace.exit(16384L,
                              "com.syrerio.core.orb.info.InfoService",
                              methodName);
         }
      }

   }
}
