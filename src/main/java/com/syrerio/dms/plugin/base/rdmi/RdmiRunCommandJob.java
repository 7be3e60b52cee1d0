/*
 * Runs a command on a device as a notification job. On the first doJob call it asks the device
 * class for job content, fills it through the RdmiDeviceApi calls in buildJobContent, then hands
 * it to that device's JobExecutor. The content is kept in jobContent, so a rerun reuses it instead
 * of adding the command again.
 */
package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.NotificationJob;
import com.syrerio.dms.plugin.base.DeviceContext;
import com.syrerio.dms.plugin.base.JobContent;
import com.syrerio.dms.plugin.base.JobContentCreator;
import com.syrerio.dms.plugin.base.JobExecutor;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Hashtable;

/**
 * A Job to send a command to a device.
 */
public class RdmiRunCommandJob extends NotificationJob {
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    public static final String JOB_PARM_COMMAND_STRING = "COMMAND_STRING";
    public static final String JOB_PARM_COMMAND_STDIN = "COMMAND_STDIN";
    public static final String COMMAND_STDIN_TARGET = "runcommandstdin";
    
    private JobContent jobContent;
    private String agentName;

    public RdmiRunCommandJob() {
    }

    public String getVersion() {
	return "1.1";
    }

    private void setAgentName(DeviceContext dc) {
	agentName = dc.getDeviceAgentName();
    }

    protected String getAgentName() {
	return agentName;
    }
    
    protected void buildJobContent(RdmiDeviceApi api)
    {
	DMRASTraceLogger.debug (this, "buildJobContent", 3, "buildJobContent");
	Hashtable params = getParameters();
	// The stdin file is optional; when given, its putFile call to the runcommandstdin target comes
	// before executeCommand.
	String stdinURL = (String) params.get(JOB_PARM_COMMAND_STDIN);
	if (stdinURL != null)
	    api.putFile(stdinURL, COMMAND_STDIN_TARGET);
	api.executeCommand((String) params.get(JOB_PARM_COMMAND_STRING), true);
    }
    
    public void doJob(Object deviceContext) throws DeviceManagementException
    {
	DeviceContext dc = (DeviceContext) deviceContext;
	DMRASTraceLogger.debug (this, "doJob", 3, "Inventory doJob, jobContent = " + jobContent);
	
	// Built once per job object; the device class must implement JobContentCreator and return
	// content that is an RdmiDeviceApi, or the casts throw ClassCastException.
	if (jobContent == null) {
	    // this is a first execution of a job for a given device
	    // but job can be executed several times because of resource conflict
	    setAgentName(dc);
	    JobContentCreator deviceClass = (JobContentCreator)(dc.getDeviceClass());
            jobContent = deviceClass.createJobContent(this, dc);

            buildJobContent((RdmiDeviceApi)jobContent);
        }
        JobExecutor je = JobExecutor.getJobExecutor(dc);
	je.doJob(dc, jobContent);
    }
}
