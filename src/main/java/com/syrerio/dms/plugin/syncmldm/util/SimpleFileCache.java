/*
 * Size-bounded in-memory cache keyed by arbitrary objects, which wraps each value in a
 * CacheEntryImpl together with its declared size. cacheSize holds the sum of the sizes in
 * cacheTable, and put and remove keep it in step. When a put would push that sum past
 * cacheSizeLimit, the configured ReplacementAlgorithm is handed this cache and run; with none set,
 * every entry is dropped. get counts a hit and a reference, and decrimentReferenceCount takes the
 * reference back.
 */
package com.syrerio.dms.plugin.syncmldm.util;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Simple cache implementation.
 */
public class SimpleFileCache implements Cache {
    public final static String copyright = 
        "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
    private final static String copyrightString =
        "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

    private static final String className = "com.syrerio.dms.plugin.syncmldm.util.SimpleFileCache";
    private Hashtable cacheTable;    
    private long      cacheSize;
    private long      cacheSizeLimit;
    public final static long DEFAULT_CACHE_SIZE_LIMIT = 10000000;
    
    private ReplacementAlgorithm replacementAlgo;
    
    public SimpleFileCache() {
        cacheTable = new Hashtable();
        cacheSize = 0;
        cacheSizeLimit = DEFAULT_CACHE_SIZE_LIMIT;
        replacementAlgo = null;
    }

    public SimpleFileCache(long cacheSizeLimit) {
        cacheTable = new Hashtable();
        cacheSize = 0;
        this.cacheSizeLimit = cacheSizeLimit;
        replacementAlgo = null;
    }

    public synchronized Object get(Object key) {
        CacheEntry entry = (CacheEntry)cacheTable.get(key);
        if (entry != null) {
            entry.incrementHitCount();
            entry.incrementReferenceCount();
            return entry.getEntity();
        } else {
            return null;
        }
    }

    public synchronized Object put(Object key, Object entity, long size) throws CacheException {
        // A value larger than the whole limit is rejected before the cache changes: with a limit
        // of 100, a size of 150 throws and the existing entries stay.
        if (cacheSizeLimit < size) {
            throw new CacheException("ValueSize exceeds the cache limit size");    
        }
        // Removing any old entry first takes its size out of the total. With cacheSize 80,
        // including a 30-sized entry under this key, putting 40 gives 50 + 40 = 90, which fits a
        // limit of 100.
        Object previous = remove(key);
        // The comparison is strict, so a total exactly equal to the limit needs no replacement.
        if (cacheSizeLimit < (cacheSize + size) ) {
          // Enforce replacement
          if ( replacementAlgo != null ) {
              replacementAlgo.setCache(this);
              replacementAlgo.execute();
          } else {
              // There is no replacement Algorithm so just wipe the whole cache out
              cacheTable.clear();
              cacheSize = 0;
              DMRASTraceLogger.debug(className,"isAuthorized",3,"Cache Overflow! Cleaned up.");
          }
        }
        cacheSize += size;
        // Any entry already held under this key was removed above, so its size is not counted twice.
        cacheTable.put(key,new CacheEntryImpl(key,entity,size));
        // previous is the removed CacheEntry wrapper returned by remove, not its stored entity,
        // and it is null when the key was new.
        return previous;
    }

    public Object remove(Object key) {
        CacheEntry entry = (CacheEntry)cacheTable.remove(key);
        if (entry != null) {
            cacheSize -= entry.getEntitySize();
        }
        return entry;
    }

    public void clear() {
        cacheTable.clear();
        cacheSize = 0;
    }

    public Enumeration elements() {
        return cacheTable.elements();
    }
    
    public int getSize() { return cacheTable.size(); }
    public long getCacheSize() { return cacheSize; }
    public void setCacheSizeLimit(long limit) { this.cacheSizeLimit = limit; } 
    public void setReplacementAlgorithm(ReplacementAlgorithm ra) { this.replacementAlgo = ra; }
    
    public void decrimentReferenceCount(Object key) {
        CacheEntry entry = (CacheEntry)cacheTable.get(key);
        if (entry != null) {
            entry.decrementReferenceCount();
        }
    }
}
