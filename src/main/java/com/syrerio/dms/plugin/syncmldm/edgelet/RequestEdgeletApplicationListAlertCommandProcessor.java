package com.syrerio.dms.plugin.syncmldm.edgelet;

import com.syrerio.dms.plugin.syncmldm.osgi.RequestOSGiBundleListAlertCommandProcessor;

/**
    Client specific Alert Command Processor for the Edgelet implementation.
*/
public class RequestEdgeletApplicationListAlertCommandProcessor extends RequestOSGiBundleListAlertCommandProcessor {
    public static final String copyright =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightLong =
    "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
    Determines whether the package associated with the specified software is a code download package associated with an edgelet application.
    @param dbIDOfSoftware the DBID of the software to check
    @return true (if and only if) the package is an edgelet application
    */
    public boolean isValid(Long dbIDOfSoftware) {
        DMSEdgeletApplicationSoftwareDistributionJob tempJob = new DMSEdgeletApplicationSoftwareDistributionJob(null, null);
        boolean returnValue = tempJob.getEdgeletApplicationCacheManager_n_Factory().getEdgeletApplicationCache().getEdgeletApplicationInfo(dbIDOfSoftware) != null;
        return returnValue;
    }
}
