package com.syrerio.core.orb.info;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.oid.IActivator;
import com.syrerio.core.orb.IOrbConstants;
import com.syrerio.core.orb.MultipleORBFoundException;
import com.syrerio.core.orb.ORBNotFoundException;
import com.syrerio.core.orb.StateEventListener;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.event.NamespaceChangeListener;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingExceptionEvent;
import javax.naming.event.ObjectChangeListener;

public final class InfoService implements IInfoService, IActivator, IOrbConstants, StateEventListener
{
    private transient ILogger trace;
    /**
     * Shared by all instances, so the listener and the lookups act on one cache.
     */
    private static directoryCache dirCache = null; // reference to the lower-level directory interface 'class'
     
    private class InfoCacheUnavailableException extends Exception {
    }
   
    /**
     * directoryCache - cache structure for directory data.
     *
     * <p>The cache maps hex ORB ids to their directory attributes.</p>
     *
     * <p>Access to localDirData and cachingAvailable is guarded by
     * beforeRead()/afterRead() for reading and beforeWrite()/afterWrite()
     * for changes.</p>
     */
    private class directoryCache {
        
        /**
         * Starts false, so no lookup uses the cache until it is enabled.
         */
        private boolean cachingAvailable = false; // true if caching available
        /**
         * Null means not loaded; lookups try to fill it when caching is available.
         */
        private Hashtable localDirData = null; // the cache
         
        /**
         * invalidateCache - drops the cached directory data.
         * 
         */  
        void invalidateCache() {
            // Write lock guards the cache against concurrent readers while it is cleared.
            beforeWrite();
            localDirData = null;
            afterWrite();
        }

        /**
         * disableCaching - marks the cache as unavailable.
         * 
         */  
        void disableCaching() {
            beforeWrite();
            cachingAvailable = false;
            afterWrite();
        }
        
      
        /**
         * matchCacheAttrs - finds the cached entries containing the given attributes.
         * 
         * @param	attrsToMatch  a BasicAttributes
         * 
         * @return a java.util.ArrayList of the matching keys
         * 
         * @throws NamingException
         */        
        private ArrayList matchCacheAttrs(BasicAttributes attrsToMatch) throws NamingException {

            String methodName =  "matchCacheAttrs";
            if ( ((IGate) trace).isLogging() )
                trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", methodName, attrsToMatch);

            ArrayList theNames = new ArrayList();
            // Callers must hold the read lock and have checked that localDirData is not null,
            // since this walks the cache directly.
            Enumeration e = localDirData.keys();
            while (e.hasMoreElements()) {
                String nextName = (String) e.nextElement();
                // An entry matches when it contains every attribute in attrsToMatch, as decided by
                // attrsContained.
                if (attrsContained(((Attributes) localDirData.get(nextName)), attrsToMatch)) {
                    theNames.add( nextName );
                }
            }
            if ( ((IGate) trace).isLogging() )
                trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", methodName);
            return theNames;
        }
        
        /**
         * getOrbsFromCache - looks up the ORBs of a namespace in the cache.
         * 
         * @param	nsi         a NamespaceOid
         * @param	attributes  a java.util.Properties
         * 
         * @return a java.util.ArrayList of ORBOid
         * 
         * @throws InfoCacheUnavailableException
         */        
        ArrayList getOrbsFromCache(NamespaceOid nsi, Properties attributes) throws InfoCacheUnavailableException
        {
            String methodName =  "getOrbsFromCache";
            if ( ((IGate) trace).isLogging() )
                trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", methodName, new Object[] {nsi, attributes});

            try {
                try {
                    // The cache only holds ORBs of the current namespace, so a request for any
                    // other namespace is reported as cache unavailable.
                    if (!(nsi.equals( getCurrentNamespace() )))
                        throw new InfoCacheUnavailableException();
                }
                catch (InfoException ie) {
                    trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", methodName, ie);
                    throw new InfoCacheUnavailableException();
                }
                
                // The read lock is released before fillDirCache and taken again after it, since
                // the fill changes the cache and needs the write side; holding the read lock
                // across it could block the fill. The state is checked again afterwards because
                // another thread may have changed it in between.
                beforeRead();
                // see if we have a cache and if so use it, if not, try to fill it
                if (cachingAvailable && (localDirData == null)) {
                    afterRead();
                    fillDirCache();
                    beforeRead();
                }
                // if we don't have a directory cache, just bail 
                if (!cachingAvailable || (localDirData == null)) {
                    afterRead();
                    throw new InfoCacheUnavailableException();
                }

                try {  
                    ArrayList returnList = new ArrayList();
                    ArrayList tmpList = new ArrayList();
                    // A null or empty attribute set matches every cached ORB of the namespace.
                    if ((attributes == null) || (attributes.size() == 0)) {
                        Enumeration enumeration = localDirData.keys();
                        while (enumeration.hasMoreElements()) {
                            tmpList.add(enumeration.nextElement());
                        }
                    } else {
                        // The attribute set is built ignoring case, so property names match
                        // regardless of case.
                        BasicAttributes basicList = new BasicAttributes(true);
                        Enumeration names = attributes.propertyNames();
                        while (names.hasMoreElements()) {
                            String key = (String)names.nextElement();
                            basicList.put(key, attributes.getProperty(key));
                        }                 
                        tmpList = matchCacheAttrs(basicList);                             
                    }
                    
                    for (int x=0; x<tmpList.size(); x++) {
                        String name = (String)tmpList.get(x);
                        // Cache keys are hex ORB ids, so each is parsed in base 16 and narrowed to
                        // a long; for example "1f" becomes ORB id 31. A key that is not valid hex
                        // throws NumberFormatException, which is not caught here.
                        ORBOid oi = new ORBOid((new BigInteger(name, 16)).longValue(), nsi);
                        returnList.add(oi);
                    }
                    return returnList;
                }
                catch (NamingException ne) {
                    trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", methodName, ne);
                    throw new InfoCacheUnavailableException();
                }
                finally {
                    afterRead();
                }
            }
            finally {
                if ( ((IGate) trace).isLogging() )
                    trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", methodName);
            }
        }
            
