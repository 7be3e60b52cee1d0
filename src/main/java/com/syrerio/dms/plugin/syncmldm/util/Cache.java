/*
 * Declares a keyed cache contract in which put takes a caller-supplied entity size and may throw
 * CacheException, alongside int and long size queries, a settable size limit and a pluggable
 * ReplacementAlgorithm.
 */
package com.syrerio.dms.plugin.syncmldm.util;

import java.util.Enumeration;

public interface Cache{
	final String copyright = com.syrerio.dms.plugin.syncmldm.util.CacheEntry.copyright; 
    final static String copyrightString="\n\n(C) Copyright Example Vendor 2000, 2002\n\n";    

    public Object get(Object key);
    public Object put(Object key, Object element, long entitySize) throws CacheException; 
    public Object remove(Object key);
    public void clear();
    public Enumeration elements();
    public int getSize();
    public long getCacheSize();
    public void setCacheSizeLimit(long sizeLimit);   
    public void setReplacementAlgorithm(ReplacementAlgorithm replAlgorithm);    
    public void decrimentReferenceCount(Object key); 
}
