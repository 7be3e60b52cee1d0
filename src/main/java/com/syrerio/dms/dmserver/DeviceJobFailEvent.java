package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Event reporting that a job failed.
 *
 *
 */
public class DeviceJobFailEvent extends DeviceManagementEvent implements DMRASConstants
{
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

	/**
	 * Possible status values of the event.
	 */
	public static final int JOB_FAILED_DO_RETRY = 3;          // op failed - may retry  e.g. A socket error
	/**
	 * These values match the same-named failure codes in the other job event classes.
	 */
	public static final int JOB_FAILED_DO_NOT_RETRY = 4;      // op failed - should not retry e.g. A file is corrupt


	private int status;
	private String msgOrKey = null;      // the message or message key to be logged
	private Object [] msgParms = null;   // the parms associated with the msgOrKey
	long jobID;

	/**
	 * Constructor for Job fail event
	 *
	 * @param source - the source of the message
	 * @param pervasiveDeviceID - the PervasiveDeviceID object
	 * @param deviceContext - the device context
	 * @param jobID - the job id
	 * @param status - the status
	 * @exception DeviceManagementException
	 *
	 */
	public DeviceJobFailEvent(Object source, PervasiveDeviceID pervasiveDeviceID, Object deviceContext, long jobID,
				  int status) throws DeviceManagementException
	{
		super(source, pervasiveDeviceID, deviceContext);
		DMRASTraceLogger.entry(this, "DeviceJobFailEvent", 0);
		this.status = status;
		this.jobID = jobID;
		DMRASTraceLogger.exit(this, "DeviceJobFailEvent", 0);
	}

	/**
	 * Get status
	 *
	 * @return the int status
	 */
	public int getStatus()
	{
		return status;
	}

	/**
	 * get the job ID
	 *
	 * @return the long job id
	 */
	public long getjobID()
	{
		return jobID;
	}

	/**
	 * Set the message key
	 *
	 * @param messageKey - a String containing the message key
	 */
	public void setMessageKey(String messageKey)
	{
		msgOrKey = messageKey;
	}

	/**
	 * Get the message key
	 *
	 * @return a String containing the message key
	 */
	public String getMessageKey()
	{
		return msgOrKey;
	}

	/**
	 * Set the message parameters
	 *
	 * @param msgparms - the message parameters
	 */
	public void setMessageParms(Object[] msgparms)
	{
		this.msgParms = msgparms;
	}

	/**
	 * Get the message parameters
	 *
	 * @return an object containing the message parameters
	 */
	public Object[] getMessageParms()
	{
		return msgParms;
	}

	/**
	 * Getter for string representation of the fail event
	 *
	 * @return a String representation of the fail event
	 */
	public String toString()
	{
		String returnValue;
		// Only the two failure codes are named; any other status prints "Error".
		String statusAsString = "Error";
		switch(status)
		{
		case JOB_FAILED_DO_RETRY:
			statusAsString = "JOB_FAILED_DO_RETRY";
			break;
		case JOB_FAILED_DO_NOT_RETRY:
			statusAsString = "JOB_FAILED_DO_NOT_RETRY";
			break;
		}
		if(msgOrKey != null){
			// The bundle name is derived from the device's communication manager class name with
			// "Msgs" appended.
			String msg =  DeviceManagementServerServlet.GetMessage(
				msgOrKey,
				msgParms,
				getPervasiveDeviceID().getDeviceCommunicationManagerFullyQualifiedClassName() + "Msgs",
				null);
			returnValue = "DeviceJobFailEvent "
					+ statusAsString
					+ " jobid = "
					+ jobID
					+ " "
					+ getPervasiveDeviceID()
					+ " "
					+ msg;
		}
		else{
			returnValue = "DeviceJobFailEvent "
					+ statusAsString
					+ " jobID = "
					+ jobID
					+ " "
					+ getPervasiveDeviceID();
		}
		return returnValue;
	}

}