        /**
         * xurlOfOrbFromCache - builds the xurls of an ORB from the cache.
         * 
         * @param	oid         an ORBOid
         * @param	addrType    a java.lang.String
         * 
         * @return a java.lang.String array, or null if the ORB is not cached
         * 
         * @throws InfoException
         * @throws InfoCacheUnavailableException
         */        
        // get xurl from passed ORBOid
        String[] xurlOfOrbFromCache(ORBOid oid, String addrType)
                        throws InfoException, InfoCacheUnavailableException {

            String methodName = "xurlOfOrbFromCache( ORBOid, String )";
            String xurls[] = null;
            if ( ((IGate) trace).isLogging() )
                trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", methodName,new Object[] {oid, addrType});

            try {
                try {
                    NamespaceOid nsi = new NamespaceOid(oid.getNamespaceId());
                    if (!(nsi.equals( getCurrentNamespace() )))
                        throw new InfoCacheUnavailableException();
                }
                catch (InfoException ie) {
                    trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", methodName, ie);
                    throw new InfoCacheUnavailableException();
                }
                
                beforeRead();
                // see if we have a cache and if so use it, if not, try to fill it
                if (cachingAvailable && (localDirData == null)) {
                    afterRead();
                    fillDirCache();
                    beforeRead();
                }
                // if we don't have a directory cache, just bail 
                if (!cachingAvailable || (localDirData == null)) {
                    afterRead();
                    throw new InfoCacheUnavailableException();
                }

                // find the orbId
                String orbKey = Long.toHexString(oid.getOrbId());

                try { 
                    BasicAttributes b = (BasicAttributes) localDirData.get(orbKey);
                    if (b == null) {
                        // An ORB missing from the cache returns null instead of throwing, so
                        // callers must check for null.
                        trace.text(16384L, "com.syrerio.core.orb.info.InfoService", methodName, "Orb "
                                        + oid + " not found");
                        return null;
                    }

                    BasicAttribute portattr = (BasicAttribute) b.get("port");                    
                    BasicAttribute hostsattr = (BasicAttribute) b.get(addrType);
                    // If the entry lacks either a port or the requested address type, null is
                    // returned, not an empty array.
                    if ((portattr != null) && (hostsattr != null)) {
                        String port = (String) portattr.get();
                        String hostslist = (String) hostsattr.get();
                          
                        // The address attribute is a comma separated host list; each host gives
                        // one xurl with the same port. For example "a,b" with port 94 gives
                        // "//a:94/" and "//b:94/". Empty tokens are skipped by StringTokenizer.
                        StringTokenizer st = new StringTokenizer(hostslist, ",");
                        xurls = new String[st.countTokens()];

                        int i = 0;
                        while (st.hasMoreTokens())
                            xurls[i++] = "//" + st.nextToken() + ":" + port + "/";

                        return xurls;
                    }
                    return xurls;
                }
                catch (NamingException ne) {
                    trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", methodName, ne);
                    throw new InfoCacheUnavailableException();
                }
                finally {
                    afterRead();
                }
            }
            finally {
                if ( ((IGate) trace).isLogging() )
                    trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", methodName);
            }
        }
 
        
        /**
         * xurlOfOrbFromCache - builds the xurls of the single ORB matching the given attributes.
         * 
         * @param	orbName      a java.lang.String
         * @param	attrsToMatch a BasicAttributes
         * @param	addrType     a java.lang.String
         * 
         * @return a java.lang.String array
         * 
         * @throws InfoException
         * @throws InfoCacheUnavailableException
         */     
        // get xurl from provided orb name and attributes
        String[] xurlOfOrbFromCache(String orbName, BasicAttributes attrsToMatch, String addrType)
                        throws InfoException, InfoCacheUnavailableException
        {
            String methodName = "xurlOfOrbFromCache( String, BasicAttributes, String )";
            String xurls[] = null;
            if ( ((IGate) trace).isLogging() )
                trace.entry(16384L, "com.syrerio.core.orb.info.InfoService", methodName,
                        new Object[] {orbName, attrsToMatch, addrType});

            // Unlike the ORBOid form, this lookup does not check the current namespace before
            // using the cache.
            try {
                beforeRead();
                // see if we have a cache and if so use it, if not, try to fill it
                if (cachingAvailable && (localDirData == null)) {
                    afterRead();
                    fillDirCache();
                    beforeRead();
                }
                // if we don't have a directory cache, just bail 
                if (!cachingAvailable || (localDirData == null)) {
                    afterRead();
                    throw new InfoCacheUnavailableException();
                }

                try {
                    ArrayList tmpList = matchCacheAttrs(attrsToMatch);
                    if (tmpList.size() == 0)
                        throw new ORBNotFoundException();
    
                    // find the orbId
                    String orbKey = (String) tmpList.get(0);
                    if (tmpList.size() > 1)
                        throw new MultipleORBFoundException();
                    
                    // The key comes from the cache under the same read lock, so its entry is
                    // present here.
                    BasicAttributes b = (BasicAttributes) localDirData.get(orbKey);
                    BasicAttribute portattr = (BasicAttribute) b.get("port");                    
                    BasicAttribute hostsattr = (BasicAttribute) b.get(addrType);
                    if ((portattr != null) && (hostsattr != null)) {
                        String port = (String) portattr.get();
                        String hostslist = (String) hostsattr.get();
                          
                        StringTokenizer st = new StringTokenizer(hostslist, ",");
                        xurls = new String[st.countTokens()];
    
                        int i = 0;
                        while (st.hasMoreTokens())
                            xurls[i++] = "//" + st.nextToken() + ":" + port + "/";
    
                        return xurls;
                    }
                    return xurls;
                }
                catch (NamingException ne) {
                    trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", methodName, ne);
                    throw new InfoCacheUnavailableException();
                }
                catch (ORBNotFoundException onfe) {
                    if( ((IGate) trace).isLogging() )  
                        trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", methodName, onfe);
                    throw new InfoException("ORB_NAME_TO_XURL", "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                            new Object[] {orbName}, onfe);
                }
                catch (MultipleORBFoundException monfe) {
                    if( ((IGate) trace).isLogging() )  
                        trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", methodName, monfe);
                    throw new InfoException("ORB_NAME_TO_XURL", "com.syrerio.core.orb.info.tms.FNG_orb_msg",
                            new Object[] {orbName}, monfe);
                }
                finally {
                    afterRead();
                }
            }
            finally {
                if ( ((IGate) trace).isLogging() )
                    trace.exit(16384L, "com.syrerio.core.orb.info.InfoService", methodName);
            }
        }
    }
    

