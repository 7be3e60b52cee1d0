package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Event reporting the outcome of an asynchronous job.
 *
 *
 */
public class DeviceJobAsyncEvent extends DeviceManagementEvent implements DMRASConstants
{
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

       /**
        * Possible status values of the event.
        */
	public static final int JOB_COMPLETED = 1;                // the op completed successfully
	/**
	 * Status codes skip 0, so the default value of an int field matches none of them.
	 */
	public static final int JOB_REJECTED = 2;                 // the op was rejected
	public static final int JOB_FAILED_DO_RETRY = 3;          // op failed - may retry  e.g. A socket error
	public static final int JOB_FAILED_DO_NOT_RETRY = 4;      // op failed - should not retry e.g. A file is corrupt


	private int status;
	private String msgOrKey = null;      // the message or message key to be logged
	private Object [] msgParms = null;   // the parms associated with the msgOrKey
	long jobID;

	/**
	 * Constructor for a job asynchronous data event
	 *
	 * @param source - the source of the message
	 * @param pervasiveDeviceID - the device ID
	 * @param deviceContext - the context
	 * @param jobID - the job id
	 * @param status - the job status
	 * @exception DeviceManagementException
	 */
	public DeviceJobAsyncEvent(Object source, PervasiveDeviceID pervasiveDeviceID, Object deviceContext, long jobID,
				   int status) throws DeviceManagementException
	{
		super(source, pervasiveDeviceID, deviceContext);
		DMRASTraceLogger.entry(this, "DeviceJobAsyncEvent", 0);
		this.status = status;
		this.jobID = jobID;
		DMRASTraceLogger.exit(this, "DeviceJobAsyncEvent", 0);
	}

	/**
	 * Get the status
	 *
	 * @return the int status
	 */
	public int getStatus()
	{
		return status;
	}

	/**
	 * Get the jobID
	 *
	 * @return the long jobID
	 */
	public long getjobID()
	{
		return jobID;
	}

	/**
	 * Set the message key
	 *
	 * @param messageKey - the key for the message
	 */
	public void setMessageKey(String messageKey)
	{
		msgOrKey = messageKey;
	}

	/**
	 * Get the message key
	 *
	 * @return the message Key
	 */
	public String getMessageKey()
	{
		return msgOrKey;
	}

	/**
	 * Set the message parms
	 *
	 * @param msgparms - the message parameters
	 */
	public void setMessageParms(Object[] msgparms)
	{
		this.msgParms = msgparms;
	}

	/**
	 * Get the message parms
	 *
	 * @return the message parms
	 */
	public Object[] getMessageParms()
	{
		return msgParms;
	}


	/**
	 * Returns string representation
	 *
	 * @return the String representation
	 */
	public String toString()
	{
		String returnValue;
		// Any status outside the four constants is shown as "Error".
		String statusAsString = "Error";
		switch(status)
		{
		case JOB_COMPLETED:
			statusAsString = "JOB_COMPLETED";
			break;
		case JOB_REJECTED:
			statusAsString = "JOB_REJECTED";
			break;
		case JOB_FAILED_DO_RETRY:
			statusAsString = "JOB_FAILED_DO_RETRY";
			break;
		case JOB_FAILED_DO_NOT_RETRY:
			statusAsString = "JOB_FAILED_DO_NOT_RETRY";
			break;
		}
		// Message text is looked up in a bundle whose name is the device communication manager's
		// fully qualified class name plus "Msgs".
		if(msgOrKey != null){
			String msg =  DeviceManagementServerServlet.GetMessage(
				msgOrKey,
				msgParms,
				getPervasiveDeviceID().getDeviceCommunicationManagerFullyQualifiedClassName() + "Msgs",
				null);
			returnValue = "DeviceJobAsyncEvent "
					+ statusAsString
					+ " jobid = "
					+ jobID
					+ " "
					+ getPervasiveDeviceID()
					+ " "
					+ msg;
		}
		else{
			// Without a message key only the status, job ID and device are shown.
			returnValue = "DeviceJobAsyncEvent "
					+ statusAsString
					+ " jobID = "
					+ jobID
					+ " "
					+ getPervasiveDeviceID();
		}
		return returnValue;
	}

}
