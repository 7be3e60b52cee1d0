package com.syrerio.dms.jobapi.server;

import com.ibm.logging.MessageCatalog;
import com.syrerio.dms.common.CipherUtils;
import com.syrerio.dms.common.DBConstants;
import com.syrerio.dms.common.DBOperation;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.common.QueryParser;
import com.syrerio.dms.dmserver.DeviceJob;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.DeviceManagementServerServlet;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.dmserver.ResultsHandlerInterface;
import com.syrerio.dms.dmserver.event.DMSEvent;
import com.syrerio.dms.dmserver.event.DMSEventManager;
import com.syrerio.dms.ras.DMRASTraceLogger;
import com.syrerio.dms.sm.SubscriptionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.TimeZone;

public class JMServer  implements JMServerInterface, DBConstants  {
	public final static String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";  
	private  static final String copyrightNotice = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private static MessageCatalog cat = null;
	private static final String NLS_PROPERTIES_FILE =
		"com.syrerio.dms.dmserver.DeviceManagementServlet";
	private JMServer serverObject = null;
	private static final int ROLLING_INTERVAL = 0;
	private static final int FIXED_INTERVAL = 1;
	private static int periodic_job_method = 0;
	// this is needed in case properties file is not found and the Max History 
	// size is initialized by default
	private static int max_periodic_job_entries = 25;
	private static int MESSAGE_PARMS_MAX_LEN = 30720;
	private InteractiveJobs notifier = null;
	private static boolean InteractiveJobsSupported = true;
	
	private Hashtable eligibleJobsTable = new Hashtable();
	private Hashtable activeJobsTable = new Hashtable();



	/**
	 * Construction needs database connection pooling and fails if pooling cannot start. The
	 * configuration bundle and column size are optional, and the defaults are used when they are
	 * missing.
	 */
	public JMServer() throws DeviceManagementException {
		PropertyResourceBundle configBundle = null;

		try {
			cat =
				new MessageCatalog(
					"com.syrerio.dms.dmserver.DeviceManagementServlet");
		} catch (MissingResourceException e) {
			System.out.println(
				"The RAS message file, com.syrerio.dms.dmserver.DeviceManagementServlet, was not found.  Localized RAS messages cannot be displayed.\n");
		}

		try {
			DBOperation.initConnectionPooling();
		} catch (DMCommonException d) {
			throw new DeviceManagementException(
				"DMS_SERVEREXCEPTION",
				"com.syrerio.dms.dmserver.DeviceManagementServlet",
				d);
		}

		try {
			// now that I know that I have a raw connection,  initialize the sleepy interactive jobs
			if (InteractiveJobsSupported) {
				notifier = new InteractiveJobs();
			}

			configBundle =
				(PropertyResourceBundle) PropertyResourceBundle.getBundle(
					"Transaction");
				
			String periodicJobMethod =
				configBundle.getString("PeriodicJobMethod");
			// Any PeriodicJobMethod value other than "fixed" leaves the rolling method in place.
			if (periodicJobMethod.equalsIgnoreCase("fixed"))
				periodic_job_method = FIXED_INTERVAL;

			String periodicJobEntries =
				configBundle.getString("MaxPeriodicJobHistory");
				
			// If MaxPeriodicJobHistory is not a number, the default of 25 is kept.
			if (periodicJobEntries != null) {
				try {
					Integer parsedEntries = new Integer(periodicJobEntries.trim());
					int temp = parsedEntries.intValue();
					max_periodic_job_entries = temp;
				} catch (Exception ee) {
				// do nothing
				}
			}

		} catch (Exception e2) {
			// do nothing
			// default will be used
			DMRASTraceLogger.debug(this, "JMServer", 0,e2.getMessage());
		}
		
		DBRequest dbReq = new DBRequest(); 
		int index = 0;
		ArrayList list = new ArrayList();
		try {
			list = dbReq.getTableColumns("ACTIVE_JOB_HISTORY");
		}
		catch (DMCommonException dmc) {
			// default column length will be used
		}
		
		// look for the MESSAGE_PARMS column to get its maximum length
		while (index < list.size()) {
				HashMap rec = (HashMap) list.get(index);
				if ("MESSAGE_PARMS".equals(rec.get("COLUMN_NAME")) && rec.get("MAX_SIZE") != null) {
					MESSAGE_PARMS_MAX_LEN = ((Integer)rec.get("MAX_SIZE")).intValue();
					break;
				}
				index++;
		}
		

	}

	public void init() {

	}

	public static void setInteractiveJobsSupported(
		boolean interactiveJobsAreSupported) {
		InteractiveJobsSupported = interactiveJobsAreSupported;
	}

	public boolean getInteractivejobsSupported() {
		return InteractiveJobsSupported;
	}

	/*  
	 * return true if work to do else false.
	 * 
	 */
	public boolean workToDo(PervasiveDeviceID pervasiveDeviceID) {
		EligibleJobs ej = null;
		boolean result = false;
		ej = getEligibleJobs(pervasiveDeviceID);
		if (ej == null)
			result = false;
		else {
			if (ej.isEmpty())
				result = false;
			else {
				result = true;
				// The delay marker is reset so a delayed job at the head of the queue becomes
				// available again.
				ej.resetDelayedJobStatus();
			}
		}
		return result;
	}

	/*
	* NAME: removeEligibleJob
	* PARAMETERS: pervasiveDeviceID - PervasiveDeviceID for connected server
	*             jobid - id of job to remove
	* RETURNS: DeviceJob object corresponding to id
	* SIMPLE DESCRIPTION: returns specific job for the device
	* FUNCTION: returns the job with the given id provided it's there and not the device's active job
	*/
	public DeviceJob removeEligibleJob(PervasiveDeviceID pervasiveDeviceID,long jobID)  {
		DeviceJob result = null;
		result  = getJobForDevice(pervasiveDeviceID,jobID);
		// An active job is never handed out as removed, so the device's running job stays in
		// place.
		if ((result != null) && (isJobActive(pervasiveDeviceID,jobID))) {
			DMRASTraceLogger.debug(this, "removeEligibleJob", 0,"job to be removed is active so don't do it- " + jobID );
			return null;
		}
		else
			return result;
	}

	

	/*
	* NAME: getJobForDevice
	* PARAMETERS: pervasiveDeviceID - PervasiveDeviceID for connected server
	*             jobid - id of the job
	* RETURNS: DeviceJob object corresponding to id
	* SIMPLE DESCRIPTION: creates the job object for a specific job id
	* FUNCTION: a.) find the job as eligible for the device; if not found, assign the submitted jobs to the device and look again. b) create the instance of the job. c) initjob.
	*/
	public DeviceJob getJobForDevice(PervasiveDeviceID pervasiveDeviceID , long jobID){
		String sql = null;
		DeviceJob result = null;
		JMJobInfo jobInfo  = null;
		String jobJavaClass = null;
		DBRequest dbReq = new DBRequest();
		ArrayList list;
		DMRASTraceLogger.entry(this, "getJobForDevice", 0,"Entry, jobid = " + jobID) ;
		// a job id that is not positive returns the device's active job
		
		if (jobID <= 0) {
			result = (DeviceJob)activeJobsTable.get(pervasiveDeviceID);
			DMRASTraceLogger.exit(this, "getJobForDevice", 0,result) ;
			return result;
		}
		try {
			long deviceID = pervasiveDeviceID.getDeviceID();
			list = findEligibleJob(jobID,deviceID,dbReq);
			// If the job is not yet eligible, the submitted jobs are assigned to the device and
			// the lookup is tried once more.
			if (list == null || list.size() == 0) {
				assignJobsToDevice(pervasiveDeviceID);
				list = findEligibleJob(jobID,deviceID,dbReq);
			}
			if (list != null && list.size() > 0) {
				HashMap rec = (HashMap) list.get(0);
				jobInfo= new JMJobInfo();
				jobInfo.setId(((Long) rec.get("JOB_ID")).longValue());
				jobInfo.setType((String) rec.get("JOB_TYPE"));
				jobInfo.setPriority(((Long) rec.get("JOB_PRIORITY")).longValue());
				jobInfo.setInterval(((Long) rec.get("INTERVAL")).longValue());
				jobInfo.setIntervalUnit(
					(String) rec.get("INTERVAL_UNIT"));
				jobInfo.setResultsHandler(
					(String) rec.get("RESULTS_HANDLER"));
				jobInfo.setEnrollmentJob(
					(String) rec.get("ENROLLMENT_JOB"));
				Long cID = (Long) rec.get("CONNECTION_QUERY_ID");
				if (cID != null)
					jobInfo.setConnectionQueryId(cID.longValue());
				jobInfo.setSubmittedTime(new Timestamp((((Date)rec.get("SUBMITTED_TIME")).getTime())));
				jobInfo.setActivationTime(
					(Date) rec.get("ACTIVATION_TIME"));
				jobInfo.setSendNotification(
					(String) rec.get("SEND_NOTIFICATION"));
				
				sql =
					"SELECT JOB_JAVA_CLASS FROM JOB_CLASS WHERE DEVICE_CLASS_ID="
						+ pervasiveDeviceID.getDeviceClassID()
						+ " AND JOB_TYPE='"
						+ jobInfo.getType()
						+ "'";
				list = dbReq.processSelect(sql, 1);

				if (list != null && list.size() > 0) {
					HashMap rec1 = (HashMap) list.get(0);
					jobJavaClass = (String) rec1.get("JOB_JAVA_CLASS");
					result = (DeviceJob) Class.forName(jobJavaClass).newInstance();

				}
				else {
					DMRASTraceLogger.debug(
						this,
						"getJobForDevice",
						0,
						"Job class not found. Job type = "
							+ jobInfo.getType());
				}
			}
			else {	// Job not found in EligibleView
				 
				DMRASTraceLogger.exit(this, "getJobForDevice", 0,"Job not found in EligibleView - " + result) ;
				return result;
			}
		}

		catch (DMCommonException DMEx) {
			DeviceManagementServerServlet.getMessageLogger().message(
				4L,
				this,
				"getJobForDevice",
				"DMS_DEVICEJAVACLASS_NOT_VALID",jobJavaClass);

			result = null;

		} catch (ClassNotFoundException CNFEx) {
			DeviceManagementServerServlet.getMessageLogger().message(
				4L,
				this,
				"getJobForDevice",
				"DMS_DEVICEJAVACLASS_NOT_VALID",
				jobJavaClass);

			result = null;
		} catch (IllegalAccessException IAEx) {
			DeviceManagementServerServlet.getMessageLogger().message(
				4L,
				this,
				"getJobForDevice",
				"DMS_DEVICEJAVACLASS_NOT_VALID",
				jobJavaClass);

			result = null;
		} catch (InstantiationException IEx) {
			DeviceManagementServerServlet.getMessageLogger().message(
				4L,
				this,
				"getJobForDevice",
				"DMS_DEVICEJAVACLASS_NOT_VALID",
				jobJavaClass);

			result = null;
		}
		catch (DeviceManagementException DMex) {
			DeviceManagementServerServlet.getMessageLogger().message(
				4L,
				this,
				"getJobForDevice",
				"DMS_DEVICEJAVACLASS_NOT_VALID",jobJavaClass);

			result = null;
		}
		if (result != null) {
			Hashtable coalescedDeviceParms = new Hashtable();
			Hashtable jobParms = new Hashtable();
			try {
				jobParms = getJobParms(jobInfo.getId());
				result.initJob(jobParms,
					coalescedDeviceParms, jobInfo.getId(), pervasiveDeviceID,jobInfo);
			}
			catch (DeviceManagementException e) {
				DeviceManagementServerServlet.getMessageLogger().message(
						4L,
						this,
						"getJobForDevice",
						"DMS_DEVICEJAVACLASS_NOT_VALID",jobJavaClass);
				e.printStackTrace();
				result = null;
			}
		}
		DMRASTraceLogger.debug(this, "getJobForDevice", 0,String.valueOf(result)) ;
		return result;
	}

