package com.syrerio.dms.plugin.syncmldm.osgi;

/**
 * This class is implemented to extend the default OSGi software 
 * distribution job behavior so that the server side job also collects the
 * results of native code installation commands run on the client.
 * 
 */
public class NativeSoftwareDistributionJob extends OSGiSyncMLDMSoftwareDistributionJob {

    /**
     * The copyright statement
     */
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * (Required) Tells the version of this plugin for use during registration.
     */
    private static final String version = "1.0";

    /**
     * Must override as this class has to have a subclass instance of DMSOSGiSoftwareDistributionJob
     * which manages the native code processing.
     * 
     * @param deviceObject - the device for which this job will occur
     * @return - a new DMSNativeBundleSoftwareDistributionJob
     */
    protected DMSOSGiSoftwareDistributionJob newDMSOSGiSoftwareDistributionJob(Object deviceObject) {
        // Returning the native subclass is what makes the job request and log the native
        // pre-install, install and post-install results in addition to the bundle results.
        return new DMSNativeBundleSoftwareDistributionJob(deviceObject, this);
    }

    /**
     * (Required) Tells the version of this plugin for use during registration.
     */
    public String getVersion() {
        // The registration version is kept separate from the superclass, so this plugin registers
        // under its own "1.0".
        return version;
    }

}
