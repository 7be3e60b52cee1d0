/*
 * Runs an inventory scan on one device. The first doJob call records the agent name and gets job
 * content from the device class. buildJobContent then adds a single getInventory command built
 * from the job's scan parameters. Later calls skip the building step and pass the cached content
 * to the device's JobExecutor again.
 */
package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.InventoryJob;
import com.syrerio.dms.plugin.base.DeviceContext;
import com.syrerio.dms.plugin.base.JobContent;
import com.syrerio.dms.plugin.base.JobContentCreator;
import com.syrerio.dms.plugin.base.JobExecutor;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Hashtable;

public class RdmiInventoryJob extends InventoryJob
{
	public static final String copyright = "\n\n(C)" +
	" Copyright IBM Corp 2000, 2002" +	"\n\n";

	private static final String copyrightString = copyright;
	   
   	/**
   	 * Built once by the first doJob and kept, so the getInventory command is queued only once per
   	 * job object.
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

	/**
	 * Adds the inventory scan command, using the scan parameters of this job.
	 */
	protected void buildJobContent(RdmiDeviceApi api) {
          DMRASTraceLogger.debug(this, "buildJobContent", 3, "buildJobContent");   
          // Any of the three scan parameters may be absent; a null then reaches getInventory,
          // which sends it as an empty string.
          Hashtable params = this.getParameters();
          
          api.getInventory((String)params.get("DMS__INV_SCAN_TYPE_PARM"),
                (String)params.get("DMS__INV_SCAN_TABLES_PARM"),
                (String)params.get("DMS__INV_FILE_EXT_PARM"));
                
	}

public void doJob(Object deviceContext) throws DeviceManagementException
{
	   DeviceContext dc = (DeviceContext) deviceContext;
       DMRASTraceLogger.debug(this, "doJob", 3,"Inventory doJob, jobContent = " + jobContent);
	   if(jobContent == null){
	   	setAgentName(dc);
		  JobContentCreator deviceClass = (JobContentCreator) dc.getDeviceClass();
		  jobContent = deviceClass.createJobContent(this, dc);
		  // The cast requires the device class's creator to return content implementing
		  // RdmiDeviceApi, as RdmiJobContent does.
		  this.buildJobContent((RdmiDeviceApi)jobContent);
		  
      
	   }
	   JobExecutor je = JobExecutor.getJobExecutor(dc);
     je.doJob(dc, jobContent);
  
} /* end of doJob */

} /* end of RdmiInventoryJob */