	/*
	 * NAME: getActiveJob
	 * PARAMETERS: pervasiveDeviceID - PervasiveDeviceID for connected server
	 * RETURNS: DeviceJob object representing current job to do
	 * SIMPLE DESCRIPTION: return current job to do (if any)
	 * FUNCTION: looks up in job table and active job cache and selects one job according to
	 * specification
	 */

	public DeviceJob getActiveJob(PervasiveDeviceID pervasiveDeviceID) {
		DeviceJob result = null;
		EligibleJobs ej = null;
		JMJobInfo ji = null;
		String sql = null;
		String jobJavaClass = null;
		DBRequest dbReq = new DBRequest();
		ArrayList list;
		DMRASTraceLogger.entry(this, "getActiveJob", 0, pervasiveDeviceID.toString()) ;
		// a job that is already active for the device is returned first
		result = (DeviceJob)activeJobsTable.get(pervasiveDeviceID);
		if (result != null) {
			DMRASTraceLogger.exit(this, "getActiveJob", 0,result) ;
			return result;
		}
		
		ej = getEligibleJobs(pervasiveDeviceID);

		if (ej == null || ej.isEmpty()) {
			DMRASTraceLogger.exit(this, "getActiveJob", 0,result) ;
			return result;
		}
		else {
			try {
				ji = null;
				boolean resync_needed = false;
				// Jobs that were canceled ('C') or are missing from JOB_HISTORY are dropped from
				// the cache one by one, until a usable job is found.
				while (!ej.isEmpty() && ji == null) {
					ji = ej.removeNextJob();
					sql = 
						"SELECT JOB_STATUS from JOB_HISTORY WHERE JOB_ID= "
							+ ji.getId();
					list = dbReq.processSelect(sql, 1);

					if (list != null && list.size() > 0) {
						HashMap rec = (HashMap) list.get(0);
						String job_status = (String) rec.get("JOB_STATUS");
						if (job_status.equals("C")) {
							DMRASTraceLogger.debug(
								this,
								"getActiveJob",
								0,
								"Eligible job canceled. Job id =  "
									+ ji.getId());
							ji = null;
							resync_needed = true;
						}
					}
					else {
						DMRASTraceLogger.debug(
							this,
							"getActiveJob",
							0,
							"Warning - Eligible job_id doesn't exist in DB. Job id =  "
								+ ji.getId());
						ji = null;
						resync_needed = true;
					}
				}
				// If the queue ran out without any canceled or missing job, nothing is eligible.
				if (ji == null && !resync_needed) {
					return null;
				} 
				else  if (ji == null && resync_needed) { // Resync cache of jobs
					refreshCacheOfEligibleJobs(pervasiveDeviceID);
					ej = getEligibleJobs(pervasiveDeviceID);
					// ej cannot be null here, because getEligibleJobs always returns an instance.
					ej.filterConnectJobs();
					if (ej == null || ej.isEmpty())
						return null;

					ji = ej.removeNextJob();
				}	
					sql =
						"SELECT JOB_JAVA_CLASS FROM JOB_CLASS WHERE DEVICE_CLASS_ID="
							+ ej.getDeviceClassID()
							+ " AND JOB_TYPE='"
							+ ji.getType()
							+ "'";
					list = dbReq.processSelect(sql, 1);

					if (list != null && list.size() > 0) {
						HashMap rec = (HashMap) list.get(0);
						jobJavaClass = (String) rec.get("JOB_JAVA_CLASS");
						result = (DeviceJob) Class.forName(jobJavaClass).newInstance();

					}
					else {
						DMRASTraceLogger.debug(
							this,
							"getActiveJob",
							0,
							"Job class not found. Job type = "
								+ ji.getType());
					}
				
			} catch (DMCommonException DMEx) {
				DeviceManagementServerServlet.getMessageLogger().message(
					4L,
					this,
					"getActiveJob",
					"DMS_DEVICEJAVACLASS_NOT_VALID",jobJavaClass);

				result = null;

			} catch (ClassNotFoundException CNFEx) {
				DeviceManagementServerServlet.getMessageLogger().message(
					4L,
					this,
					"getActiveJob",
					"DMS_DEVICEJAVACLASS_NOT_VALID",jobJavaClass);
					DMRASTraceLogger.exception(this, "getActiveJob", 0, CNFEx) ;
				result = null;
			} catch (IllegalAccessException IAEx) {
				DeviceManagementServerServlet.getMessageLogger().message(
					4L,
					this,
					"getActiveJob",
					"DMS_DEVICEJAVACLASS_NOT_VALID",jobJavaClass);
					DMRASTraceLogger.exception(this, "getActiveJob", 0, IAEx) ;
				result = null;
			} catch (InstantiationException IEx) {
				DeviceManagementServerServlet.getMessageLogger().message(
					4L,
					this,
					"getActiveJob",
					"DMS_DEVICEJAVACLASS_NOT_VALID",jobJavaClass);
					DMRASTraceLogger.exception(this, "getActiveJob", 0, IEx) ;
				result = null;
			}

			if (result != null) {
				Hashtable coalescedDeviceParms = new Hashtable();
				Hashtable jobParms = new Hashtable();
				try {
					jobParms = getJobParms(ji.getId());
					try {	
						result.initJob(jobParms, coalescedDeviceParms, ji.getId(), pervasiveDeviceID,ji);
					}
					catch (DeviceManagementException dme2) {
						// report the job as failed and go on with the next job
						callResultsHandler(
							result,
							pervasiveDeviceID,
							"FAILED_NO_RETRY",
							dme2.getMessage(),
							null);
						
						// A job that fails to initialize is recorded as failed without retry. The
						// next eligible job is then tried recursively, and the recursion ends when
						// the queue runs out.
						CompleteFailedJob(pervasiveDeviceID, result, 4, dme2.getMessage(),null);
						DMRASTraceLogger.exit(this, "getActiveJob", 0,result) ;	
						return getActiveJob(pervasiveDeviceID);
						
					}
					if (ji.getConnectionQueryId()!= -1) {
						long query_id = ji.getConnectionQueryId();
						sql = "SELECT QUERY_CRITERIA FROM JOB_QUERY WHERE JOB_QUERY_ID="+query_id;
						list = dbReq.processSelect(sql, 1);

						if (list != null && list.size() > 0) {
							HashMap rec = (HashMap) list.get(0);
							if (rec.get("QUERY_CRITERIA") != null)
								result.setConnectionQuery(QueryParser.restructureQuery(rec.get("QUERY_CRITERIA")));
						}
					}

					if (DeviceManagementServerServlet.getJobLogger().isLogging()) {
						StringBuffer sb = new StringBuffer();
						sb.append(" Target Device = "+pervasiveDeviceID);
						sb.append(" "+ji+" ");
						// only the keys, the decrypted values may hold secrets
						sb.append(" Job Parms = "+jobParms.keySet().toString());
						sb.append(" Device Parms = "+coalescedDeviceParms.toString());
						DeviceManagementServerServlet.getJobLogger().text(1L, "Job Executed","",sb.toString());
					}
					// From this point the job is the device's active job, and getActiveJob returns
					// it until jobCompleted or flushActiveJob removes it.
					activeJobsTable.put(pervasiveDeviceID, result);
					
					//  Event = DeviceJobStartEvent(DeviceId, DeviceClassId, JobId)
	 				if (DMSEventManager.hasListener("DeviceJobStartEvent")) {
		 				DMSEvent event = new DMSEvent();
		 				event.add("EventType","DeviceJobStartEvent");
		 				event.add("DeviceId",new Long(pervasiveDeviceID.getDeviceID()));
		 				event.add("DeviceClassId",new Long(pervasiveDeviceID.getDeviceClassID()));
		 				event.add("JobId", new Long(ji.getId()));
		 				DMSEventManager.postEvent(event);
	 				}
				} catch (DMCommonException de) {
					DMRASTraceLogger.debug(this, "getActiveJob", 0,de.getMessage()) ;
					DeviceManagementServerServlet.getMessageLogger().message(
						4L,
						this,
						"getActiveJob",
						"DMS_SERVEREXCEPTION_PARM",de);
					result = null;
				}
				catch (DeviceManagementException e) {
					DMRASTraceLogger.exception(this, "getActiveJob", 0,e) ;
					DeviceManagementServerServlet.getMessageLogger().message(
					4L,
					this,
					"getActiveJob",
					"DMS_DEVICEJAVACLASS_NOT_VALID",jobJavaClass);
					result = null;
				}
			}
			DMRASTraceLogger.exit(this, "getActiveJob", 0,result) ;	
			return result;
		}

	}
	
