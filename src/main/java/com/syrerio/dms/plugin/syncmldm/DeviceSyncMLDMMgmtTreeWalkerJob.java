package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * This is the base for tree walker device jobs. Both post-processing hooks only trace entry and
 * exit.
 */
public abstract class DeviceSyncMLDMMgmtTreeWalkerJob extends DeviceJob {

    /**
    * Constants
    */
    public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    /**
     * Performs housekeeping for jobs that have completed. This
     * default implementation does nothing beyond tracing. Subclasses may override it
     * to do additional post-processing of the inventory.
     *
     *  This function is called when the inventory is passed as input.
     *
     * @param inventory
     * the inventory passed as input.
     * @exception DeviceManagementException
     * if post-processing fails.
     */
    public void performPostProcessing(Object inventory) throws DeviceManagementException {
        // Trace entries from both overloads use an empty method name, so the log cannot tell them
        // apart.
        DMRASTraceLogger.entry(this, "", 3);
        DMRASTraceLogger.exit(this, "", 3);
    }

    /**
     * Performs housekeeping for jobs that have completed. This
     * default implementation does nothing beyond tracing. Subclasses may override it
     * to do additional post-processing.
     *
     * @exception DeviceManagementException
     * if post-processing fails.
     */
    public void performPostProcessing() throws DeviceManagementException {
        DMRASTraceLogger.entry(this, "", 3);
        DMRASTraceLogger.exit(this, "", 3);
    }
}
