/*
 * Checked exception declared by Cache.put, built either with no detail or with a message string.
 */
package com.syrerio.dms.plugin.syncmldm.util;

public class CacheException extends Exception{
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightString="\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    public CacheException(){
        super();
    }
    
    public CacheException(String msg){
        super(msg);
    }    
}