	/*
	 * NAME: CompleteFailedJob()
	 * PARAMETERS: pervasiveDeviceID - PervasiveDeviceID for connected server
	 *             dj - the device job
	 *             status - Job status
	 *             messageKey
	 *             messageParms
	 * RETURNS: nothing
	 * FUNCTION: record the status of a job that can not be started. 
	 */
	public void CompleteFailedJob(PervasiveDeviceID pervasiveDeviceID, DeviceJob dj,int status,String messageKey, Object[] messageParms) {
		DMRASTraceLogger.entry(this, "CompleteFailedJob", 0, "jobid = " + dj.getSubmittedJobID());
		// The status of a job that is currently the device's active job is never overwritten here.
		if (isJobActive(pervasiveDeviceID,dj.getSubmittedJobID())) {
			DMRASTraceLogger.debug(this, "CompleteFailedJob", 0, "Aborting - job to be failed is active, id = " + dj.getSubmittedJobID());
			return;
		}
		try {
			DMRASTraceLogger.debug(
				this,
				"CompleteFailedJob",
				0,
				"Update child job record for failed job");
				updateChildJob(
					dj.getSubmittedJobID(),null,
					dj.getSubmittedJob(),
					status,
					messageKey,
					messageParms,
					pervasiveDeviceID); // no need to free from activejob as it is not on queue yet

		} catch (DeviceManagementException e) {
			DMRASTraceLogger.exception(this, "CompleteFailedJob", 0,e) ;
		}
		DMRASTraceLogger.exit(this, "CompleteFailedJob", 0) ;
	}
	

	/*
	 * NAME: CompleteAsyncJob()
	 * PARAMETERS: pervasiveDeviceID - PervasiveDeviceID for connected server
	 *             dj - the device job
	 *             status - Job status
	 *             messageKey
	 *             messageParms
	 * RETURNS: nothing
	 * FUNCTION: record the status of an asynchronous job. 
	 */
	public void CompleteAsyncJob(PervasiveDeviceID pervasiveDeviceID, DeviceJob dj,int status,String messageKey, Object[] messageParms) {
		DMRASTraceLogger.entry(this, "CompleteAsyncJob", 0, "jobid = " + dj.getSubmittedJobID());
		long jID = dj.getSubmittedJobID();
		long dID = pervasiveDeviceID.getDeviceID();
		try {
			// The in-progress flag is cleared before the status update. If the update fails, the
			// flag is set back to "T" so the job is still marked as running.
			resetInProgressFlag(jID,dID, "F");
			DMRASTraceLogger.debug(
				this,
				"CompleteAsyncJob",
				0,
				"Update child job record for async job");
				updateChildJob(
					dj.getSubmittedJobID(),null,
					dj.getSubmittedJob(),
					status,
					messageKey,
					messageParms,
					pervasiveDeviceID); 

		} catch (DeviceManagementException e) {
			DMRASTraceLogger.exception(this, "CompleteAsyncJob", 0,e) ;
			resetInProgressFlag(jID,dID, "T");
		}
		DMRASTraceLogger.exit(this, "CompleteAsyncJob", 0) ;
	}

	
	




	/**
	 * NAME: jobCompleted
	 * PARAMETERS: pervasiveDeviceID - PervasiveDeviceID for connected server
	 *             jobid The job id that has completed.
	 *             status - result of job execution
	 * RETURNS: boolean representing if there is work for the device
	 * FUNCTION: update status and record that no longer active job for the device.
	 */

	public boolean jobCompleted(PervasiveDeviceID pervasiveDeviceID, long jobID, int status) {
		return jobCompleted(pervasiveDeviceID, jobID, status, null, null);
	}

	/**
	 * NAME: jobCompleted
	 * PARAMETERS: pervasiveDeviceID - PervasiveDeviceID for connected server
	 *             jobid The job id that has completed.
	 *             status - result of job execution
	 *             messageKey
	 *             messageParms
	 * RETURNS: boolean representing if there is work for the device
	 * FUNCTION: update status and record that no longer active job for the device.
	 */

	public boolean jobCompleted(PervasiveDeviceID pervasiveDeviceID, long jobID, int status, String messageKey, Object[] messageParms) {
		DeviceJob dj = null;
		EligibleJobs ej = null;
		boolean result = false;
		DMRASTraceLogger.entry(this, "jobCompleted", 0, "jobid = " + jobID);
		ej = getEligibleJobs(pervasiveDeviceID);
		
		if (ej != null) {
			// now make sure that we have the active job in the table.
			dj = (DeviceJob)activeJobsTable.get(pervasiveDeviceID);
			if (dj != null) {
				// 5 = delayed
				if (status == 5)
					ej.insertDelayedJob(dj.getSubmittedJob());
				try {
					DMRASTraceLogger.debug(
						this,
						"jobCompleted",
						0,
						"Update child job record and remove active job from queue, jobid = " + dj.getSubmittedJobID());
					updateChildJob(
						dj.getSubmittedJobID(),ej,
						dj.getSubmittedJob(),
						status,
						messageKey,
						messageParms,
						pervasiveDeviceID);
				} catch (DeviceManagementException e) {
					DMRASTraceLogger.exception(this, "jobCompleted", 0,e) ;
				}
				// no matter what result the result from device is should be removed from the active job table
				activeJobsTable.remove(pervasiveDeviceID);
			}
			// the job should be complete if one was retrieved.  There is now no active job.
			// am I a new device
			if (pervasiveDeviceID.getNewDevice() && dj != null && dj.getSubmittedJob().getType().equals("INVENTORY")) {
				// I need to handle any pending jobs for this device.
				try {
					ej.handleEnrollmentJobs(pervasiveDeviceID, dj.getSubmittedJobID());
				}
				catch (DeviceManagementException d) {
					DMRASTraceLogger.exception(this, "jobCompleted", 0,d) ;
				}
			}

			// An empty queue is treated as a stale cache and reloaded. Work is reported only if
			// connect jobs remain after filtering.
			if (ej.isEmpty()) {
				// if the device is in a state where it has no jobs to do then this could mean that
				// we treat the cache of eligible jobs as invalid.  remove cache entry and refesh
				refreshCacheOfEligibleJobs(pervasiveDeviceID);
				ej = getEligibleJobs(pervasiveDeviceID);
				if (ej.isEmpty())
					result = false;
					else {
						ej.filterConnectJobs();
						if (ej.isEmpty())
							result = false;
					    	else // i must have connect jobs
						    	result = true;
					}
			}
				// there are jobs on the queue; if the next one is a delayed job there is no work yet
			else {
				// A delayed job at the head of the queue means there is no work for now. The delay
				// marker is reset so the next poll can pick the job up.
				if (ej.getDelayedJobIndex() == 0) {
					DMRASTraceLogger.debug(this, "jobCompleted", 0, "Job delayed and inserted at index 0") ; 
					ej.resetDelayedJobStatus();
					result = false;
				}
				else
					result = true;
			}
		} else
			result = false;

		DMRASTraceLogger.exit(this, "jobCompleted", 0,new Boolean(result)) ;
		return result;

	}
	
	/*
	 * NAME: logMessage
	 * PARAMETERS: pervasiveDeviceID - PervasiveDeviceID for connected server
	 *             job - the device job
	 *             status - Job status
	 *             messageKey
	 *             messageParms
	 * RETURNS: nothing
	 * FUNCTION: record the job status and message in the job history. 
	 */
	



	public void logMessage(PervasiveDeviceID pervasiveDeviceID, DeviceJob job,int status,
	String messageKey, Object[] messageParms) {
		long jobID =job.getSubmittedJobID() ;
		DMRASTraceLogger.entry(this, "logMessage", 0, "pervasiveDeviceID = " + pervasiveDeviceID +
		" jobID = " + Long.toString(jobID) + " status = " + status + " MsgKey = " +
		messageKey) ;

		try {
			DMRASTraceLogger.debug(
				this,
				"logMessage",
				0,
				"Update child job record, jobid = " + job.getSubmittedJobID());
			updateChildJob(
				job.getSubmittedJobID(),null,
				job.getSubmittedJob(),
				status,
				messageKey,
				messageParms,
				pervasiveDeviceID);

		} catch (DeviceManagementException e) {
			DMRASTraceLogger.exception(this, "logMessage", 0,e) ;
		}
		DMRASTraceLogger.exit(this, "logMessage", 0) ;
	}

	public boolean isJobActive(PervasiveDeviceID pervasiveDeviceID,long jobid) {
		if (activeJobsTable.containsKey(pervasiveDeviceID)) {
			DeviceJob dj = (DeviceJob)activeJobsTable.get(pervasiveDeviceID);
			// Only the job in the device's single active slot is compared.
			if (dj.getSubmittedJobID() == jobid)
				return true;
		}
		return false;
	}
	
/**
 * NAME: flushActiveJob
 * PARAMETERS: pervasiveDeviceID - PervasiveDeviceID for connected server
 * RETURNS: nothing
 * SIMPLE DESCRIPTION: drops the active job and the cached eligible jobs of the device.
 * FUNCTION: If the device has an active job whose last status is STARTED or MESSAGE_LOGGED,
 * the job is marked as failed retry.
*/

