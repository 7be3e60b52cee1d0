package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.NotificationJob;
import com.syrerio.dms.plugin.base.DeviceContext;
import com.syrerio.dms.plugin.base.JobContent;
import com.syrerio.dms.plugin.base.JobContentCreator;
import com.syrerio.dms.plugin.base.JobExecutor;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * A Job to send a notification to device.
 * The device class must create and pass in a RdmiDeviceApi subclass.
 */
public class RdmiNotificationJob extends NotificationJob {
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   
    private JobContent jobContent;
    private String agentName;

    public String getVersion() {
	return "1.1";
    }

    private void setAgentName(DeviceContext dc) {
	agentName = dc.getDeviceAgentName();
    }

    protected String getAgentName() {
	return agentName;
    }

    /**
     * Only a trace call here; subclasses override it to add the notification work to the device
     * API.
     */
    protected void buildJobContent(RdmiDeviceApi api) {
	DMRASTraceLogger.debug (this, "buildJobContent", 3, "buildJobContent");
    }

    public void doJob(Object deviceContext) throws DeviceManagementException
    {
	DeviceContext dc = (DeviceContext) deviceContext;
	DMRASTraceLogger.debug (this, "doJob", 3, "Inventory doJob, jobContent = " + jobContent);
	
	// jobContent is built only once per job object; a rerun after a resource conflict reuses the
	// same content instead of building it again.
	if (jobContent == null) {
	    // this is a first execution of a job for a given device
	    // but job can be executed several times because of resource conflict
	    setAgentName(dc);
	    // The device class must implement JobContentCreator and return content that is an
	    // RdmiDeviceApi, or these casts throw ClassCastException.
	    JobContentCreator deviceClass = (JobContentCreator)(dc.getDeviceClass());
            jobContent = deviceClass.createJobContent(this, dc);

	    buildJobContent((RdmiDeviceApi)jobContent);
        }
        JobExecutor je = JobExecutor.getJobExecutor(dc);
	je.doJob(dc, jobContent);
    }
}
