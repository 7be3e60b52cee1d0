package com.syrerio.dms.dmserver;

import com.ibm.logging.MessageCatalog;
import com.syrerio.dms.api.AbstractQuery;
import com.syrerio.dms.common.JobConstants;
import com.syrerio.dms.jobapi.server.JMJobInfo;
import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * This is the base class which all job classes must implement.  Implement
 * the doJob method to perform job-specific processing.
 */
public abstract class DeviceJob implements JobConstants, DMRASConstants
{
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

	private static MessageCatalog cat = null;

	/** NLS Messages catalog */
	private static final String NLS_PROPERTIES_FILE = "com.syrerio.dms.dmserver.DeviceManagementServlet";

	/** Common SIPJobs job parameter for device's owner */
	public static final String DMS__DEVICE_OWNER = "DMS__DEVICE_OWNER";

	/** Common SIPJobs job parameter for device's user name */
	public static final String DMS__USER_NAME = "DMS__USER_NAME";
	/** Common SIPJobs job parameter for device's user ID */
	public static final String DMS__USER_ID = "DMS__USER_ID";
	/** Common SIPJobs job parameter for device's user password */
	public static final String DMS__USER_PASSWORD = "DMS__USER_PASSWORD";

	/** Common SIPJobs job parameter for device's current IP address */
	public static final String DMS__DEVICE_IP_ADDRESS = "DMS__DEVICE_IP_ADDRESS";
	/** Common SIPJobs job parameter for device's current domain name server */
	public static final String DMS__DEVICE_DOMAIN_NAME_SERVER = "DMS__DEVICE_DOMAIN_NAME_SERVER";
	/** Common SIPJobs job parameter for device's current gateway */
	public static final String DMS__DEVICE_GATEWAY = "DMS__DEVICE_GATEWAY";
	/** Common SIPJobs job parameter for device's current default gateway */
	public static final String DMS__DEVICE_DEFAULT_GATEWAY = "DMS__DEVICE_DEFAULT_GATEWAY";
	/** Common SIPJobs job parameter for device's current subnet mask */
	public static final String DMS__DEVICE_SUBNET_MASK = "DMS__DEVICE_SUBNET_MASK";

	/** Heterogeneous Job parameter to replace the inventory table */
	public static final String DMS__INV_REPLACE_PARM = "REPLACE";
	/** Heterogeneous Job parameter to update the inventory table */
	public static final String DMS__INV_UPDATE_PARM = "UPDATE";

	public static final String DMS__INV_UPDATE_INSERT_PARM = "INSERT";
	public static final String DMS__INV_UPDATE_DELETE_PARM = "DELETE";
	public static final String DMS__INV_UPDATE_REPLACE_PARM = "REPLACE";
	public static final String DMS__INV_UPDATE_UPDATE_PARM = "UPDATE";

	private Hashtable jobParameters = null;
	private Hashtable deviceParameters = null;
	private Hashtable AllParameters = null;
	private long submittedJobID = 0;
	private JMJobInfo submittedJob;
	private PervasiveDeviceID pervasiveDeviceID = null;
	private Object jobContext = null;

	private boolean initJobCalled = false;

	/**
	 * The names of the parameters which must be provided for the job
	 */
	protected Vector requiredParameters = new Vector();

	private AbstractQuery connectionQuery = null;

