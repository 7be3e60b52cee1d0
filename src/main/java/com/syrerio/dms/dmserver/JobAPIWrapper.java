package com.syrerio.dms.dmserver;

import com.syrerio.dms.jobapi.server.JMServerInterface;
import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.ras.DMRASTraceLogger;

/**
 * A wrapper class for the JM Server interface.
 */
class JobAPIWrapper
   implements JMServerInterface, DMRASConstants
{
   public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

   /**
    * Set once by the constructor; every method dereferences it without a null check.
    */
   private JMServerInterface jmserver = null;

   /**
    * Private so a wrapper can't be built without a delegate.
    */
   private JobAPIWrapper()
   {
   }

   /**
    * Constructor for JobAPIWrapper that accepts the specific JMServerInterface implementation that the wrapper class wraps.
    */

   JobAPIWrapper( JMServerInterface jmserver )
   {
      // Trace the entry and exit of the constructor
      DMRASTraceLogger.entry(this, "JobAPIWrapper", 0);

      this.jmserver = jmserver;

      DMRASTraceLogger.exit(this, "JobAPIWrapper", 0);
   }

   /**
    * The method called by the JobManager that allows the server to perform initialization before it starts processing calls.
    */
   public void init()
   {
      // Trace the entry and exit of the init method
      DMRASTraceLogger.entry(this, "init", 0);

      jmserver.init();

      DMRASTraceLogger.exit(this, "init", 0);
   }

   /**
    * Returns the active job for the device.
    * @param pervasiveDeviceID The pervasive device id.
    * @return DeviceJob The active device job.
    */
   public DeviceJob getActiveJob(PervasiveDeviceID pervasiveDeviceID)
   {
      DMRASTraceLogger.entry(this, "getActiveJob", 0,
                                "ENTRY: pervasiveDeviceID = "+pervasiveDeviceID);

      DeviceJob job = jmserver.getActiveJob(pervasiveDeviceID);

      DMRASTraceLogger.exit(this, "getActiveJob", 0,
                                "pervasiveDeviceID = "+pervasiveDeviceID+
                                " job = "+job);

      return job;
   }

   /**
    * This method is called when the device gets ready to download a code image.
    * @param pervasiveDeviceID The pervasive device id.
    * @param jobID The id of the job.
    * @return DeviceJob The device job object.
    */
   public DeviceJob removeEligibleJob(PervasiveDeviceID pervasiveDeviceID, long jobID)
   {
      DMRASTraceLogger.entry(this, "removeEligibleJob", 0,
                                "pervasiveDeviceID = "+pervasiveDeviceID+
                                " jobID = "+jobID);

      DeviceJob job = jmserver.removeEligibleJob(pervasiveDeviceID, jobID);

      DMRASTraceLogger.exit(this, "removeEligibleJob", 0);

      return job;
   }

   /**
    * This method is called by when the device prepares to activate an image.  It moves the job from pending to
    * active.
    * @param pervasiveDeviceID The pervasive device id.
    * @param jobID The id of the job.
    * @return DeviceJob The device job object.
    */
   public DeviceJob getJobForDevice(PervasiveDeviceID pervasiveDeviceID, long jobID)
   {
      DMRASTraceLogger.entry(this, "getJobForDevice", 0,
                                "pervasiveDeviceID = "+pervasiveDeviceID+
                                " jobID = "+jobID);

      DeviceJob job = jmserver.getJobForDevice(pervasiveDeviceID, jobID);

      DMRASTraceLogger.exit(this, "getJobForDevice", 0);

      return job;
   }

   /**
    * This method is called when the DM Agent requests permission.  It is used to wake up
    * devices who have work to do and to determine if the DM Agent has work to do of its own
    * and should therefore connect.
    * @param pervasiveDeviceID The pervasive device id.
    * @return boolean True means the agent, if queued up, should be woken (depending upon additional server specific
    *         logic.  False means the device needs to wait for another reason.
    */
   public boolean workToDo(PervasiveDeviceID pervasiveDeviceID)
   {
      DMRASTraceLogger.entry(this, "workToDo", 0,
                                "pervasiveDeviceID = "+pervasiveDeviceID);

      boolean workToDo = jmserver.workToDo(pervasiveDeviceID);

      // Boolean is boxed only for the trace call.
      DMRASTraceLogger.exit(this, "workToDo", 0, new Boolean(workToDo));

      return workToDo;
   }

   /**
    * This method is called when the DM Agent is done with a code image.  It determines what to do with all
    * the job state.
    * @param pervasiveDeviceID The pervasive device id.
    * @param jobID The id of the job.
    * @param status The status of this specific job just completed.
    * @return boolean True means the change was a success.  False means it the change did not succeed on this device.
    */
   public boolean jobCompleted(PervasiveDeviceID pervasiveDeviceID, long jobID, int status)
   {
      // Delegates with no message key or substitution values.
      return jobCompleted(pervasiveDeviceID, jobID, status, null, null);
   }

   /**
    * This method is called when the DM Agent is done with a code image.  It determines what to do with all
    * the job state.
    * @param pervasiveDeviceID The pervasive device id.
    * @param jobID The id of the job.
    * @param status The status of this specific job just completed.
    * @param messageKey The message key identifying a message that explains the completion status.
    * @param subVals An array of objects that are substituted into the message.
    * @return boolean True means the change was a success.  False means it the change did not succeed on this device.
    */
   public boolean jobCompleted(PervasiveDeviceID pervasiveDeviceID, long jobID, int status, String messageKey, Object[] subVals)
   {
      DMRASTraceLogger.entry(this, "jobCompleted", 0,
                                "pervasiveDeviceID = "+pervasiveDeviceID+
                                " jobID = "+Long.toString(jobID)+
                                " status = "+status+
                                " MsgKey = "+messageKey);

      boolean workToDo = jmserver.jobCompleted(pervasiveDeviceID, jobID, status, messageKey, subVals);

      DMRASTraceLogger.exit(this, "jobCompleted", 0);

      return workToDo;
   }

   /**
    * This method is called when the DM Agent fails to report status back for an asynchronous job.
    * @param pervasiveDeviceID The ID of the pervasive device.
    * @param job The job in question.
    * @param reason The job status/completion reason.
    * @param messageKey A message key that identifies a specific message to be logged.
    * @param msgVals An array of values which are to be inserted into the log message.
    */
   public void CompleteFailedJob(PervasiveDeviceID pervasiveDeviceID, DeviceJob job, int reason,
                                           String messageKey, Object[] msgVals)
   {
      DMRASTraceLogger.entry(this, "CompleteFailedJob", 0,
                                "pervasiveDeviceID = "+pervasiveDeviceID+
                                " jobID = "+Long.toString(job.getSubmittedJobID())+
                                " status = "+reason+
                                "MsgKey = "+messageKey);

      jmserver.CompleteFailedJob(pervasiveDeviceID, job, reason, messageKey, msgVals);

      DMRASTraceLogger.exit(this, "CompleteFailedJob", 0);
   }

   /**
    * This method is called when the DM Agent connects and reports a completion state
    * for an asynchronous job.
    * @param pervasiveDeviceID The ID of the pervasive device.
    * @param job The job in question.
    * @param reason The job status/completion reason.
    * @param messageKey A message key that identifies a specific message to be logged.
    * @param msgVals An array of values which are to be inserted into the log message.
    */
   public void CompleteAsyncJob(PervasiveDeviceID pervasiveDeviceID, DeviceJob job, int reason,
                                           String messageKey, Object[] msgVals)
   {
      DMRASTraceLogger.entry(this, "CompleteAsyncJob", 0,
                                "pervasiveDeviceID = "+pervasiveDeviceID+
                                " jobID = "+Long.toString(job.getSubmittedJobID())+
                                " status = "+reason+
                                "MsgKey = "+messageKey);

      jmserver.CompleteAsyncJob(pervasiveDeviceID, job, reason, messageKey, msgVals);

      DMRASTraceLogger.exit(this, "CompleteAsyncJob", 0);
   }

   /**
    * Delegates without entry or exit tracing, unlike the other methods.
    */
   public boolean isJobActive(PervasiveDeviceID pervasiveDeviceID, long jobID)
   {
      return jmserver.isJobActive(pervasiveDeviceID, jobID);
   }

   /**
    * Called to log job related data.
    */
   public void logMessage(PervasiveDeviceID pervasiveDeviceID, DeviceJob job, int status, String messageKey, Object[] msgVals)
   {
      DMRASTraceLogger.entry(this, "logMessage", 0,
                                "pervasiveDeviceID = "+pervasiveDeviceID+
                                " jobID = "+Long.toString(job.getSubmittedJobID())+
                                "status = "+status+
                                " MsgKey = "+messageKey);

      jmserver.logMessage(pervasiveDeviceID, job, status, messageKey, msgVals);

      // The job ID is read again after delegation, so the delegate's changes to the job show in
      // the exit trace.
      DMRASTraceLogger.exit(this, "logMessage", 0, "pervasiveDeviceID = "+pervasiveDeviceID+
                                                                         " jobID = "+Long.toString(job.getSubmittedJobID()));
   }

   /**
    * This method is called when a job expires within the JM system.
    */
   public void flushActiveJob(PervasiveDeviceID pervasiveDeviceID)
   {
      DMRASTraceLogger.entry(this, "flushActiveJob", 0,
                                "pervasiveDeviceID = "+pervasiveDeviceID);

      jmserver.flushActiveJob(pervasiveDeviceID);

      DMRASTraceLogger.exit(this, "flushActiveJob", 0,
                                "pervasiveDeviceID = "+pervasiveDeviceID);
   }

   /**
    * This method is called when the JobManager first builds the list of eligible jobs for
    * a device.  After the initial time, it can be called to resync the cache if necessary.
    */
   public void refreshCacheOfEligibleJobs(PervasiveDeviceID pervasiveDeviceID)
   {
      DMRASTraceLogger.entry(this, "refreshCacheOfEligibleJobs", 0,
                                "pervasiveDeviceID = "+pervasiveDeviceID);

      jmserver.refreshCacheOfEligibleJobs(pervasiveDeviceID);

      DMRASTraceLogger.exit(this, "refreshCacheOfEligibleJobs", 0,
                                "pervasiveDeviceID = "+pervasiveDeviceID);
   }

   /**
    * This method is called when the JobManager determines a device needs to download and
    * eligible job and a new job should be assigned.
    */
   public void assignJobsToDevice(PervasiveDeviceID pervasiveDeviceID)
      throws DeviceManagementException
   {
      DMRASTraceLogger.entry(this, "assignJobsToDevice", 0,
                                "pervasiveDeviceID = "+pervasiveDeviceID);

      jmserver.assignJobsToDevice(pervasiveDeviceID);

      DMRASTraceLogger.exit(this, "assignJobsToDevice", 0,
                                "pervasiveDeviceID = "+pervasiveDeviceID);
   }

   /**
    * This method is called when the device completes a job that has requested a synchronous
    * result to be returned when this happens.
    */
   public void callResultsHandler(DeviceJob deviceJob, PervasiveDeviceID pervasiveDeviceID,
                                        String jobStatus, String error_msg, Object jobResults )
      throws DeviceManagementException
   {
      DMRASTraceLogger.entry(this, "CallResultsHandler", 0,
                                "pervasiveDeviceID = "+pervasiveDeviceID+
                                " jobID = "+Long.toString(deviceJob.getSubmittedJobID())+
                                " status = "+jobStatus);

      jmserver.callResultsHandler(deviceJob, pervasiveDeviceID, jobStatus, error_msg, jobResults);

      // The exit trace name is spelled differently from the entry name, so matching entry and exit
      // by name fails for this method.
      DMRASTraceLogger.exit(this, "CallResutsHandler", 0,
                                "pervasiveDeviceID = "+pervasiveDeviceID+
                                " jobID = "+Long.toString(deviceJob.getSubmittedJobID()));
   }


} // end of class JobAPIWrapper