	public void flushActiveJob(PervasiveDeviceID pervasiveDeviceID) {
		 DeviceJob dj = null ;
		DBRequest dbReq = new DBRequest();
		String ab = null;
		if (activeJobsTable.containsKey(pervasiveDeviceID)) {
				// I know I have an active job here
			dj = (DeviceJob)activeJobsTable.get(pervasiveDeviceID);
			DMRASTraceLogger.debug(this, "flushActiveJob", 0, "flush active job -  " + dj.getSubmittedJobID()) ;
			// the job status is only updated if the job still exists in the job history
			
			try {
				// The job status is only updated if the job still has a row in JOB_HISTORY.
				String sql = "SELECT DISTINCT 'AB' from JOB_HISTORY WHERE JOB_ID= " + dj.getSubmittedJobID();
				 ab = dbReq.processStringRequest(sql);  
			}catch (DMCommonException dmc) {
				DMRASTraceLogger.debug(this, "flushActiveJob", 0, dmc.getMessage()) ;
			}
			
			 if (ab != null && ab.length() > 0) {
			 
					
				String sql = "SELECT JOB_COMP_STATUS FROM LAST_DEVICE_JOB_STATUS WHERE JOB_ID = "+dj.getSubmittedJobID()+" AND DEVICE_ID = "+pervasiveDeviceID.getDeviceID();
				String job_comp_status =null;
				ArrayList jobData = null;
				try {
					jobData = dbReq.processSelect(sql, 1);
				}
				catch (DMCommonException e) {
					DMRASTraceLogger.debug(this, "flushActiveJob", 0,e.getMessage()) ;
				}
				
				if (jobData != null && jobData.size() > 0) {
					HashMap hm = (HashMap) jobData.get(0);
					job_comp_status = (String) hm.get("JOB_COMP_STATUS");
				} 
				if (job_comp_status != null) {
					// Only a job whose last status is STARTED or MESSAGE_LOGGED is marked for
					// retry. Jobs that already reached another status keep it.
					if (job_comp_status.equals("STARTED") || job_comp_status.equals("MESSAGE_LOGGED")) {
					
						try {
							EligibleJobs ej = getEligibleJobs(pervasiveDeviceID);
							// 3 = failed retry
							updateChildJob(
								dj.getSubmittedJobID(),
								ej,
								dj.getSubmittedJob(),
								3,
								"JOB_FLUSHED",
								null,
								pervasiveDeviceID);
			
						} catch (DeviceManagementException e) {
							DMRASTraceLogger.exception(this, "flushActiveJob", 0,e) ;
						}
					}
				}	
			}
			// no matter what result the result from device is should be removed from the active job table
			activeJobsTable.remove(pervasiveDeviceID);
		}
		
		// The eligible-jobs cache is dropped even when the device had no active job.
		deleteDeviceFromCache(pervasiveDeviceID);
	}

	/**
	 * The device's cache entry is replaced with a new EligibleJobs, built from the current
	 * database state.
	 */
	public void refreshCacheOfEligibleJobs(PervasiveDeviceID pervasiveDeviceID) {
		EligibleJobs ej = new EligibleJobs(pervasiveDeviceID);

		eligibleJobsTable.remove(pervasiveDeviceID);
		eligibleJobsTable.put(pervasiveDeviceID, ej);
	}


	// adds the submitted jobs that target this device to the active_job table
	
