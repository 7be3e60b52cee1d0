package com.syrerio.dms.dmserver;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The interface that defines behavior to carry out processing on the results of <code>DeviceJob</code>s.
 */
public interface ResultsHandlerInterface
{
    static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

    /**
     * Handles the results of a job for a single device.
     */
    public void handleResults(Object results, PervasiveDeviceID pervasiveDeviceID, long jobID, String resultsUniqueKey, String jobOrTaskName, String handlerClassName, HashMap jobParms) throws DeviceManagementException;

    /**
     * Handles the results of a job for a list of devices.
     */
    public void handleResults(Object results, ArrayList deviceIDs, String resultsUniqueKey, long jobID, String parmKey, String parmValue, String handlerClassName, HashMap jobParms) throws DeviceManagementException;
}