	/**
	 * Initialize the data members of the job with the values in the input
	 * parameters
	 *
	 * @param jobParameters Hashtable of device parameters for the job
	 * @param deviceParameters Hashtable of device parameters
	 * @param submittedJobID JobID
	 * @param pervasiveDeviceID PervasiveDeviceID
	 * @param submittedJob the submitted job
	 * @exception DeviceManagementException
	 */
	public void initJob(Hashtable jobParameters, Hashtable deviceParameters,
			    long submittedJobID, PervasiveDeviceID pervasiveDeviceID, JMJobInfo submittedJob)
	    throws DeviceManagementException
	{
		// The entry trace dereferences submittedJob, so a null submittedJob throws
		// NullPointerException here before the once-only check runs.
		DMRASTraceLogger.entry(this, "initJob", 0, "ENTRY -"
				       + " JobID = " + submittedJob.getId()
				       + " deviceID = " + pervasiveDeviceID
				       + " job parms = " + jobParameters
				       + " Device parms = " + deviceParameters);
		// A job may be initialized only once; a second call logs a debug trace and throws
		// DMS_CALL_ONCE without touching the stored fields.
		if(!initJobCalled){
			try
			{
				// The catalog is static and shared by every job, so each first initJob replaces
				// it. If the bundle is missing, cat keeps its old value, which may be null.
				cat = new MessageCatalog(NLS_PROPERTIES_FILE);
			}
			catch (MissingResourceException e)
			{
				String nlserror =
				    "The RAS message file, " + NLS_PROPERTIES_FILE +
				    ", was not found.  Localized RAS messages cannot be displayed.\n";
				System.out.println(nlserror);
			}
			// The hashtables are stored by reference, so later changes made by the caller show
			// through getJobParameters and getDeviceParameters.
			this.jobParameters = jobParameters;
			this.deviceParameters = deviceParameters;
			this.submittedJobID = submittedJobID;
			this.pervasiveDeviceID = pervasiveDeviceID;
			this.submittedJob = submittedJob;

			//if the deviceParameters hashtable is not null then clone it - else set AllParameters
			if((deviceParameters != null) && (deviceParameters.size() > 0))
			{
				// Only a non-empty device table is cloned. Job parameters are then copied on top,
				// so on a duplicate key the job value wins. For example, device {A=1, B=2} and job
				// {B=9} give {A=1, B=9}.
				AllParameters = (Hashtable)deviceParameters.clone();
				//this should nver be null but just check ... copy all parms from jobParameters to AllParameters
				if(jobParameters != null)
				{
					// put all the jobParameters into the AllParameters Hashtable
					Enumeration e = jobParameters.keys();
					while(e.hasMoreElements())
					{
						Object key = e.nextElement();
						AllParameters.put(key,jobParameters.get(key));
					}
				}
			}
			else //no deviceParameters
			{
				//just use the jobParameters hashtable for AllParameters
				AllParameters = jobParameters;
			}
			DMRASTraceLogger.exit(this, "initJob", 0, this);
		}
		else{
			DMRASTraceLogger.debug(262144L, this, "initJob", 0,
					       "initJob method already called");
			// This relies on cat having been loaded by an earlier call; if that load failed, cat
			// is null and this line throws NullPointerException instead.
			throw new DeviceManagementException(cat.getMessage("DMS_CALL_ONCE","initJob"));
		}
	}

	/**
	 * Perform pre-processing needed by the job.
	 *
	 * Default pre-processing just checks for the required parameters.
	 * Throws a DeviceManagementException.if a required parameter is not found
	 *
	 *
	 * @exception DeviceManagementException
	 */
	void performPreProcessing() throws DeviceManagementException
	{
		DMRASTraceLogger.entry(this, "performPreProcessing", 0);

		// The catalog is loaded here only if no initJob has loaded it, so preprocessing can still
		// build its missing-parameter message.
		if (cat == null){
			try
			{
				cat = new MessageCatalog(NLS_PROPERTIES_FILE);
			}
			catch (MissingResourceException e)
			{
				String nlserror =
				    "The RAS message file, " + NLS_PROPERTIES_FILE +
				    ", was not found.  Localized RAS messages cannot be displayed.\n";
				System.out.println(nlserror);
			}
		}
		// make sure all the required parameters are present in the hashtables
		try
		{
			// A name counts as present if it is a key in either table; both tables must be
			// non-null, or the check throws NullPointerException.
			Enumeration requiredParameterNames = getRequiredParameterNames();
			while (requiredParameterNames.hasMoreElements())
			{
				String requiredParameterName = (String) requiredParameterNames.nextElement();
				if ((jobParameters.containsKey(requiredParameterName)) ||
				    (deviceParameters.containsKey(requiredParameterName)))
				{
					// good
				}
				else
				{
					DMRASTraceLogger.debug(262144L, this, "performPreProcessing", 0,
							       "required parameter " + requiredParameterName + " missing");
					throw new DeviceManagementException(cat.getMessage("DMS_MISSING_PARM",requiredParameterName));
				}
			}
		}
		catch (Exception e)
		{
			DMRASTraceLogger.exception(this, "performPreProcessing", 0, e);
			throw new DeviceManagementException(e.toString());
		}
		DMRASTraceLogger.exit(this, "performPreProcessing", 0);
	}

