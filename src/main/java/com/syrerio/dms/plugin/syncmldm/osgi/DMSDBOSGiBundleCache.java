package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.plugin.syncmldm.osgi.utilities.OsgiDatabaseAPI;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 *  
 *  This class is a DMS specific version of an OSGiBundleCache.
 *  In particular, the following methods are overridden:
 *  	getCurrentChangeFlag()
 *  	load_cacheSpecificImplementation()
 *  These methods basically extend the semantics of these to
 *  have their work done via a database.
 */
public class DMSDBOSGiBundleCache extends OSGiBundleCache {
	public static final String copyright =
	   "\n\n(C) Copyright Acme Systems 2000, 2002\n\n";
	
	/**
	 *  Default constructor.
	 */
	public DMSDBOSGiBundleCache() {
		super();
	}
	
	
	
	/**
	 *  Overrides the OSGiBundleCache implementation by reading
	 *  the current change flag from the database.
	 *  Returns -991 if the database cannot be read.
	 *
	 *  @see OSGiBundleCache#getCurrentChangeFlag
	 */
	protected synchronized Long getCurrentChangeFlag() {
		Long currentChangeFlag;
		try {
			currentChangeFlag  = OsgiDatabaseAPI.getCurrentChangeFlag();
		}
		catch (Exception e) {
			DMRASTraceLogger.exception(this, "getCurrentChangeFlag", 3, e);
			// -991 marks a read failure so callers can tell it apart from a real flag.
			currentChangeFlag = new Long(-991);
		}
		return currentChangeFlag;
	}

		
	/**
	 *  Overrides the OSGiBundleCache implementation by loading
	 *  the cache from the bundle information in the database.
	 *
	 *  @see OSGiBundleCache#load_cacheSpecificImplementation
	 */
	protected synchronized void  load_cacheSpecificImplementation() {
 		try {
			// The flag is read before the load, so any change made in between leaves the
			// recorded flag older than the database and causes a later reload.
			Long flagBeforeLoad = OsgiDatabaseAPI.getCurrentChangeFlag();
			loadCache(OsgiDatabaseAPI.loadBundleInfoFromDatabase());
			DMRASTraceLogger.debug(this, "load_cacheSpecificImplementation", 3, "FIX ME - WATCH CHANGE FLAG WHEN CACHE WAS LOADED, close window !!");
			changeFlagWhenCacheWasLoaded = flagBeforeLoad;
		} 
		catch (Exception e) {
			DMRASTraceLogger.exception(this, "load_cacheSpecificImplementation", 3, e);
			// -992 marks a failed load and is distinct from the -991 read-failure value.
			changeFlagWhenCacheWasLoaded = new Long(-992);
		}

	}
}
