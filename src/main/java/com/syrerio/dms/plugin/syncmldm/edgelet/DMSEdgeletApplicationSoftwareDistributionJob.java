/*
 * Turns an OSGi software distribution job into one whose prerequisite resolution uses edgelet
 * application data. Every instance uses one static cache manager built around a database-backed
 * edgelet cache.
 */
package com.syrerio.dms.plugin.syncmldm.edgelet;

import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.plugin.syncmldm.osgi.AutoPrereqResolver;
import com.syrerio.dms.plugin.syncmldm.osgi.DMSOSGiSoftwareDistributionJob;
import com.syrerio.dms.plugin.syncmldm.osgi.PrereqsCouldNotBeResolvedException;
import com.syrerio.dms.ras.DMRASTraceLogger;

public class DMSEdgeletApplicationSoftwareDistributionJob extends DMSOSGiSoftwareDistributionJob {
    public static final String copyright =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    /**
     * This is created once, when the class initializes, and all jobs share it.
     * RequestEdgeletApplicationListAlertCommandProcessor also reaches it by building a throwaway
     * job with null arguments.
     */
    private static EdgeletApplicationCacheManager_n_Factory edgeletApplicationCacheManager_n_Factory = new EdgeletApplicationCacheManager_n_Factory(new DMSDBEdgeletApplicationCache());

    public DMSEdgeletApplicationSoftwareDistributionJob(Object deviceObject, DeviceJob dj) {
        super(deviceObject, dj);
    }



protected AutoPrereqResolver createAutoPrereqResolver(Long packageBeingDistributed, String deviceClassName)
    throws PrereqsCouldNotBeResolvedException {
    // Passes the shared manager and this job's ranking criteria to the resolver. Any
    // PrereqsCouldNotBeResolvedException from the resolver's constructor goes up to the caller.
    EdgeletApplicationAutoPrereqResolver returnValue = new EdgeletApplicationAutoPrereqResolver(edgeletApplicationCacheManager_n_Factory, packageBeingDistributed, getRankingCriteria(), deviceClassName);
    DMRASTraceLogger.debug(this, "createAutoPrereqResolver", 3, "primaryPackageIsAnEdgeletApplication = " + returnValue.primaryPackageIsAnEdgeletApplication());
    return returnValue;
}

protected EdgeletApplicationCacheManager_n_Factory getEdgeletApplicationCacheManager_n_Factory() {
    return edgeletApplicationCacheManager_n_Factory;
}

}
