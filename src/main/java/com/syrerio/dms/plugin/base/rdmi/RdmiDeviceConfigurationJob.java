package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.dmserver.DeviceConfigurationJob;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.plugin.base.DeviceContext;
import com.syrerio.dms.plugin.base.JobContent;
import com.syrerio.dms.plugin.base.JobContentCreator;
import com.syrerio.dms.plugin.base.JobExecutor;

/**
   The RdmiDeviceConfigurationJob builds its job content once through
   the device class and runs it with the JobExecutor.
 */
public class RdmiDeviceConfigurationJob extends DeviceConfigurationJob
{
	/**
	   Copyright information.
	 */
	public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
		
	/**
	   Copyright information string.
	 */
	private static final String copyrightString = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
	
	private JobContent jobContent;
	private String agentName;

	public RdmiDeviceConfigurationJob() 
	{
		super();
	}

        public String getVersion()
        {
                return "1.1";
        }

 	private void setAgentName(DeviceContext dc)
 	{
 		this.agentName = dc.getDeviceAgentName();
 	}
 	
 	protected String getAgentName()
 	{
 		return this.agentName;
 	}
	
	protected void buildJobContent(RdmiDeviceApi api)
	{
		api.setPreferences(getParameters());
	}
	
	/**
	   The doJob creates the RdmiJobContent, and sends it to the
	   Jobs Execution Engine configured in the JobExecutor
	   @param deviceContext the DeviceContext
	 */
	public void doJob(Object deviceContext) 
		throws DeviceManagementException
	{	
		DeviceContext dc = (DeviceContext)deviceContext;
		// Content is created and built once per job object; later calls reuse the same content and
		// only run it again.
		if (this.jobContent == null) {
			this.setAgentName(dc);
			
			// Create the jobContent
			JobContentCreator deviceClass = (JobContentCreator)dc.getDeviceClass();
			// The device class must implement JobContentCreator, and its content must implement
			// RdmiDeviceApi, or the casts throw ClassCastException.
			this.jobContent = deviceClass.createJobContent(this,dc);
			this.buildJobContent((RdmiDeviceApi) this.jobContent);
		}
		
		// Run the job content with the JobExecutor
		com.syrerio.dms.plugin.base.JobExecutor je = com.syrerio.dms.plugin.base.JobExecutor.getJobExecutor(dc);
		je.doJob(dc, jobContent);
	}
}
