/*
 * Implements CacheEntry as a plain mutable holder. The constructor fixes the key, entity, size and
 * load time, and every other method only reads or overwrites a single field, with no
 * synchronization.
 */
package com.syrerio.dms.plugin.syncmldm.util;

import java.util.Date;

public class CacheEntryImpl implements CacheEntry{
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightString="\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    private Object key;
    private long loadedTime;   
    private long lastAccessTime;
    /**
     * Both counters start at zero, and the increment and decrement methods do no bounds check, so
     * decrementing a count of zero gives -1.
     */
    private long referenceCount=0;
    private long hitCount = 0;
    private long entitySize; 
	private Object entity;    
    /**
     * New entries start valid, and only setValid changes this.
     */
    private boolean valid=true; 

    public CacheEntryImpl(Object key, Object entity, long entitySize){
        this.key = key;
        // Wall-clock milliseconds since the epoch, taken once at construction.
        this.loadedTime = new Date().getTime();
	// Last access starts equal to the load time, so an untouched entry reports the same value for
	// both until setLastAccessTime is called.
	this.lastAccessTime=loadedTime;
        this.entity=entity;
        this.entitySize=entitySize; 
    }

    public Object getKey(){
        return key;
    }

    public long getLoadedTime(){
        return loadedTime;
    }

    public long getLastAccessTime(){
        return lastAccessTime;
    }

    public void setLastAccessTime(long time){
        lastAccessTime = time;
    }

    public long getReferenceCount(){
	return referenceCount;
    }

    public void setReferenceCount(long count){
	referenceCount = count;
    }

    public void incrementReferenceCount(){
        referenceCount = referenceCount + 1;
    }

    public void decrementReferenceCount(){
        referenceCount = referenceCount - 1;
    }

    public long getHitCount(){
        return hitCount;
    }
   
    public void setHitCount(long count){
	hitCount = count;
    }
    
    public void incrementHitCount(){
        hitCount++;
    }

    public long getEntitySize(){
        return entitySize;
    }    

    public Object getEntity(){
        return entity;
    }

    public boolean isValid(){
	return valid;
    }

    public void setValid(boolean isValid){
	valid = isValid;
    }
}
