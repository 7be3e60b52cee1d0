package com.syrerio.dms.plugin.syncmldm.edgelet;

/**
 * Exposes the edgelet cache held by a manager.
 */
public interface EdgeletApplicationCacheManager {
    public static final String copyright =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
    Returns cache, if any, associated with this cache manager.
    @return cache associated with this cache manager; might be null.
    @see #setEdgeletApplicationCache
    @see EdgeletApplicationCache
    */
    public EdgeletApplicationCache getEdgeletApplicationCache();

    /**
    @see #getEdgeletApplicationCache
    @see EdgeletApplicationCache
    */
    public void setEdgeletApplicationCache(EdgeletApplicationCache newEdgeletApplicationCache);
}
