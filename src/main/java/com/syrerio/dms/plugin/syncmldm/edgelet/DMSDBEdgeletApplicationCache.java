/*
 * Fills a database-backed edgelet cache in a fixed order: first the inherited bundle cache, then
 * the edgelet application lookup, and last the database change flag as it stands after both loads.
 * Both methods are synchronized on the instance, so a flag read cannot interleave with a load. The
 * load's call to getCurrentChangeFlag re-enters the same lock, which Java permits.
 */
package com.syrerio.dms.plugin.syncmldm.edgelet;

import com.syrerio.dms.plugin.syncmldm.osgi.utilities.OsgiDatabaseAPI;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;

public class DMSDBEdgeletApplicationCache extends EdgeletApplicationCache {
    public static final String copyright =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * Reads the change flag through OsgiDatabaseAPI. On any exception it logs the error and
     * returns -991 instead of throwing, so callers of this method never see the failure.
     */
    protected synchronized Long getCurrentChangeFlag() {
        Long currentChangeFlag;
        try {
            currentChangeFlag = OsgiDatabaseAPI.getCurrentChangeFlag();
        } catch (Exception e) {
            DMRASTraceLogger.exception(this, "getCurrentChangeFlag", 3, e);
            currentChangeFlag = new Long(-991L);
        }

        DMRASTraceLogger.debug(1048576L, this, "getCurrentChangeFlag", 3, "currentChangeFlag = " + currentChangeFlag);

        return currentChangeFlag;
    }

    /**
    Implementation-specific:  Loads and caches OSGi bundle info and edgelet application info from the database.
    */
    protected synchronized void load_cacheSpecificImplementation() {
        try {
            DMRASTraceLogger.debug(this, "load_cacheSpecificImplementation", 3, "###########################################TEST KILL THIS##################################");
            ArrayList osgiWorkingBundleInfo = OsgiDatabaseAPI.loadBundleInfoFromDatabase();
            // The bundle info goes into the cache through the inherited loadCache before the
            // edgelet data is loaded.
            loadCache(osgiWorkingBundleInfo);

            DMRASTraceLogger.debug(this, "load_cacheSpecificImplementation", 3, "");
            ArrayList edgeletWorkingApplicationInfo = OsgiDatabaseAPI.loadEdgeletInfoFromDatabase();
            // loadEdgeletCache maps the database ID of each SoftwareInfo of each application to
            // that application, so a later entry with the same software ID replaces an earlier
            // one.
            loadEdgeletCache(edgeletWorkingApplicationInfo);

            // remember the change flag that was current when the cache was loaded
            DMRASTraceLogger.debug(this, "load_cacheSpecificImplementation", 3,
                                   "FIX THIS TO CHECK EDGELET CHANGE FLAG TOO  ?? QRS");
            DMRASTraceLogger.debug(this, "load_cacheSpecificImplementation", 3,
                                   "FIX ME - WATCH CHANGE FLAG WHEN CACHE WAS LOADED, close window !!");
            // The flag is read only after both loads succeed, because an exception from either
            // load skips this line and lands in the catch.
            changeFlagWhenCacheWasLoaded = getCurrentChangeFlag();
        } catch (Exception e) {
            // mark the cache with an error change flag
             e.printStackTrace();
            DMRASTraceLogger.exception(this, "load_cacheSpecificImplementation", 3, e);
            // This value differs from the -991 returned by a failed flag read, so a failed load
            // can be told apart from a failed read.
            changeFlagWhenCacheWasLoaded = new Long(-992L);
        }
    }

}