	public void assignJobsToDevice(PervasiveDeviceID pervasiveDeviceID ) throws DeviceManagementException {
		
		DMRASTraceLogger.entry(this, "assignJobsToDevice", 0);
		
		DBRequest dbReq = new DBRequest();
		ArrayList results;
		Date lastEvaluatedTimestamp = null;
		Date databaseCurrentTimestamp = null;
		long databaseCurrentLongValueTime = 0;
		
		long cachedDeviceID = pervasiveDeviceID.getDeviceID();
		long cachedDeviceClassID =  pervasiveDeviceID.getDeviceClassID();

		String cachedUsername = pervasiveDeviceID.getUserName();
		
		// A device id or class id of -1 means the device is unknown, and this is reported as an
		// error.
		if (cachedDeviceID == -1 || cachedDeviceClassID == -1) {
			DMRASTraceLogger.debug(this, "assignJobsToDevice", 0, "Invalid device:" + cachedDeviceID + " device class:" + cachedDeviceClassID);	
			Long dID = new Long(cachedDeviceID);
			Long dcID = new Long(cachedDeviceClassID);

			DeviceManagementServerServlet.getMessageLogger().message(4L,
                this, "assignJobsToDevice", "DMS_DEVICE_NOT_FOUND", dID, dcID);
			throw new DeviceManagementException("DMS_DEVICE_NOT_FOUND","com.syrerio.dms.dmserver.DeviceManagementServlet",dID,dcID,null);
		} else if (pervasiveDeviceID.getNewDevice()) {
			DMRASTraceLogger.debug(this, "assignJobsToDevice", 0, "assigning jobs to new device");
			ArrayList sqlRetry = new ArrayList();
			/****New Device***/
			try {


				String sqlSelect = "SELECT JOB_ID, SEND_NOTIFICATION, ACTIVATION_TIME, GROUP_NAME, INTERVAL_UNIT  "+
								   "FROM SUBMITTED_JOB "+
								   "WHERE TARGET_DEVCLASS_ID="+cachedDeviceClassID+
								   " AND TARGET_DEVICE_SCOPE IN ('NEW', 'BOTH')"+
								   " AND JOB_QUERY_ID IS NULL";
				results = dbReq.processSelect(sqlSelect, -1);

				ArrayList sqlInserts = new ArrayList();

				if (results!=null && results.size()>0) {


					/*
					 * It is ok to remove data from tables that have job history
					 * but not ok to remove it from active_job because the active
					 * job flushing will set the job status to re-try. And if we
					 * insert a record into active job and flush with no assoc.
					 * history, we are basically loosing track of this job, i.e.
					 * we will not re-try later on.
					 */

					String lastStatusDelete = "DELETE FROM LAST_DEVICE_JOB_STATUS "+
											    "WHERE DEVICE_ID="+cachedDeviceID+
											    " AND JOB_ID=";


					String jobDelete = "DELETE FROM ACTIVE_JOB "+
										 "WHERE DEVICE_ID="+cachedDeviceID+
										 " AND JOB_ID=";

					String jobInsert = "INSERT INTO ACTIVE_JOB (DEVICE_ID, DEVCLASS_ID, JOB_ID) VALUES ("+
										cachedDeviceID+","+cachedDeviceClassID+",";

					String notifyDelete = "DELETE FROM JOB_NOTIFICATION "+
										  "WHERE DEVICE_ID="+cachedDeviceID+
										  " AND JOB_ID=";

					String notifyInsert = "INSERT INTO JOB_NOTIFICATION (DEVICE_ID, JOB_ID, NEXT_NOTIFY_TIME) VALUES ("+
										   cachedDeviceID+",";

					

					ArrayList groupsForUser = pervasiveDeviceID.getGroupList();
					for (int x=0; x<results.size(); x++) {
						HashMap hm = (HashMap)results.get(x);
						
						Long jobID = (Long)hm.get("JOB_ID");
						String sendNotify = (String)hm.get("SEND_NOTIFICATION");
						Date activation = (Date)hm.get("ACTIVATION_TIME");
						long activationLongValue = activation.getTime();
						String groupName = (String)hm.get("GROUP_NAME");
						String jobIntervalUnit = (String)hm.get("INTERVAL_UNIT");
						DMRASTraceLogger.debug(this, "assignJobsToDevice", 0, "assigning job "+jobID+" to new device");
						// Group membership is only checked for non-periodic group jobs whose
						// activation time has passed. Group jobs not yet active are assigned
						// without the check.
						if (groupName!=null && groupName.length()>0 && (jobIntervalUnit==null || jobIntervalUnit.length()==0)) {
							//take care of group jobs
							//see if activation time is reached
							DMRASTraceLogger.debug(this, "assignJobsToDevice", 0, "job is for a group and not a periodic job");
			
							if (databaseCurrentTimestamp==null) {
								databaseCurrentTimestamp = dbReq.getDateTime();
								databaseCurrentLongValueTime = databaseCurrentTimestamp.getTime();
							}
			
							if (activationLongValue<=databaseCurrentLongValueTime) {

			
								// activation time is reached, need to go to sm to see if this
								// device is in the group.  If not then don't add the job to
								// active_job data
							  
								DMRASTraceLogger.debug(this, "assignJobsToDevice", 0, "group job ready for evaluation");
									
								// The device's group list is fetched once per call from the
								// subscription manager. An empty list stands in for null, and the
								// list is stored on the cached device entry so later calls can
								// reuse it.
								if (groupsForUser==null) {

									
									try {
										SubscriptionManager sm = SubscriptionManager.getSubscriptionManager();
										 groupsForUser = sm.listGroupsForUser(cachedUsername);
										 
										 if (groupsForUser==null)
											groupsForUser = new ArrayList();

										// store the group list and put the device back in the cache
										 pervasiveDeviceID.setGroupList(groupsForUser);
										 DeviceManagementServerServlet.getPervasiveDeviceIDCache().put(pervasiveDeviceID, pervasiveDeviceID);
										 
									} catch (Exception e) {
										e.printStackTrace();
										throw new DeviceManagementException("DMS_SM_METHOD_EXCEPTION", "com.syrerio.dms.dmserver.DeviceManagementServlet","listGroupsForUser",e);
									}
								}
								
								if (!groupsForUser.contains(groupName)) {
									// ok this device is not a member of this group, so don't do anything
									DMRASTraceLogger.debug(this, "assignJobsToDevice", 0, "user "+cachedUsername+" not in group "+groupName);
									continue;
								}
							}
			
						} 
						
						// ok so group evaluation is ok or this is not a group job
						String lastStatus = lastStatusDelete + jobID;
						sqlRetry.add(lastStatus);
						String delete = jobDelete + jobID;
						sqlRetry.add(delete);
						String insert = jobInsert+jobID+")";
						sqlInserts.add(insert);
						sqlRetry.add(insert);
						// SEND_NOTIFICATION must not be null here, or equals throws
						// NullPointerException. Notification rows start at the job's activation
						// time.
						if (sendNotify.equals("T")) {
							String notifyD = notifyDelete+jobID;
							sqlRetry.add(notifyD);
							String notify = notifyInsert+jobID+","+processDate(activation)+")";
							sqlInserts.add(notify);
							sqlRetry.add(notify);
						}
					}
					
					
					// The inserts run first without stack traces. If any statement fails, sqlRetry
					// runs every delete before its matching insert, which clears rows a device may
					// already hold for these jobs.
					dbReq.setPrintStackTrace(false);
					dbReq.processBatch(sqlInserts);
					dbReq.setPrintStackTrace(true);
				}
			}
			catch (DMCommonException e) {
				try {
					dbReq.setPrintStackTrace(true);
					dbReq.processBatch(sqlRetry);
				}
				catch (DMCommonException ex) {
					DMRASTraceLogger.debug(this, "assignJobsToDevice", 0, ex.getMessage());	
					DeviceManagementServerServlet.getMessageLogger().message(4L,this, "assignJobsToDevice","DMS_SERVEREXCEPTION_PARM",ex);
					throw new DeviceManagementException(
						"DMS_SERVEREXCEPTION",
						"com.syrerio.dms.dmserver.DeviceManagementServlet",
						ex);
				}
			}
			
			/****End New Device***/
		} else {

				DMRASTraceLogger.debug(this, "assignJobsToDevice", 0, "assigning jobs to existing device");
				ArrayList sqlRetry = new ArrayList();
				
				/******     Existing Device    *******/
			try {
				
				String sqlTimeSelect = "SELECT LAST_EVALUATED_TIMESTAMP "+
									   "FROM DEVICE "+
									   "WHERE DEVICE_ID="+cachedDeviceID;
				
				ArrayList result = dbReq.processSelect(sqlTimeSelect, 1);
				if (result!=null && result.size()!=0) {
					HashMap tempHM = (HashMap)result.get(0);
					lastEvaluatedTimestamp = (Date)tempHM.get("LAST_EVALUATED_TIMESTAMP");
				}
				else {
					lastEvaluatedTimestamp = null;
				}

				databaseCurrentTimestamp = dbReq.getDateTime();
			
				databaseCurrentLongValueTime = databaseCurrentTimestamp.getTime();


				String sqlSelect = "SELECT JOB_ID, SEND_NOTIFICATION, ACTIVATION_TIME, GROUP_NAME, INTERVAL_UNIT  "+
								   "FROM SUBMITTED_JOB "+
								   "WHERE TARGET_DEVCLASS_ID="+cachedDeviceClassID+
								   " AND DEVICES_LISTED ='F'"+
								   " AND TARGET_DEVICE_SCOPE IN ('BOTH','EXISTING')"+
								   " AND JOB_QUERY_ID IS NULL"+
								   " AND SUBMITTED_TIME <= "+processDate(databaseCurrentTimestamp);
								   

				// For an existing device, only jobs submitted since its last evaluation are
				// considered. A device with no mark gets every job submitted up to now.
				if (lastEvaluatedTimestamp!=null) {
					sqlSelect = sqlSelect+" AND SUBMITTED_TIME > "+processDate(lastEvaluatedTimestamp);
				}
				
				results = dbReq.processSelect(sqlSelect, -1);
				ArrayList sqlInserts = new ArrayList();
				
				GregorianCalendar timeNow = null;
				long timeNowLong = databaseCurrentTimestamp.getTime();
				
				
				if (results!=null && results.size()>0) {



					/*
					 * It is ok to remove data from tables that have job history
					 * but not ok to remove it from active_job because the active
					 * job flushing will set the job status to re-try. And if we
					 * insert a record into active job and flush with no assoc.
					 * history, we are basically loosing track of this job, i.e.
					 * we will not re-try later on.
					 */

					String lastStatusDelete = "DELETE FROM LAST_DEVICE_JOB_STATUS "+
											    "WHERE DEVICE_ID="+cachedDeviceID+
											    " AND JOB_ID=";


					String jobDelete = "DELETE FROM ACTIVE_JOB "+
										 "WHERE DEVICE_ID="+cachedDeviceID+
										 " AND JOB_ID=";

					String jobInsert = "INSERT INTO ACTIVE_JOB (DEVICE_ID, DEVCLASS_ID, JOB_ID) VALUES ("+
										cachedDeviceID+","+cachedDeviceClassID+",";

					ArrayList groupsForUser = pervasiveDeviceID.getGroupList();
					
					for (int x=0; x<results.size(); x++) {
						
						HashMap hm = (HashMap)results.get(x);
						
						Long jobID = (Long)hm.get("JOB_ID");
						Date activation = (Date)hm.get("ACTIVATION_TIME");
						long activationLongValue = activation.getTime();
						String groupName = (String)hm.get("GROUP_NAME");
						String jobIntervalUnit = (String)hm.get("INTERVAL_UNIT");
						
						if (groupName!=null && groupName.length()>0 && (jobIntervalUnit==null || jobIntervalUnit.length()==0)) {
							DMRASTraceLogger.debug(this, "assignJobsToDevice", 0, "job is for a group and not a periodic job");

							if (databaseCurrentTimestamp==null) {
								databaseCurrentTimestamp = dbReq.getDateTime();
								databaseCurrentLongValueTime = databaseCurrentTimestamp.getTime();
							}

							if (activationLongValue<=databaseCurrentLongValueTime) {
								
								DMRASTraceLogger.debug(this, "assignJobsToDevice", 0, "group job ready for evaluation");
									
								if (groupsForUser==null) {
									
									try {
										SubscriptionManager sm = SubscriptionManager.getSubscriptionManager();
										 groupsForUser = sm.listGroupsForUser(cachedUsername);
										 if (groupsForUser==null)
											groupsForUser = new ArrayList();
										 
										// store the group list and put the device back in the cache
										 pervasiveDeviceID.setGroupList(groupsForUser);
										 DeviceManagementServerServlet.getPervasiveDeviceIDCache().put(pervasiveDeviceID, pervasiveDeviceID);
									} catch (Exception e) {
										e.printStackTrace();
										throw new DeviceManagementException("DMS_SM_METHOD_EXCEPTION", "com.syrerio.dms.dmserver.DeviceManagementServlet","listGroupsForUser",e);
									}
								}
								if (!groupsForUser.contains(groupName)) {
									// ok this device is not a member of this group, so don't do anything
									DMRASTraceLogger.debug(this, "assignJobsToDevice", 0, "user "+cachedUsername+" not in group "+groupName);
									continue;
								}
							}

						} 

						String lastStatus = lastStatusDelete + jobID;
						sqlRetry.add(lastStatus);
						
						String delete = jobDelete + jobID;
						sqlRetry.add(delete);
						
						String insert = jobInsert+jobID+")";
						sqlInserts.add(insert);
						sqlRetry.add(insert);
						
						
					}
				}

				// The evaluation mark is moved to the database time the query used, so the next
				// call only picks up jobs submitted after this point. The mark is written in the
				// same batch as the inserts.
				lastEvaluatedTimestamp = databaseCurrentTimestamp;
				String update = "UPDATE DEVICE SET LAST_EVALUATED_TIMESTAMP ="+processDate(lastEvaluatedTimestamp)+
								" WHERE DEVICE_ID="+cachedDeviceID; 
				sqlInserts.add(update); 
				sqlRetry.add(update);
				dbReq.setPrintStackTrace(false);
				dbReq.processBatch(sqlInserts);
				dbReq.setPrintStackTrace(true);
			}
			catch (DMCommonException e) {
				try {
					dbReq.setPrintStackTrace(true);
					// If the retry also fails, the first exception is the one wrapped and thrown.
					dbReq.processBatch(sqlRetry);
				}
				catch (DMCommonException ex) {
					throw new DeviceManagementException(
						"DMS_SERVEREXCEPTION",
						"com.syrerio.dms.dmserver.DeviceManagementServlet",
						e);
				}
			}
		}
		DMRASTraceLogger.exit(this, "assignJobsToDevice", 0);
	}
	
	

	/*
	 * NAME: callResultsHandler()
	 * PARAMETERS: DeviceJob object
	 *             status - job status
	 *             jobResults - device status object
	 * RETURNS: nothing
	 * SIMPLE DESCRIPTION: Call results handler for job.
	 * FUNCTION: Get results handler or use any results sent back from job execution exit
	 */