	/**
	 * The implementation of this method must perform the actual work required for the job
	 * as specified in the job definition.
	 *
	 * @param jobData Java Object, optionally containing device data for the job.
	 * @exception DeviceManagementException
	 */
	public abstract void doJob(Object jobData) throws DeviceManagementException;

	/**
	 * Perform post-processing after the job has run.
	 *
	 * Default post-processing does nothing.
	 *
	 *
	 * @exception DeviceManagementException
	 */
	void performPostProcessing() throws DeviceManagementException
	{
		DMRASTraceLogger.entry(this, "performPostProcessing", 0);
		DMRASTraceLogger.exit(this, "performPostProcessing", 0);
	}

	/**
	 * Perform post-processing with the job results.
	 *
	 * Default post-processing does nothing.
	 *
	 * @exception DeviceManagementException
	 */
	void performPostProcessing(Object results) throws DeviceManagementException
	{
		DMRASTraceLogger.entry(this, "performPostProcessing", 0);
		DMRASTraceLogger.exit(this, "performPostProcessing", 0);
	}

	/**
	 * Returns the job version.
	 */
	public abstract String getVersion();

	/**
	 * The query is only stored here; this class never reads it itself.
	 */
	public void setConnectionQuery(AbstractQuery theQuery)
	{
		connectionQuery = theQuery;
	}

	public AbstractQuery getConnectionQuery()
	{
		return connectionQuery;
	}

	protected void setJobContext(Object jobContext)
	{
		this.jobContext = jobContext;
	}

	/**
	 * Returns the job context.
	 *
	 * @return The job context
	 */
	public Object getJobContext()
	{
		DMRASTraceLogger.debug(this, "getJobContext", 0, String.valueOf(jobContext));
		return jobContext;
	}


	/**
	 * Gets the pervasive device objects ID.
	 *
	 * @return pervasiveDeviceID
	 */
	public PervasiveDeviceID getPervasiveDeviceID()
	{
		// This throws NullPointerException if called before initJob has set a device ID.
		DMRASTraceLogger.debug(this, "getPervasiveDeviceID", 0, pervasiveDeviceID.toString());
		return pervasiveDeviceID;
	}

	/**
	 * Gets the Hashtable of job parameters
	 *
	 * @return Hashtable of job parameters
	 */
	public Hashtable getJobParameters()
	{
		// This throws NullPointerException when jobParameters is null.
		DMRASTraceLogger.debug(this, "getJobParameters", 0, jobParameters.toString());
		return jobParameters;
	}

	public Hashtable getDeviceParameters()
	{
		DMRASTraceLogger.debug(this, "getDeviceParameters", 0, String.valueOf(deviceParameters));
		return deviceParameters;
	}


	/**
	 * retrieve the job and device parameters
	 */
	public Hashtable getParameters()
	{
		// This throws NullPointerException when both parameter tables were null or empty at
		// initJob time.
		DMRASTraceLogger.debug(this, "getParameters", 0, AllParameters.toString());
		return AllParameters;
	}

	/**
	 * Gets the jobID
	 *
	 * @return Current jobID
	 */
	public long getSubmittedJobID()
	{
		DMRASTraceLogger.debug(this, "getSubmittedJobID", 0, (new Long(submittedJobID)).toString());
		return submittedJobID;
	}

	/**
	 * Gets the submitted job
	 *
	 * @return the submitted job
	 */
	public JMJobInfo getSubmittedJob()
	{
		return submittedJob;
	}


	/**
	 * Return the enumeration of the required parameters
	 *
	 * @return Enumeration
	 */
	protected Enumeration getRequiredParameterNames()
	{
		DMRASTraceLogger.debug(this, "getRequiredParameterNames", 0, requiredParameters.toString());
		return requiredParameters.elements();
	}


	/**
	 * Converts the fields to String.
	 * @return String
	 */
	public String toString() {
		String returnValue;
		// A null submittedJob is treated as meaning initJob has not run yet.
		if (submittedJob != null)
			returnValue = "DeviceJob<"
					+ submittedJob.getType() + ":"
					+ submittedJob.getId() + ">";
		else
			returnValue = "DeviceJob< not inited yet>";
		return returnValue;
	}

}
