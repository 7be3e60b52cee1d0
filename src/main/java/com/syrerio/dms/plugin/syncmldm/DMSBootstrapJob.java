/*
 * Bootstrap job that keeps the device object it was built with, leaves init() and process() empty
 * so it adds no commands and ignores every command it receives, and in complete() reports the job
 * to the communication manager with status 1 whatever status it is given.
 */
package com.syrerio.dms.plugin.syncmldm;

import com.ibm.syncml.core.SmlCmd;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Bootstrap job; it sends no commands and completes successfully.
 */
public class DMSBootstrapJob extends DMSJob {

    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * Cast from the untyped constructor argument, so passing any other object type throws
     * ClassCastException at construction; complete() needs it to report the job.
     */
    private SyncMLDMDeviceObject deviceObject;

    public static final String BOOT_PARM_DMACCOUNT_PARM = "BOOT_PARM_DMACCOUNT";
    public static final String BOOT_PARM_WAPURL_PARM    = "BOOT_PARM_WAPURL";
    public static final String BOOT_PARM_DMACCOUNT_URI  = "BOOT_PARM_ACCOUNTURI";
    public static final String BOOT_PARM_DM12ACCOUNT_NAME = "BOOT_PARM_DM12ACCOUNT";
    public static final String BOOT_SECURITY_PARM       = "BOOT_PARM_SECURITY";
    public static final String BOOT_SECURITY_NONE       = "NONE";
    public static final String BOOT_SECURITY_NETWPIN    = "NETWPIN";
    public static final String BOOT_SECURITY_USERPIN    = "USERPIN";
    public static final String BOOT_SECURITY_USERNETWPIN = "USERNETWPIN";

    public static final String BOOT_ATTRIB_NETWPIN = "NETWPIN";
    public static final String BOOT_ATTRIB_USERPIN = "USERPIN";

	public DMSBootstrapJob(Object deviceObject, DeviceJob dj) {
		super(dj);
		this.deviceObject = (SyncMLDMDeviceObject)deviceObject;
		DMRASTraceLogger.debug(1048576L, this, "ctor",
                3, "DMSBootstrapJob with DMS JobID=" + dj.getSubmittedJobID());
	}
    

	/**
	 * Nothing to initialize.
	 */
	public void init() { }

	/**
	 * Commands are ignored.
	 */
	public void process(SmlCmd cmd) { }

	/**
	 * Completes the job as successful whatever the given status.
	 *
	 * @param status the job status (not used)
	 */
	public boolean complete(int status) {
        DMRASTraceLogger.debug(1048576L, this, "complete",
                3, "DMSBootstrapJob complete");
        // The status argument is ignored and 1 is always passed, the value the tree walker job
        // also treats as success; completeJob's result is returned unchanged.
        return SyncMLDMDeviceCommunicationManager.completeJob(deviceObject, 1);
    }

}
