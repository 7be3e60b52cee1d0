package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.NotificationJob;
import com.syrerio.dms.plugin.base.DeviceContext;
import com.syrerio.dms.plugin.base.JobContent;
import com.syrerio.dms.plugin.base.JobContentCreator;
import com.syrerio.dms.plugin.base.JobExecutor;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * This class executes a job by a call to JobExecutor.doJob(deviceContext, jobContent).
 * The JobContent is created once by the device class and then built by buildJobContent.
 * @see NotificationJob
 */
public class RdmiWipeJob
        extends NotificationJob {
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    protected JobContent jobContent;
    protected String agentName;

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
     * Subclasses override this to add wipe settings; this version only writes a trace line.
     */
    protected void buildJobContent(RdmiDeviceApi api) {
        DMRASTraceLogger.debug(this, "buildJobContent", 3, "buildJobContent");
    }


    /**
     * Executes the job.
     *
     * @param deviceContext Device context for this job.
     * @exception DeviceManagementException Thrown when something wrong happen.
     */
    public void doJob(Object deviceContext)
            throws DeviceManagementException {
        DeviceContext dc = (DeviceContext) deviceContext;
        DMRASTraceLogger.debug(this, "doJob", 3,
                "Inventory doJob, jobContent = " + jobContent);
        // Built only on the first run, so changes to buildJobContent do not reach content that is
        // already cached.
        if (jobContent == null) {
            setAgentName(dc);
            JobContentCreator deviceClass = (JobContentCreator) dc.getDeviceClass();
            jobContent = deviceClass.createJobContent(this, dc);
            buildJobContent((RdmiDeviceApi) jobContent);
        }
        JobExecutor je = JobExecutor.getJobExecutor(dc);
        je.doJob(dc, jobContent);
    }
}
