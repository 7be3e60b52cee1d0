package com.syrerio.dms.plugin.syncmldm;

import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.NotificationJob;

/**
 * This class implements a TEXT_SMS cmd for SyncMLDM devices.
 *
 * A TEXT_SMS cmd only notifies a SyncMLDM device, it does not
 * execute a command on the device.
 */
public class SyncMLDMTextSMSJob extends NotificationJob
{
	public static final String copyright=
	"\n\n(C) Copyright Example Software 2000, 2002\n\n";

	private static final String version = "1.0";

	public String getVersion() {
		return version;
	}

	/**
	 * doJob attaches a text SMS job to the given device object.
	 *
	 */
	public void doJob(Object deviceObject)
		throws DeviceManagementException
	{
		//add job specific to this device object
		DMSTextSMSJob textSMSJob = new DMSTextSMSJob(deviceObject, this);
		((SyncMLDMDeviceObject)deviceObject).setDMSJob(textSMSJob);
	}

}