	public void callResultsHandler(DeviceJob deviceJob, PervasiveDeviceID pervasiveDeviceID, String jobStatus, String error_msg, Object jobResults) throws DeviceManagementException {

		// The results handler named on the job is used first. Otherwise the handler configured for
		// the device class and job type is used, and if none is found nothing is called.
		String javaclass = deviceJob.getSubmittedJob().getResultsHandler();

		if (javaclass == null || javaclass.equals(""))
		{
			String sql =
				"SELECT RESULTS_HANDLER FROM JOB_CLASS WHERE DEVICE_CLASS_ID="
					+ pervasiveDeviceID.getDeviceClassID()
					+ " AND JOB_TYPE='"
					+ deviceJob.getSubmittedJob().getType()
					+ "'";
			try {
				DBRequest dbReq = new DBRequest();
				ArrayList list = dbReq.processSelect(sql, 1);

				if (list != null && list.size() > 0) {

					HashMap rec = (HashMap) list.get(0);
					javaclass = (String) rec.get("RESULTS_HANDLER");

				}
			}
			catch (DMCommonException e) {
				DMRASTraceLogger.debug(this, "callResultsHandler", 0,e.getMessage()) ;
				javaclass = null;
			}
		}
		DMRASTraceLogger.debug(this, "callResultsHandler", 0,"Call Results Handler = " + javaclass) ;
		if (javaclass != null) {
			try {

				ResultsHandlerInterface rs =
					(ResultsHandlerInterface) Class.forName(
						javaclass).newInstance();

				rs.handleResults(
					jobResults,
					pervasiveDeviceID,
					deviceJob.getSubmittedJobID(),
					jobStatus,
					error_msg,
					deviceJob.getSubmittedJob().getType(),
					new HashMap(deviceJob.getJobParameters()));


			} catch (ClassNotFoundException e) {
				DMRASTraceLogger.exception(this, "callResultsHandler", 0,e) ;
				throw new DeviceManagementException(
					"DMS_SERVEREXCEPTION_PARM",
					"com.syrerio.dms.dmserver.DeviceManagementServlet",e.toString(),null);

			} catch (IllegalAccessException e) {
				DMRASTraceLogger.exception(this, "callResultsHandler", 0,e) ;
				throw new DeviceManagementException(
					"DMS_SERVEREXCEPTION_PARM",
					"com.syrerio.dms.dmserver.DeviceManagementServlet",e.toString(),null);
			} catch (InstantiationException e) {
				DMRASTraceLogger.exception(this, "callResultsHandler", 0,e) ;
				throw new DeviceManagementException(
					"DMS_SERVEREXCEPTION_PARM",
					"com.syrerio.dms.dmserver.DeviceManagementServlet",e.toString(),null);
			}
			catch (DeviceManagementException e) {
				DMRASTraceLogger.exception(this, "callResultsHandler", 0,e) ;
				throw e;
				
			}
		}
	}




	private void deleteDeviceFromCache(PervasiveDeviceID pervasiveDeviceID) {

		eligibleJobsTable.remove(pervasiveDeviceID);
	}

	/**
	 * A missing cache entry is created on first access, so this never returns null.
	 */
	private EligibleJobs getEligibleJobs(PervasiveDeviceID pervasiveDeviceID	) {
		EligibleJobs ej = null;
		DMRASTraceLogger.entry(this, "getEligibleJobs", 0) ;
		ej = (EligibleJobs) eligibleJobsTable.get(pervasiveDeviceID);

		if (ej == null) {
			ej = new EligibleJobs(pervasiveDeviceID);
			eligibleJobsTable.put(pervasiveDeviceID, ej);
		}

		DMRASTraceLogger.exit(this, "getEligibleJobs", 0) ;
		return ej;
	}

	/**
	 * A job with no parameter rows gives an empty table.
	 */
	private Hashtable getJobParms(long jobID) throws DeviceManagementException {
		Hashtable result = new Hashtable();
		String sql = null;
		DBRequest dbReq = new DBRequest();
		try {
			sql =
				"SELECT PARM_KEY,PARM_VALUE FROM JOB_PARM WHERE JOB_ID="
					+ jobID;
			ArrayList list = dbReq.processSelect(sql, -1);

			for (int i = 0; i < list.size(); i++) {
				HashMap rec = (HashMap) list.get(i);
				String key = (String) rec.get("PARM_KEY");
				String value = (String) rec.get("PARM_VALUE");

				// Parameter values are stored encrypted. A null after decryption becomes a single
				// space, and rows with a null key are skipped.
				value = CipherUtils.decryptString(value);

				if (value == null)
					value = " ";

				if (key != null)
					result.put(key.trim(), value);

			}
		}
		catch (DMCommonException e) {
			throw new DeviceManagementException("DMS_SERVEREXCEPTION","com.syrerio.dms.dmserver.DeviceManagementServlet",e);
		}
		return result;
	}

	/*
	 * NAME: updateChildJob()
	 * PARAMETERS: job_id - Job id
	 *             ej -  instance of EligibleJobs class
	 *             ji -  JMJobInfo object
	 *             status -  Job status after completion
	 *             messageKey - Message key
	 *             messageParms -
	 *             pervasiveDeviceID - Device ID class
	 * RETURNS: nothing
	 * SIMPLE DESCRIPTION: Update child job status
	 */

