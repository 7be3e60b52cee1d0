package com.syrerio.dms.plugin.syncmldm.edgelet;

import com.syrerio.dms.plugin.syncmldm.osgi.AutoPrereqResolver;
import com.syrerio.dms.plugin.syncmldm.osgi.PrereqResolutionStage;
import com.syrerio.dms.plugin.syncmldm.osgi.PrereqsCouldNotBeResolvedException;
import com.syrerio.dms.plugin.syncmldm.osgi.RankingCriteria;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * A resolver whose first stage is built from an edgelet application's bundle combinations whenever
 * the primary package is found in the edgelet cache.
 */
public class EdgeletApplicationAutoPrereqResolver extends AutoPrereqResolver {
    public static final String copyright =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightLong =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    /**
     * This is only set by init. It stays false when the package id has no edgelet entry in the
     * cache.
     */
    private boolean primaryPackageIsAnEdgeletApplication = false;

/**
    Creates a resolver using the default ranking criteria.
    IMPORTANT NOTE: throwExceptionIfPrimaryPackageIsNotAppropriateForAutoPrereqResolution() will prevent
    auto prereq resolution if the primary package is not an application.
*/
public EdgeletApplicationAutoPrereqResolver(EdgeletApplicationCacheManager_n_Factory theEdgeletApplicationBundleCacheManager_n_Factory, Long softwarePackageIDOfEdgeletApplicationToBeLoaded, String theFullyQualifiedJavaClassNameOfDeviceClass)
    throws PrereqsCouldNotBeResolvedException {
    // init must run after super, because it reads the cache that the superclass obtained from the
    // manager.
    super(theEdgeletApplicationBundleCacheManager_n_Factory, softwarePackageIDOfEdgeletApplicationToBeLoaded, getDefaultRankingCriteria(), theFullyQualifiedJavaClassNameOfDeviceClass);
    init(softwarePackageIDOfEdgeletApplicationToBeLoaded);
}



/**
    Creates a resolver using the specified ranking criteria.
    IMPORTANT NOTE: throwExceptionIfPrimaryPackageIsNotAppropriateForAutoPrereqResolution() will prevent
    auto prereq resolution if the primary package is not an application.
*/
public EdgeletApplicationAutoPrereqResolver(EdgeletApplicationCacheManager_n_Factory theEdgeletApplicationBundleCacheManager_n_Factory, Long softwarePackageIDOfEdgeletApplicationToBeLoaded, RankingCriteria theRankingCriteria, String theFullyQualifiedJavaClassNameOfDeviceClass)
    throws PrereqsCouldNotBeResolvedException {
    super(theEdgeletApplicationBundleCacheManager_n_Factory, softwarePackageIDOfEdgeletApplicationToBeLoaded, theRankingCriteria, theFullyQualifiedJavaClassNameOfDeviceClass);
    init(softwarePackageIDOfEdgeletApplicationToBeLoaded);
}

/**
    Performs all the initialization work performed by the constructors.
*/
private void init(Long softwarePackageIDOfEdgeletApplicationToBeLoaded) throws PrereqsCouldNotBeResolvedException {
    // The cast holds only if the manager was built around an EdgeletApplicationCache.
    // EdgeletApplicationCacheManager_n_Factory enforces this through its constructor type.
    EdgeletApplicationCache edgeletApplicationCache = (EdgeletApplicationCache) getOSGiBundleCache();
    DMRASTraceLogger.debug(this, "init", 3, "Alex edgeletApplicationCache =" + edgeletApplicationCache);
    // The lookup key is a software id. The cache maps each device class's software id to its
    // application, so any per-device-class package of the application matches.
    EdgeletApplicationInfo edgeletApplicationInfo = edgeletApplicationCache.getEdgeletApplicationInfo(softwarePackageIDOfEdgeletApplicationToBeLoaded);
    if (edgeletApplicationInfo != null) {
        DMRASTraceLogger.debug(this, "init", 3, "");
        primaryPackageIsAnEdgeletApplication = true;
        PrereqResolutionStage firstResolutionStage = new EdgeletApplicationPrereqResolutionStage(edgeletApplicationInfo, this);
        setFirstPrereqResolutionStage(firstResolutionStage);
    } else {
        DMRASTraceLogger.debug(this, "init", 3, "");
        // No first stage is set here. This case is rejected later by the superclass check.
        primaryPackageIsAnEdgeletApplication = false;
    }

}

/**
    Returns indication of whether primary software package is an edgelet application.
*/
public boolean primaryPackageIsAnEdgeletApplication() {
    return primaryPackageIsAnEdgeletApplication;
}

/**
    There are cases when this class actually wants to invoke the guts of
    the superclass version of this method, so we need to over-ride the superclass version.
*/
protected void throwExceptionIfPrimaryPackageIsNotAppropriateForAutoPrereqResolution()
    throws PrereqsCouldNotBeResolvedException {
    // An edgelet application is allowed even if the superclass would reject it as a primary
    // package. The standard rejection applies only to non-edgelet packages.
    if (! primaryPackageIsAnEdgeletApplication) {
        // invoke the version in the superclass to get the standard fail processing
        super.throwExceptionIfPrimaryPackageIsNotAppropriateForAutoPrereqResolution();
    }
}

}
