/*
 * A device job that runs one command on the device through the ./OSGi/Execute tree. init reads the
 * job parameters and queues a Replace of the exec leaf with the command text, followed by Gets of
 * exitValue and, when output capture is requested, stdout and stderr. After the device replies,
 * complete reads the returned values from results, keyed by leaf path, and turns them into three
 * status parameters and a message. It then maps the status code into the range 1 to 5, clears
 * results and hands off to completeJob. init must run first, because complete reads the two option
 * strings that init stores.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

import com.syrerio.dms.dmapi.DMAPIConstants;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceCommunicationManager;
import com.syrerio.dms.plugin.syncmldm.SyncMLDMDeviceObject;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Hashtable;

public class OSGiCommandExcecutionJob
        extends BaseJob
        implements DMAPIConstants,
        com.syrerio.dms.common.JobConstants {

    public static final String copyright = "\n\n"
                                           + "(C) Copyright Example Vendor 2000, 2002"
                                           + "\n\n";
    protected static final String COMMAND_EXCECUTION_NODE = "./OSGi/Execute";

    // node names
    protected static final String COMMAND_EXCECUTION_EXEC_LEAF = "./OSGi/Execute/exec";
    protected static final String COMMAND_EXCECUTION_STDOUT_LEAF = "./OSGi/Execute/stdout";
    protected static final String COMMAND_EXCECUTION_STDERR_LEAF = "./OSGi/Execute/stderr";
    protected static final String COMMAND_EXCECUTION_EXIT_VALUE_LEAF = "./OSGi/Execute/exitValue";

    // Status Attributes
    private int serverInitiatedStatusCode = 4;
    private String serverInitiatedStatusMessage =
            "Error Detected At Server";

    private String captureCommandOutput = null;
    private String failJobOnNonZeroRC = null;

    public OSGiCommandExcecutionJob(Object deviceObject, DeviceJob dj) {
        super(dj);
        this.deviceObject = (SyncMLDMDeviceObject)deviceObject;

        DMRASTraceLogger.debug(this, "ctor",
                3,
                "DMS JobID=" + dj.getSubmittedJobID());

    }

    public void init() {

        DMRASTraceLogger.debug(this, "init",
                3,
                "");

        boolean done = false;
        String command = null;

        Hashtable jobParameters = getJobParameters();

        // CAPTURE_OUTPUT and FAIL_JOB_ON_NON_ZERO_RC are later compared to exactly "YES"; any
        // other value turns the option off.
        command = (String)jobParameters.get("COMMAND_STRING");
        captureCommandOutput =
                (String)jobParameters.get("CAPTURE_OUTPUT");
        failJobOnNonZeroRC =
                (String)jobParameters.get("FAIL_JOB_ON_NON_ZERO_RC");

        // Writes the command as plain text in chr format, with its size in characters: a
        // six-character command gives "6".
        addSyncMLDMCmd(deviceObject.replaceHandler.buildCmd(deviceObject,COMMAND_EXCECUTION_EXEC_LEAF,
                command,
                "text/plain",
                String.valueOf(command.length()),
                "chr"));

        // The exitValue Get is queued after the Replace, so in the command order it reads the leaf
        // after the command has been written.
        addSyncMLDMCmd(deviceObject.getHandler.buildCmd(COMMAND_EXCECUTION_EXIT_VALUE_LEAF));
        if (captureCommandOutput.equals("YES")) {
            addSyncMLDMCmd(deviceObject.getHandler.buildCmd(COMMAND_EXCECUTION_STDOUT_LEAF));
            addSyncMLDMCmd(deviceObject.getHandler.buildCmd(COMMAND_EXCECUTION_STDERR_LEAF));
        }

    }

    public boolean complete(int statusCode) {

        DMRASTraceLogger.debug(this, "complete",
                3,
                "");

        String message = null;
        String commandExcecutionExitValue = null;
        String[] jobStatusParams =
                new String[3];

        // Device results are read only when the job came back with status 1; any other status
        // keeps an empty message.
        if (statusCode == 1) {
            try
            {
               commandExcecutionExitValue =
                       (String)results.get(COMMAND_EXCECUTION_EXIT_VALUE_LEAF);

               // "NOT_RETURNED" marks a leaf the device did not answer, while "NOT_REQUESTED"
               // below marks output that was never asked for.
               if (commandExcecutionExitValue == null) {
                   commandExcecutionExitValue = "NOT_RETURNED";
               }


               String commandStdOut = "NOT_REQUESTED";
               String commandStdErr = "NOT_REQUESTED";
               if (captureCommandOutput.equals("YES")) {
                   commandStdOut =
                           (String)results.get(COMMAND_EXCECUTION_STDOUT_LEAF);
                   if (commandStdOut == null) {
                       commandStdOut = "NOT_RETURNED";
                   }
                   commandStdErr =
                           (String)results.get(COMMAND_EXCECUTION_STDERR_LEAF);
                   if (commandStdErr == null) {
                       commandStdErr = "NOT_RETURNED";
                   }
               }

               if (failJobOnNonZeroRC.equals("YES")) {
                   // The check is a string comparison with "0". With the option on, an exit value
                   // of "3" turns the status to 4, and so does "00".
                   if (!commandExcecutionExitValue.equals("0")) {
                       statusCode = 4;
                   }
               }
               jobStatusParams[0] = commandExcecutionExitValue;
               jobStatusParams[1] = commandStdOut;
               jobStatusParams[2] = commandStdErr;
               message = "COMMAND_EXECUTION_RESULTS";
            }catch(java.lang.Exception e)
            {
                DMRASTraceLogger.debug(this, "complete",
                        3,
                        e.toString());
                e.printStackTrace();
                statusCode = 4;
                message = e.toString();
            }
        }
        if (message == null) {
            message = "";
        }
        // any unknown status is reported as an error
        switch (statusCode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                break;

            default:
                statusCode = 4;
                break;
        }

        DMRASTraceLogger.debug(this, "complete",
                3,
                "statusCode = " + statusCode + " message=" + message);

        // Results are cleared so that values from this run do not carry over to a later
        // completion.
        results.clear();
        // Set the Device Object 
        deviceObject.jobStatusMsg = message;
        deviceObject.jobStatusParams = jobStatusParams;

        return SyncMLDMDeviceCommunicationManager.completeJob(deviceObject,statusCode);

    }
}