	private synchronized void updateChildJob(long jobID,EligibleJobs ej,	JMJobInfo ji,int status,
		String messageKey,Object[] messageParms,	PervasiveDeviceID pervasiveDeviceID) throws DeviceManagementException {
		String sql = null;

		String newStatus = null;
		long deviceID = pervasiveDeviceID.getDeviceID();
		long devClassID = pervasiveDeviceID.getDeviceClassID();
		long interval = ji.getInterval();
		String intervalUnit = ji.getIntervalUnit();
		String enrollmentJob = ji.getEnrollmentJob();
		DBOperation dbOp = null;
		DBRequest dbReq = new DBRequest();
		ByteArrayOutputStream bs;
		ObjectOutputStream out;
		byte[] parmsAsBytes = null;
		boolean jobCompleted = false;

		// Status codes without a case here, including 7, leave newStatus null. The string
		// comparisons further down would then throw NullPointerException.
		switch (status) {
			case 1 :
				newStatus = "OK";
				jobCompleted = true;
				break;
			case 2 :
				newStatus = "REJECTED";
				jobCompleted = true;
				break;
			case 3 :
				newStatus = "FAILED_RETRY";
				break;
			case 4 :
				newStatus = "FAILED_NO_RETRY";
				jobCompleted = true;
				break;
			case 5 :
				newStatus = "DELAYED";
				break;
			case 6 :
				newStatus = "MESSAGE_LOGGED";
				break;
			case 8 :
				newStatus = "DELAYED_BY_SERVER";
				break;
			case 9 :
				newStatus = "CONDITION_NOT_MET";
				jobCompleted = true;
				break;
			case 10 :
				newStatus = "STARTED";
				break;
			case 11 :
				newStatus = "IN_PROGRESS";
				break;
			default :
				break;
		}
		if (DeviceManagementServerServlet.getJobLogger().isLogging()) {
			StringBuffer sb = new StringBuffer();
			sb.append(" Target Device = "+pervasiveDeviceID);
			sb.append(" JobID = "+ji.getId()+" ");
			sb.append(" Job type = "+ji.getType()+" ");
			sb.append(" Status = "+newStatus+" ");
			// The localized message text is written only to the job log. The database stores the
			// key and the serialized parameters.
			if ((status == 3 || status == 9 || status == 5 || status == 6 || status == 10 || status == 4) && messageKey != null) {
				String msg = DeviceManagementServerServlet.GetMessage(messageKey,messageParms,pervasiveDeviceID.getDeviceCommunicationManagerFullyQualifiedClassName()+"Msgs",null);
				sb.append(" Message = "+msg+" ");
			}
			if (status == 6)
				DeviceManagementServerServlet.getJobLogger().text(1L, "Job Message","",sb.toString());
			else
				DeviceManagementServerServlet.getJobLogger().text(1L, "Job Completed","",sb.toString());
		}

		try {

			dbOp = new DBOperation();



			if (messageParms != null) {
				bs = new ByteArrayOutputStream();
				out = new ObjectOutputStream(bs);
				for (int i = 0; i < messageParms.length; i++)
					out.writeObject(messageParms[i]);
				out.flush();
				parmsAsBytes = bs.toByteArray();
				
				int number_of_bytes = parmsAsBytes.length;
				
				// If the serialized parameters exceed the column length, they are replaced one at
				// a time from the last, each with a fixed placeholder, and reserialized after
				// every replacement until the size fits. Each replacement writes into the caller's
				// array, so the caller sees the placeholders too. If every parameter is replaced
				// and the size still does not fit, the oversized bytes are stored anyway.
				if (number_of_bytes > MESSAGE_PARMS_MAX_LEN) {
					DMRASTraceLogger.debug(this, "updateChildJob", 0, "Message Parms size is too long. It will be truncated. Number of bytes = "+number_of_bytes);
					
					for (int i=messageParms.length-1; i>=0; i--) {
						messageParms[i] = "[[Total size of all Message parameters exceeds database column length. Message parameter has been omitted.]]";
						DMRASTraceLogger.debug(this, "updateChildJob", 0, "Truncated  Message Parm "+i );
						bs = new ByteArrayOutputStream();
						out = new ObjectOutputStream(bs);
						for (int j = 0; j < messageParms.length; j++)
							out.writeObject(messageParms[j]);
						out.flush();
						parmsAsBytes = bs.toByteArray();
						number_of_bytes = parmsAsBytes.length;
						// A strict "<" is used here, so a serialized size exactly equal to the
						// maximum length causes another parameter to be replaced.
						if (number_of_bytes < MESSAGE_PARMS_MAX_LEN)
							break;
					}			
				}
			}


			if (intervalUnit != null) {

				// Periodic history is capped at max_periodic_job_entries rows per device and job,
				// not counting JOB_SUBMITTED rows. Trimming leaves room for the row inserted
				// below. For example, with a cap of 25 and 30 rows present, howmany is 24, so 6 of
				// the oldest rows are removed and the insert brings the count back to 25. A cap of
				// 0 or less turns trimming off.
				if (max_periodic_job_entries > 0) {
					int howmany = max_periodic_job_entries - 1;
					String countSQL =
						"SELECT COUNT(*) FROM ACTIVE_JOB_HISTORY WHERE DEVICE_ID="
							+ deviceID
							+ " AND JOB_ID="
							+ jobID
							+ " AND JOB_COMP_STATUS != 'JOB_SUBMITTED'";

					long historyRows = dbReq.processCount(countSQL);

					if (historyRows - howmany > 0) {
						long excessRows = historyRows - howmany;
						String deleteSQL =
							"DELETE FROM ACTIVE_JOB_HISTORY WHERE DEVICE_ID="
								+ deviceID
								+ " AND JOB_ID="
								+ jobID
								+ " AND JOB_COMP_STATUS != 'JOB_SUBMITTED'"
								+ " AND LAST_MODIFIED = (SELECT MIN(LAST_MODIFIED) FROM"
								+ " ACTIVE_JOB_HISTORY WHERE DEVICE_ID="
								+ deviceID
								+ " AND JOB_ID="
								+ jobID
								+ " AND JOB_COMP_STATUS != 'JOB_SUBMITTED'"
								+ " GROUP BY DEVICE_ID, JOB_ID"
								+ " HAVING COUNT(*) > "
								+ howmany
								+ ")";

						// Each delete removes the rows that share the current oldest
						// LAST_MODIFIED, and only while the count is still above howmany. That is
						// why the delete runs once per excess row. When several rows share a
						// timestamp, one pass can remove more than one row.
						for (int x = 0; x < excessRows; x++)
							dbReq.processDelete(deleteSQL);

					}
				}
			}

			if (messageKey != null) {

				// The message key goes into SQL text, so its single quotes are adjusted first.
				messageKey = DeviceManagementServerServlet.adjustSingleQuote(messageKey);
				
				sql =
					"INSERT INTO ACTIVE_JOB_HISTORY (JOB_ID, DEVICE_ID, DEVCLASS_ID, JOB_COMP_STATUS, MESSAGE_KEY, DMS_ID, MESSAGE_PARMS)  VALUES ("
						+ jobID
						+ ", "
						+ deviceID
						+ ", "
						+ devClassID
						+ ", '"
						+ newStatus
						+ "', '"
						+ messageKey
						+ "', "
						+ DeviceManagementServerServlet.getDMS_Server_ID()
						+ ", ?)";
			}
			else
				sql =
					"INSERT INTO ACTIVE_JOB_HISTORY (JOB_ID, DEVICE_ID, DEVCLASS_ID, JOB_COMP_STATUS, DMS_ID, MESSAGE_PARMS)  VALUES ("
						+ jobID
						+ ", "
						+ deviceID
						+ ", "
						+ devClassID
						+ ", '"
						+ newStatus
						+ "', "
						+ DeviceManagementServerServlet.getDMS_Server_ID()
						+ ", ?)";

			// The serialized parameters are always bound as bytes. When messageParms is null,
			// parmsAsBytes stays null and the column is given a null.
			try {
				PreparedStatement pre = dbReq.getPreparedStatement(sql);
				pre.setBytes(1, parmsAsBytes);
				
				dbReq.setPrintStackTrace(false);
				dbReq.executeUpdate(pre);
				dbReq.setPrintStackTrace(true);
			}
			catch (DMCommonException dmc) {


				// the insert may fail because the job no longer exists in the job history;
				// the error is only passed on if the job is still there
				dbReq.setPrintStackTrace(true);
				String ab = null;
				String sql2 = "SELECT DISTINCT 'AB' from JOB_HISTORY WHERE JOB_ID= " + jobID;
				ab = dbReq.processStringRequest(sql2);
				
				if (ab != null && ab.length() != 0) 
					throw dmc;
				else
					return;
			}
			

			// next thing is event posting

			 String insertEvent = "INSERT INTO PENDING_EVENT (TYPE, LONG1, LONG2, LONG3, STRING1) VALUES ('DeviceJobEndEvent',"+deviceID+","+devClassID+","+jobID+",'"+newStatus+"')";
			 dbReq.processInsert(insertEvent);

			 ArrayList replaceTriggers = new ArrayList();

			String updateStatus = "";

			if (messageKey != null) {



				updateStatus =
					"UPDATE LAST_DEVICE_JOB_STATUS SET JOB_COMP_STATUS='"
						+ newStatus
						+ "', "
						+ "MESSAGE_KEY='"
						+ messageKey
						+ "',DMS_ID="
						+ DeviceManagementServerServlet.getDMS_Server_ID()
						+ ", "
						+ "MESSAGE_PARMS= ? "
						+ "WHERE JOB_ID="
						+ jobID
						+ " AND DEVICE_ID="
						+ deviceID;

			}
			else
				updateStatus =
					"UPDATE LAST_DEVICE_JOB_STATUS SET JOB_COMP_STATUS='"
						+ newStatus
						+ "', "
						+ "MESSAGE_KEY=NULL,DMS_ID="
						+ DeviceManagementServerServlet.getDMS_Server_ID()
						+ ",MESSAGE_PARMS=? "
						+ "WHERE JOB_ID="
						+ jobID
						+ " AND DEVICE_ID="
						+ deviceID;

			PreparedStatement pre2 = dbReq.getPreparedStatement(updateStatus);
			pre2.setBytes(1,parmsAsBytes);

			dbReq.executeUpdate(pre2);
			boolean notify_timeout = false;
			// ok the status has been marked properly now.
			// notify the interactive job listener, if any (not for message logged, started or activated)
			if (status != 6 && status != 10 && status != 7 && notifier != null)  {
				int x = notifier.notifyApplication(pervasiveDeviceID,ji,newStatus);
				if (x > 0)
					notify_timeout = true;
		
			}
			
			// When the listener times out, an extra MESSAGE_LOGGED history row and end event are
			// recorded, so the timeout shows up in the job history.
			if (notify_timeout) {
				DeviceManagementServerServlet.getMessageLogger().message(1L, this, "updateChildJob", "INTERACTIVE_JOB_TIMEOUT");

				replaceTriggers = new ArrayList();

				 sql =
					"INSERT INTO ACTIVE_JOB_HISTORY (JOB_ID, DEVICE_ID, DEVCLASS_ID, JOB_COMP_STATUS, MESSAGE_KEY, DMS_ID, MESSAGE_PARMS)  VALUES ("
						+ jobID
						+ ", "
						+ deviceID
						+ ", "
						+ devClassID
						+ ", '"
						+ "MESSAGE_LOGGED"
						+ "', 'INTERACTIVE_JOB_TIMEOUT', "
						+ DeviceManagementServerServlet.getDMS_Server_ID()
						+ ", null)";
				 
				replaceTriggers.add(sql);

				insertEvent = "INSERT INTO PENDING_EVENT (TYPE, LONG1, LONG2, LONG3, STRING1) VALUES ('DeviceJobEndEvent',"+deviceID+","+devClassID+","+jobID+",'"+"MESSAGE_LOGGED"+"')";
				
				replaceTriggers.add(insertEvent);

				dbReq.processBatch(replaceTriggers);
				
			}
			
			// now I need to handle the problem with regards to removing the job from the active_job portion from the database.
			// for all non-interval jobs then I could just do it.
			// for interval based I need to update the date_time

			ArrayList batchArray, batchStuff, batchDelete;

			// A one-shot job that reached a final status leaves the device's queue. If the job
			// targeted a query or an explicit device list, the last device to finish also removes
			// the submitted job and marks the history as complete. Jobs already in status 'C' or
			// 'X' keep that status.
			if (intervalUnit == null && (newStatus.equals("REJECTED") || newStatus.equals("FAILED_NO_RETRY") || newStatus.equals("CONDITION_NOT_MET") || newStatus.equals("OK"))) {
				batchDelete = new ArrayList();
				sql = "DELETE FROM ACTIVE_JOB WHERE JOB_ID= " + jobID + " AND DEVICE_ID= " + deviceID;
				batchDelete.add(sql);
			
				if (ji.getSendNotification().equals("T")){
					sql = "DELETE FROM JOB_NOTIFICATION WHERE JOB_ID="+jobID+" AND DEVICE_ID="+deviceID;
					batchDelete.add(sql);
				}

				dbReq.processBatch(batchDelete);

				if (enrollmentJob.equals("F")) {
					sql = "SELECT JOB_QUERY_ID, DEVICES_LISTED FROM SUBMITTED_JOB WHERE JOB_ID="+jobID;
					ArrayList jobData = dbReq.processSelect(sql, 1);
					if (jobData.size() > 0) {
						HashMap hm = (HashMap) jobData.get(0);
						String devicesListed = (String)hm.get("DEVICES_LISTED");
						Long qID = (Long)hm.get("JOB_QUERY_ID");
						
						if (qID != null || devicesListed.equals("T")) {

	  					// i either passed in a query or chose a list of devices
						// in all modes if I reach completion and the active_job queue is empty
						// then I am done and mark fact in job history
							sql = "SELECT DISTINCT 'A' FROM ACTIVE_JOB WHERE JOB_ID="+jobID;
							ArrayList test = dbReq.processSelect(sql, -1);
							if (test == null || (test != null && test.size() == 0)) {

					
								String sql1 = "DELETE FROM SUBMITTED_JOB WHERE JOB_ID= " + jobID;	
								String sql2 = "UPDATE JOB_HISTORY SET JOB_STATUS='M' WHERE JOB_ID="+jobID+" AND (JOB_STATUS !='C' AND JOB_STATUS!='X')";
								String sql3 = "INSERT INTO PENDING_EVENT (TYPE, LONG1) VALUES ('JobCompleteEvent', "+jobID+")";
								ArrayList al = new ArrayList();
								al.add(sql1);
								al.add(sql2);
								al.add(sql3);
								dbReq.processBatch(al);
							}
						}
					}

				}

			}
			else if (intervalUnit == null && newStatus.equals("IN_PROGRESS")) {
				
				batchStuff = new ArrayList();
				
				sql = "UPDATE ACTIVE_JOB SET IN_PROGRESS='T' WHERE JOB_ID= "+jobID+ " AND DEVICE_ID= "+deviceID;
				batchStuff.add(sql);
				
				if (ji.getSendNotification().equals("T")){
					sql = "DELETE FROM JOB_NOTIFICATION WHERE JOB_ID="+jobID+" AND DEVICE_ID="+deviceID;
					batchStuff.add(sql);
				}
				
				dbReq.processBatch(batchStuff);
				
			}
			else if (interval > 0 && newStatus.equals("FAILED_RETRY")) {
				String sqlReset = "UPDATE ACTIVE_JOB SET IN_PROGRESS='F' WHERE JOB_ID="+jobID+" AND DEVICE_ID="+deviceID;
				dbReq.processUpdate(sqlReset);
			}
			else if (interval > 0 && (newStatus.equals("OK") || newStatus.equals("IN_PROGRESS") || newStatus.equals("CONDITION_NOT_MET") || newStatus.equals("REJECTED") || newStatus.equals("FAILED_NO_RETRY") )) {
				//NOTE DO NOT LOOK FOR ANY STARTED,DELAYED MESSAGE LOGGED OR WHATEVER!!!!
				Date sqlDate = dbOp.getDateTime();
				// Integer.parseInt throws for an interval larger than an int can hold.
				int int_interval = Integer.parseInt(Long.toString(interval));
				Date actDate = null;
				sql = "SELECT NEXT_RUN_DATE FROM ACTIVE_JOB WHERE JOB_ID="+jobID+" AND DEVICE_ID= "+deviceID;
				ArrayList list = dbReq.processSelect(sql, 1);

				// An ACTIVE_JOB row is required to exist here. A null NEXT_RUN_DATE falls back to
				// the activation time. A missing row is treated as an error.
				if (list != null && list.size() > 0) {
					HashMap rec = (HashMap) list.get(0);
					if (rec.get("NEXT_RUN_DATE") != null) 
						 actDate =  (Date) rec.get("NEXT_RUN_DATE");
					else
						actDate = ji.getActivationTime();
				} 
				else {
					DMRASTraceLogger.debug(this,"updateChildJob",0,"Cant retrieve next_run_date date for jobid - "+jobID+" devid - "+deviceID);
					throw new DeviceManagementException("DMS_RESULTS_HANDLER_FAILED","com.syrerio.dms.dmserver.DeviceManagementServlet", new Long(deviceID)," missing next run date",null);
				}

				String nextRunDate = computeNextRunDate(sqlDate, int_interval, intervalUnit, actDate);
				
				batchArray = new ArrayList();
				String sqlUpdate = "";
				if (newStatus.equals("IN_PROGRESS")) {
					sqlUpdate = "UPDATE ACTIVE_JOB SET NEXT_RUN_DATE = " + nextRunDate + ", IN_PROGRESS='T'"+" WHERE JOB_ID= " + jobID + " AND DEVICE_ID= " + deviceID;
				}
				else {
					sqlUpdate = "UPDATE ACTIVE_JOB SET NEXT_RUN_DATE = " + nextRunDate + ", IN_PROGRESS='F'"+" WHERE JOB_ID= " + jobID + " AND DEVICE_ID= " + deviceID;	
				}
				batchArray.add(sqlUpdate);
				
				if (ji.getSendNotification().equals("T")){
					String sqlSelect = "SELECT 'A' FROM JOB_NOTIFICATION WHERE JOB_ID="+jobID+" AND DEVICE_ID="+deviceID;
					ArrayList al = dbReq.processSelect(sqlSelect, 1);
					if (al!= null && al.size()>0){
						String sqlUp = "UPDATE JOB_NOTIFICATION SET NOTIFY_COUNT = 0, NEXT_NOTIFY_TIME = "+nextRunDate+" WHERE JOB_ID = "+jobID+" AND DEVICE_ID = "+deviceID;
						batchArray.add(sqlUp);
					} else {
						String sqlIn = "INSERT INTO JOB_NOTIFICATION (JOB_ID, DEVICE_ID, NEXT_NOTIFY_TIME) VALUES ("+jobID+","+deviceID+","+nextRunDate+")";
						batchArray.add(sqlIn);
					}
				}
				dbReq.processBatch(batchArray);
			
			}
				
		} catch (SQLException sme) {
			throw new DeviceManagementException(
				"DMS_SERVEREXCEPTION",
				"com.syrerio.dms.dmserver.DeviceManagementServlet",
				sme);
				
		} catch (DMCommonException sqlex) {
			throw new DeviceManagementException(
				"DMS_SERVEREXCEPTION",
				"com.syrerio.dms.dmserver.DeviceManagementServlet",
				sqlex);
		} 
		catch (IOException ioex) {
			throw new DeviceManagementException(
					"DMS_SERVEREXCEPTION",
					"com.syrerio.dms.dmserver.DeviceManagementServlet",
					ioex);
		}
	}

