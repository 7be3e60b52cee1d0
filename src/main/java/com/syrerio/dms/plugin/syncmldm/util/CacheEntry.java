/*
 * Describes one cached item as its key, entity and entity size, plus bookkeeping: load and
 * last-access times, reference and hit counters that can be set or stepped, and a validity flag.
 */
package com.syrerio.dms.plugin.syncmldm.util;

public interface CacheEntry{
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    final static String copyrightString="\n\n(C) Copyright Example Vendor 2000, 2002\n\n";    

    public Object getKey();
    public long getLoadedTime();    
    public long getLastAccessTime();
    public void setLastAccessTime(long time);
    public long getReferenceCount();
    public void setReferenceCount(long count);
    public void incrementReferenceCount();
    public void decrementReferenceCount();
    public long getHitCount();
    public void setHitCount(long count);
    public void incrementHitCount();
    public long getEntitySize();  
    public Object getEntity();
    public boolean isValid();
    public void setValid(boolean isValid);
}
