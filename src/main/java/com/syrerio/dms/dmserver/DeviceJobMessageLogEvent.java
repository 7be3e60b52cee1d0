package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Event carrying a job message to be logged.
 *
 *
 */
public class DeviceJobMessageLogEvent extends DeviceManagementEvent implements DMRASConstants
{
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

	private String msgOrKey = null;      // the message or message key to be logged
	private Object [] msgParms = null;   // the parms associated with the msgOrKey
	/**
	 * -1 means no job ID has been set with setJobID.
	 */
	long jobID = -1;

	/**
	 * Event constructor without message key
	 *
	 * @param source - the source of the message
	 * @param pervasiveDeviceID - the PervasiveDeviceID object
	 * @param deviceContext - the device context
	 * @exception DeviceManagementException
	 *
	 */
	public DeviceJobMessageLogEvent(Object source, PervasiveDeviceID pervasiveDeviceID, Object deviceContext)
		throws DeviceManagementException
	{
		super(source, pervasiveDeviceID, deviceContext);
		DMRASTraceLogger.entry(this, "DeviceJobMessageLogEvent", 0);
		DMRASTraceLogger.exit(this, "DeviceJobMessageLogEvent", 0);
	}

	/**
	 * Event constructor with message key
	 *
	 * @param source - the source of the message
	 * @param pervasiveDeviceID - the PervasiveDeviceID object
	 * @param deviceContext - the device context
	 * @param messageKey - the key for the message
	 * @param msgParms - the parameters for the message
	 * @exception DeviceManagementException
	 *
	 */
	public DeviceJobMessageLogEvent(Object source, PervasiveDeviceID pervasiveDeviceID, Object deviceContext,
									String messageKey, Object [] msgParms) throws DeviceManagementException
	{
		// The key and parameters are stored as given; the parameter array is kept by reference.
		super(source, pervasiveDeviceID, deviceContext);
		DMRASTraceLogger.entry(this, "DeviceJobMessageLogEvent", 0);
		this.msgOrKey = messageKey;
		this.msgParms = msgParms;
		DMRASTraceLogger.exit(this, "DeviceJobMessageLogEvent", 0);
	}

	/**
	 * Set the job ID
	 *
	 * @param job_id Job Id
	 */
	public void setJobID(long job_id)
	{
		jobID = job_id;
	}

	/**
	 * Get the job ID
	 *
	 * @return a long indicating the ID of the job
	 */
	public long getJobID()
	{
		return jobID;
	}

	/**
	 * Set the message key
	 *
	 * @param messageKey - the message key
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
	 * @param msgparms a set of objects with parameters for the message
	 */
	public void setMessageParms(Object[] msgparms)
	{
		this.msgParms = msgparms;
	}

	/**
	 * Get the message parameters
	 *
	 * @return an object containing parameters for the message
	 */
	public Object[] getMessageParms()
	{
		return msgParms;
	}

	/**
	 * Getter for string representation of the message log event
	 *
	 * @return a String representation of the message log event
	 */
	public String toString()
	{
		String returnValue;
		String statusAsString = "MESSAGE_LOGGED";
		if(msgOrKey != null){
			String msg =  DeviceManagementServerServlet.GetMessage(
				msgOrKey,
				msgParms,
				getPervasiveDeviceID().getDeviceCommunicationManagerFullyQualifiedClassName() + "Msgs",
				null);
			// There is no space before "jobid", so the device text runs straight into it in the
			// output.
			returnValue = "DeviceJobMessageLogEvent "
					+ statusAsString
					+ " "
					+ getPervasiveDeviceID()
					+ "jobid = "
					+ jobID
					+ " "
					+ msg;
		}
		else{
			// Without a key only the status text, device and job ID are shown.
			returnValue = "DeviceJobMessageLogEvent "
					+ statusAsString
					+ " "
					+ getPervasiveDeviceID()
					+ "jobid = "
					+ jobID;
		}
		return returnValue;
	}

}