	/*
	 * NAME: computeNextRunDate()
	 * PARAMETERS: curDate - current database date
	 *             interval - device targeted interval
	 *             intervalUnit - interval unit
	 *             actDate - activation time
	 * RETURNS: string containing next job run date
	 * SIMPLE DESCRIPTION: calculate next run date
	 */
	private String computeNextRunDate(Date curDate, int interval, String intervalUnit, Date actDate) {
		int unit = 0;

		// An interval unit other than the four names handled here leaves unit at 0, which is
		// Calendar.ERA.
		if (intervalUnit.equals("HOURS"))
			unit = Calendar.HOUR;
		else if (intervalUnit.equals("DAYS"))
			unit = Calendar.DATE;
		else if (intervalUnit.equals("WEEKS")) {
			interval *= 7;
			unit = Calendar.DATE;
		}
		else if (intervalUnit.equals("MONTHS"))
			unit = Calendar.MONTH;

		// Calendar.add raises IllegalArgumentException for the ERA field, so an unknown unit fails
		// at the add calls below.
		GregorianCalendar dateToReRunJob = new GregorianCalendar();
		// In rolling mode the next run is the current time plus one interval. For example, 2 DAYS
		// from a database time of 10:00 on day 1 gives 10:00 on day 3.
		if (periodic_job_method == ROLLING_INTERVAL) {
			dateToReRunJob.setTime(curDate);
			dateToReRunJob.add(unit, interval);

		}
		else { // FIXED_INTERVAL

			GregorianCalendar currentDate = new GregorianCalendar();
			currentDate.setTime(curDate);

			dateToReRunJob.setTime(actDate);
			dateToReRunJob.add(unit, interval);

			while (dateToReRunJob.before(currentDate)) {
				dateToReRunJob.add(unit, interval);
			}

		}

		String sqlDateFormat =
		convertDateToString(dateToReRunJob.getTime());
		return sqlDateFormat;
	}

	/**
	 * Dates are written as JDBC timestamp escapes in GMT, so the database compares them against
	 * GMT values.
	 */
	private String convertDateToString(Date dateValue) {
		SimpleDateFormat formatter =
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		String dval =
			"{ts '" + formatter.format(dateValue) + "'}";
		return dval;
	}

	/**
	 * The value must be a Date, or the cast throws ClassCastException. The output has the same
	 * format as convertDateToString.
	 */
	private String processDate(Object value) {


		SimpleDateFormat formatter =
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

		String dval =
			"{ts '"
				+ formatter.format((Date) value)
				+ "'}";


		return dval;

	}
	
	/**
	 * A job counts as eligible for the device only if the device already has a history row for it
	 * and the job is inside its activation and expiration window at the database's current time.
	 * Any failure is logged and null is returned, which the caller treats as "not found".
	 */
	private ArrayList findEligibleJob(long jobID, long deviceID, DBRequest dbReq){

		try {
			
			String sql1 = "SELECT JOB_ID FROM ACTIVE_JOB_HISTORY WHERE DEVICE_ID="+deviceID+" AND JOB_ID="+jobID;
			
			ArrayList results = dbReq.processSelect(sql1, 1);
			
			if (results == null || results.size() == 0) {
				return null;
			}
			
			Date dbCurrentTimestamp = dbReq.getDateTime();
			String currentGMT  = processDate(dbCurrentTimestamp);
			
			HashMap hm = (HashMap)results.get(0);
			String sql2 = "";
			sql2 = "SELECT JOB_ID, JOB_TYPE, JOB_PRIORITY, INTERVAL, INTERVAL_UNIT, RESULTS_HANDLER, ENROLLMENT_JOB, SUBMITTED_TIME, SEND_NOTIFICATION,ACTIVATION_TIME,GROUP_NAME,CONNECTION_QUERY_ID "+
                        "FROM JOB_HISTORY "+
                        "WHERE JOB_ID =" + jobID +
                        " AND ACTIVATION_TIME <= "+currentGMT+ 
                        " AND EXPIRATION_TIME >= "+currentGMT+
                        " ORDER BY JOB_PRIORITY, SUBMITTED_TIME";
			
			return dbReq.processSelect(sql2, 1);
		}
		catch (Exception e ) {
			DeviceManagementServerServlet.getMessageLogger().message(4L, this, "getJobForDevice", "DMS_SERVEREXCEPTION_PARM", e.getMessage());
			return null;
		}
	}
	
	/**
	 * Only "T" or "F" are written, and any other value is ignored. Failures are logged and never
	 * rethrown, so a caller's error handling can call this safely.
	 */
	private void resetInProgressFlag(long jID, long dID, String how) {

		try {
		if (how.equals("T") || how.equals("F")) {
			String sql = "UPDATE ACTIVE_JOB SET IN_PROGRESS='"+how+"' WHERE JOB_ID="+jID+ " AND DEVICE_ID="+dID;
			DBRequest dbRequest = new DBRequest();
			
			dbRequest.processUpdate(sql);
		}
		}
		catch (Exception e) {
			DeviceManagementServerServlet.getMessageLogger().message(4L, this, "resetInProgressFlag", "DMS_SERVEREXCEPTION_PARM" ,e.getMessage());
		}
	}
	
}
