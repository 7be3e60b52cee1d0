package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * Event reporting that processing of a job is complete, with its status
 * and optional results.
 *
 *
 */
public class DeviceJobProcessingCompleteEvent extends DeviceManagementEvent implements DMRASConstants
{
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

       /**
	 * Possible status values of the event.
	 */
	public static final int JOB_COMPLETED = 1;                // the op completed successfully
	public static final int JOB_REJECTED = 2;                 // the op was rejected
	/**
	 * Codes 6, 7 and 10 are not defined here, so such statuses print as "ERROR".
	 */
	public static final int JOB_DELAYED = 5;                  // the op was delayed do not resubmit
	public static final int JOB_DELAYED_BY_SERVER = 8;        //the operation was delayed by the server ... don't resubmit
	public static final int CONDITION_NOT_MET = 9;            //a required condition was not met ... do not resubmit
	public static final int IN_PROGRESS = 11;                 //for async jobs ... this is used when the handler is waiting for the operation to complete
	public static final int JOB_FAILED_DO_RETRY = 3;          // op failed - may retry  e.g. A socket error
	public static final int JOB_FAILED_DO_NOT_RETRY = 4;      // op failed - should not retry e.g. A file is corrupt


	private int status;
	/**
	 * Results are optional and may stay null when the two-argument constructor form without
	 * results is used.
	 */
	private Object results = null;
	private String msgOrKey = null;      // the message or message key to be logged
	private Object [] msgParms = null;   // the parms associated with the msgOrKey

	/**
	 * Constructor of Device Job process completed event
	 *
	 * @param source - the source of the message
	 * @param pervasiveDeviceID - the PervasiveDeviceID object
	 * @param deviceContext - the device context
	 * @param status - the status
	 * @exception DeviceManagementException
	 */
	public DeviceJobProcessingCompleteEvent(Object source, PervasiveDeviceID pervasiveDeviceID, Object deviceContext,
						int status) throws DeviceManagementException
	{
		super(source, pervasiveDeviceID, deviceContext);
		DMRASTraceLogger.entry(this, "DeviceJobProcessingCompleteEvent", 0);
		this.status = status;
		DMRASTraceLogger.exit(this, "DeviceJobProcessingCompleteEvent", 0);
	}

	/**
	 * Constructor of Device Job process completed event
	 *
	 * @param source - the source of the message
	 * @param pervasiveDeviceID - the PervasiveDeviceID object
	 * @param deviceContext - the device context
	 * @param status - the status
	 * @param results - the results object from any queries that may have been run
	 * @exception DeviceManagementException
	 */
	public DeviceJobProcessingCompleteEvent(Object source, PervasiveDeviceID pervasiveDeviceID, Object deviceContext,
						int status, Object results)
	    throws DeviceManagementException
	{
		super(source, pervasiveDeviceID, deviceContext);
		DMRASTraceLogger.entry(this, "DeviceJobProcessingCompleteEvent", 0);
		this.status = status;
		this.results = results;
		DMRASTraceLogger.exit(this, "DeviceJobProcessingCompleteEvent", 0);
	}

	/**
	 * Getter for the status
	 *
	 * @return an int containing the status
	 */
	public int getStatus()
	{
		return status;
	}

	/**
	 * Getter for the result
	 *
	 * @return an Object containing the results
	 */
	public Object getResults()
	{
		return results;
	}

	/**
	 * Setter for the result
	 *
	 * @param r an Object containing the results
	 */
	public void setResults(Object r)
	{
		this.results = r;
	}

	/**
	 * Setter for message key
	 *
	 * @param messageKey a String containing the message
	 */
	public void setMessageKey(String messageKey)
	{
		this.msgOrKey = messageKey;
	}

	/**
	 * Getter for message key
	 *
	 * @return a String containing the message
	 */
	public String getMessageKey()
	{
		return msgOrKey;
	}

	/**
	 * Setter for message parameters
	 *
	 * @param msgparms an Object containing the message parameters
	 */
	public void setMessageParms(Object[] msgparms)
	{
		this.msgParms = msgparms;
	}

	/**
	 * Getter for message parameters
	 *
	 * @return an Object containing the message parameters
	 */
	public Object[] getMessageParms()
	{
		return msgParms;
	}

	/**
	 * Getter for string representation of the Job processing complete event
	 */
	public String toString()
	{
		String statusAsString = "ERROR";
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
		case CONDITION_NOT_MET:
			statusAsString = "CONDITION_NOT_MET";
			break;
		case JOB_DELAYED:
			statusAsString = "JOB_DELAYED";
			break;
		case JOB_DELAYED_BY_SERVER:
			statusAsString = "JOB_DELAYED_BY_SERVER";
			break;
		case IN_PROGRESS:
			statusAsString = "IN_PROGRESS";
			break;
		}
		String returnValue;
		// The message is added only for failure, delay, rejection and unmet-condition statuses.
		// JOB_COMPLETED, IN_PROGRESS and JOB_DELAYED_BY_SERVER never show it, even when a key is
		// set.
		if(((status == JOB_FAILED_DO_RETRY) ||
		    (status == JOB_DELAYED) ||
		    (status == CONDITION_NOT_MET) ||
		    (status == JOB_REJECTED) || (status == JOB_FAILED_DO_NOT_RETRY)) &&
		    (msgOrKey != null)){
			String msg =  DeviceManagementServerServlet.GetMessage(
				msgOrKey,
				msgParms,
				getPervasiveDeviceID().getDeviceCommunicationManagerFullyQualifiedClassName() + "Msgs",
				null);
			returnValue = "DeviceJobProcessingCompleteEvent "
					+ statusAsString
					+ " "
					+ getPervasiveDeviceID()
					+ " "
					+ msg;
		}
		else{
			returnValue = "DeviceJobProcessingCompleteEvent "
					+ statusAsString
					+ " "
					+ getPervasiveDeviceID();
		}
		return returnValue;
	}

}
