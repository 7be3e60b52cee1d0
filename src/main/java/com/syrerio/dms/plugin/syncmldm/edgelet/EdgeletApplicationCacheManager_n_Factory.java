package com.syrerio.dms.plugin.syncmldm.edgelet;

import com.syrerio.dms.plugin.syncmldm.osgi.OSGiBundleCacheManager_n_Factory;

/**
 * Stores the edgelet cache in the superclass's bundle cache slot, so both the edgelet and the OSGi
 * accessors see a single instance.
 */
public class EdgeletApplicationCacheManager_n_Factory extends OSGiBundleCacheManager_n_Factory implements EdgeletApplicationCacheManager {
    public static final String copyright =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    /**
     * This field is never read. The cache actually lives in the superclass.
     */
    private EdgeletApplicationCache edgeletApplicationCache = null;

    /**
    @param modelOfCacheToCreate cache instance handed to the superclass.
    */
public EdgeletApplicationCacheManager_n_Factory(EdgeletApplicationCache modelOfCacheToCreate) {
    super(modelOfCacheToCreate);
}




/**
    Returns cache, if any, associated with this OSGi bundle cache manager.
    @return cache associated with this OSGi bundle cache manager; might be null.
    @see #setEdgeletApplicationCache
    @see EdgeletApplicationCache
*/
public EdgeletApplicationCache getEdgeletApplicationCache() {
    // Because the constructor and setter accept only EdgeletApplicationCache, this cast cannot
    // fail for caches that were set through them.
    return (EdgeletApplicationCache) getOSGiBundleCache();
}


/**
    @see #getEdgeletApplicationCache
    @see EdgeletApplicationCache
*/
public void setEdgeletApplicationCache(EdgeletApplicationCache newEdgeletApplicationCache) {
    setOSGiBundleCache(newEdgeletApplicationCache);
}
}
