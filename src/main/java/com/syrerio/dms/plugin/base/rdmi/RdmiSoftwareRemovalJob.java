package com.syrerio.dms.plugin.base.rdmi;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.SoftwareRemovalJob;
import com.syrerio.dms.plugin.base.DeviceContext;
import com.syrerio.dms.plugin.base.JobContent;
import com.syrerio.dms.plugin.base.JobContentCreator;
import com.syrerio.dms.plugin.base.JobExecutor;

/**
 * Manages execution of a software removal job.
 */

public class RdmiSoftwareRemovalJob extends SoftwareRemovalJob {

	/**
	 * copyright notice
	 */
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private static final String copyrightString = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";


	/**
	 * job content, built on the first doJob call
	 */
	private JobContent jobContent;

	/**
	 * Gets the job plug-in version.
	 */
	public String getVersion() {
		return "1.1";
	}

	/**
	 * Populates the RdmiDeviceApi with tasks to perform during
	 * the doJob method by calling its various methods.
	 *
	 * @param api   an RdmiDeviceApi used to execute tasks during
	 *              the doJob method.
	 */
	protected void buildJobContent(RdmiDeviceApi api) throws DeviceManagementException {

		// The URL comes from the job parameters. If the parameter is absent, null is passed to
		// putPackage.
		String pkgUrl = (String) getJobParameters().get("DMS__URL_OF_SOFTWARE_PACKAGE");

		api.putPackage(pkgUrl);

		// refresh inventory after sending the package
		api.getInventory(null, "NATIV_SWARE,INST_NATIV_SWARE,DEV_CARD,INST_DEV_CARD,DB_INFO,INST_DB_INFO", null);
	}

	/**
	 * Removes a software by invoking an JobExecutor#doJob method.
	 *
	 * @param deviceContext     DeviceContext
	 */
	public void doJob(Object deviceContext) throws DeviceManagementException {

		DeviceContext dc = (DeviceContext)deviceContext;

		// create a job content
		if (jobContent == null) {

			JobContentCreator deviceClass = (JobContentCreator)dc.getDeviceClass();
			jobContent = deviceClass.createJobContent(this, dc);
			buildJobContent((RdmiDeviceApi)jobContent);
		}

		// create a job executor
		JobExecutor je = JobExecutor.getJobExecutor(dc);
		// Executes the queued tasks for this device context.
		je.doJob(dc, jobContent);
	}
}
