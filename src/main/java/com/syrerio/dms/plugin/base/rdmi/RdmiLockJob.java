/*
 * Runs a notification job on one device whose content gets no commands of its own, since
 * buildJobContent only traces. The first doJob call records the device agent name and creates
 * content through the device class. That content is cached, and each call passes it to the
 * device's JobExecutor.
 */
package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.NotificationJob;
import com.syrerio.dms.plugin.base.DeviceContext;
import com.syrerio.dms.plugin.base.JobContent;
import com.syrerio.dms.plugin.base.JobContentCreator;
import com.syrerio.dms.plugin.base.JobExecutor;
import com.syrerio.dms.ras.DMRASTraceLogger;

public class RdmiLockJob extends NotificationJob
{
  public static final String copyright = "\n\n(C)" +
  " Copyright IBM Corp 2000, 2002" +	"\n\n";

  private static final String copyrightString = copyright;
   
    /**
     * Null until the first doJob; built once and reused afterwards.
     */
    private JobContent jobContent;
    
    public String getVersion()
    {
        return "1.1";
    }

	
  private String agentName;

  private void setAgentName(DeviceContext dc)
  {
    agentName = dc.getDeviceAgentName();
  }

  protected String getAgentName()
  {
    return agentName;
  }


   protected void buildJobContent(RdmiDeviceApi api) {
     DMRASTraceLogger.debug(this, "buildJobContent", 3, "buildJobContent");   
   }
  
  public void doJob(Object deviceContext) throws DeviceManagementException
  {
     DeviceContext dc = (DeviceContext) deviceContext;
     DMRASTraceLogger.debug(this, "doJob", 3,
       "Inventory doJob, jobContent = " + jobContent);
     if(jobContent == null)
     {
      setAgentName(dc);
      JobContentCreator deviceClass = (JobContentCreator) dc.getDeviceClass();
      jobContent = deviceClass.createJobContent(this, dc);
      
      // Subclasses can override this protected method to queue commands before the first
      // execution.
      this.buildJobContent((RdmiDeviceApi)jobContent);

     }
     JobExecutor je = JobExecutor.getJobExecutor(dc);
     je.doJob(dc, jobContent);
  }
}