    /**
     * CurrentNamespaceDirectoryListener - Class description.
     * 
     * This is the listener class for the directory notifications.
     */
     class CurrentNamespaceDirectoryListener implements NamespaceChangeListener,
              ObjectChangeListener
    {
        /**
         * Any add, change, remove or rename in the directory drops the whole cache; the next
         * lookup refills it.
         */
        public void objectAdded(NamingEvent evt) {
            dirCache.invalidateCache();
        }
        public void objectChanged(NamingEvent evt) {
            dirCache.invalidateCache();
        }

        public void objectRemoved(NamingEvent evt) {
            dirCache.invalidateCache();
        }

        public void objectRenamed(NamingEvent evt) {
            dirCache.invalidateCache();
        }

        public void namingExceptionThrown(NamingExceptionEvent evt) {
            final String methodName = "namingExceptionThrown";
            if( ((IGate) trace).isLogging() )
                trace.exception(16384L, "com.syrerio.core.orb.info.InfoService", 
                        methodName, evt.getException());

            // invalidate and disable the cache
            dirCache.invalidateCache();
            // After a directory error the cache is both dropped and disabled, so lookups report it
            // unavailable until re-registration enables it again.
            dirCache.disableCaching();
            
            // spawn a re-register thread
            startInfoCacheRegisterThread();
        }
    }
}
