package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * This is the base for command device jobs. Both hooks only trace, so subclasses override them
 * when they need real post-processing.
 */
public abstract class DeviceSyncMLDMCmdJob extends DeviceJob {


    /**
     * Constants
     */
    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    /**
     * Performs housekeeping for jobs that have completed. This
     * default implementation does nothing beyond tracing. Subclasses may override it
     * to do additional post-processing of the inventory.
     *
     * This function is called when the inventory is passed as input.

     * @param inventory
     * the inventory passed as input.
     * @exception DeviceManagementException
     * if post-processing fails.
     */
    public void performPostProcessing(Object inventory) throws DeviceManagementException {
        DMRASTraceLogger.entry(this, "performPostProcessing", 3);
        DMRASTraceLogger.exit(this, "performPostProcessing", 3);
    }

    /**
     * Performs housekeeping for jobs that have completed. This
     * default implementation does nothing beyond tracing. Subclasses may override it
     * to do additional post-processing.

     * @exception DeviceManagementException
     * if post-processing fails.
     */
    public void performPostProcessing() throws DeviceManagementException {
        // The trace uses an empty method name, unlike the overload that takes the inventory.
        DMRASTraceLogger.entry(this, "", 3);
        DMRASTraceLogger.exit(this, "", 3);
    }

}
