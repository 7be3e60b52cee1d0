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
public class RdmiTextSMSJob
        extends NotificationJob {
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
     * Hook for subclasses; this base version only writes a trace line.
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
                "Text SMS doJob, jobContent = " + jobContent);
        // Content is created and built only on the first run; later calls reuse it, and the agent
        // name is taken from the first device context.
        if (jobContent == null) {
            setAgentName(dc);
            JobContentCreator deviceClass = (JobContentCreator) dc.getDeviceClass();
            jobContent = deviceClass.createJobContent(this, dc);
            // The cast requires the device class to return content that is an RdmiDeviceApi.
            buildJobContent((RdmiDeviceApi) jobContent);
        }
        JobExecutor je = JobExecutor.getJobExecutor(dc);
        je.doJob(dc, jobContent);
    }
}
