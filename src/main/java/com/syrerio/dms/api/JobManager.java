/*
 * Provides the static job operations of the device management API: counting, reading, creating,
 * updating, cancelling, removing and deleting submitted jobs; describing and listing job parm
 * metadata; and registering URLs for job events. Reads and writes go through DM_API against named
 * resources such as Submitted_Job, Applicable_Jobs and Job_Parm, using where clauses assembled as
 * strings. The create and validate paths first normalise the Job object: the notification flag
 * becomes T or F, Calendar times are copied into Dates, and the parm map is copied into a
 * Hashtable. They then pass it to validateJobObj, which checks it against lookup tables keyed by
 * device class id and returns the attribute map that insert stores. Connection queries and target
 * device lists have their own helpers, which validateJobObj and createJobWithValidTargets call.
 */
package com.syrerio.dms.api;

import com.syrerio.dms.common.ClassInstantiator;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.common.QueryParser;
import com.syrerio.dms.common.SimpleParser;
import com.syrerio.dms.common.TargettingInfo;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmapi.DM_SubmittedJob;
import com.syrerio.dms.dmserver.ConnectionQueryValidationInterface;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.JobParmInterface;
import com.syrerio.dms.dmserver.JobValidationException;
import com.syrerio.dms.dmserver.JobValidationInterface;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Every public operation is static. Methods build a JobManager inside their bodies only to reach
 * instance helpers such as createDataBaseWhere, restructureDeviceQuery, getColumnMetaData and
 * createDataBaseEntries. The lookup tables used in validation (DeviceClassByName,
 * DeviceClassJobTypes, JobParmKeys and the rest) are referenced here but not declared in this
 * class.
 */
public class JobManager extends API_Manager implements ServerAPIConstants {
    public final static String copyright =
        "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private final static String copyrightText =
        "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    /**
     * Passed as the class argument of every entry, exit and debug trace call in this class.
     */
    private final static String CLASS_NAME = "com.syrerio.dms.api.JobManager";
    /**
     * Message bundle for the two choices-class errors, ERROR_INST_CHOICES_CLASS and
     * CHOICES_CLASS_INTERFACE. The INTERNAL_ERROR exceptions name the same bundle as a literal
     * string.
     */
    private final static String API_MSG_FILE =
        "com.syrerio.dms.api.APIExceptionMsgs";
    /**
     * Bundle name used when a job parm validation class cannot be instantiated in validateJobObj.
     */
    private final static String DMCommonExceptionMsgs =
        "com.syrerio.dms.common.DMCommonExceptionMsgs";
    /**
     * Column selection that getJobs passes to DM_API.read. Each returned row is a HashMap keyed by
     * these names and goes to createJobObj. The list is static and shared by every call, so adding
     * to it changes the columns read by all later getJobs calls.
     */
    static ArrayList JobSelectionList = new ArrayList();
    static {
        JobSelectionList.add("JOB_ID");
        JobSelectionList.add("JOB_TYPE");
        JobSelectionList.add("JOB_QUERY_ID");
        JobSelectionList.add("QUERY_CRITERIA");
        JobSelectionList.add("CONNECTION_QUERY_ID");
        JobSelectionList.add("CONNECTION_CRITERIA");
        JobSelectionList.add("GROUP_NAME");
        JobSelectionList.add("TARGET_DEVCLASS_ID");
        JobSelectionList.add("DEVICE_CLASS_NAME");
        JobSelectionList.add("SUBMITTED_TIME");
        JobSelectionList.add("ACTIVATION_TIME");
        JobSelectionList.add("EXPIRATION_TIME");
        JobSelectionList.add("JOB_STATUS");
        JobSelectionList.add("JOB_PRIORITY");
        JobSelectionList.add("JOB_DESCRIPTION");
        JobSelectionList.add("INTERVAL");
        JobSelectionList.add("INTERVAL_UNIT");
        JobSelectionList.add("TARGET_DEVICE_SCOPE");
        JobSelectionList.add("SEND_NOTIFICATION");
    }

    /**
     * The attribute names callers may use in an AbstractQuery for countJobsFromQuery and
     * getJobsFromQuery. The last entry is a pattern: the placeholder in angle brackets stands for
     * a real job parm key. getQueryAttributeNames hands out this same array instance, so writing
     * into the returned array changes what later callers see.
     */
    final static String[] QueryAttributes =
        new String[] { "JOB_ID",
            "JOB_TYPE",
            "DEVICE_CLASS_NAME",
            "DEVICE_GROUP_NAME",
            "DEVICE_NAME",
            "DEVICE_ID",
            "JOB_SUBMITTED_DATE",
            "JOB_ACTIVATION_DATE",
            "JOB_EXPIRATION_DATE",
            "JOB_STATUS",
            "JOB_PRIORITY",
            "JOB_DESCRIPTION",
            "JOB_EXECUTION_INTERVAL",
            "JOB_EXECUTION_INTERVAL_UNIT",
            "JOB_TARGET_SCOPE",
            "SEND_JOB_NOTIFICATION",
            "JOB_PARM.<parmKey>"
    };
    /**
     * The body is empty, but the declared APIException still forces every caller to handle or
     * propagate it. That includes the static methods that build a throwaway instance.
     */
    protected JobManager() throws APIException {
    }
    /***
	 * Input parameter: query - query over the job attributes (see getQueryAttributeNames) <br>
	 * <br>
	 * Return parameter: int - the number of jobs matching the query <br>
	 * <br>
	 *Throws APIException
	 */
    public static int countJobsFromQuery(AbstractQuery query)
        throws APIException {
        String mName = "countJobsFromQuery";
        DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
        JobManager me = new JobManager();
        // The query is turned into SQL with the JOB_API attribute mapping. The result then goes
        // through countJobs, so the same resource-selection rules apply to query-based and raw
        // where clauses.
        String whereClause = me.createDataBaseWhere("JOB_API", query);
        int retCode = countJobs(whereClause);
        DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
        return retCode;
    }
    /***
	 * Input parameter: whereClause - database where clause selecting the jobs <br>
	 * <br>
	 * A where clause that names DEVICE_NAME or DEVICE_ID is run against the applicable jobs,
	 * together with their parms if it also names PARM_KEY or PARM_VALUE.
	 * <br>
	 * Return parameter: int - the number of matching jobs <br>
	 * <br>
	 *Throws APIException
	 */
    public static int countJobs(String whereClause) throws APIException {
        try {
            String resourceName = "Submitted_Job";

            // A null where clause skips resource selection, so the count runs against
            // Submitted_Job with no filter.
            if (whereClause != null) {
                String where = whereClause.toUpperCase();
                // Upper-casing makes the keyword test case-insensitive. The test is a plain
                // substring search, so the name can appear anywhere in the clause. For example,
                // "where device_id = 7 and parm_value = 'x'" selects ApplicableJobsPlusParms,
                // "where device_name = 'a'" selects Applicable_Jobs, and "where job_status =
                // 'PENDING'" stays on Submitted_Job.
                if ((where.indexOf("DEVICE_NAME") >= 0) ||
                    (where.indexOf("DEVICE_ID") >= 0)) {
                    if ((where.indexOf("PARM_KEY") >= 0) ||
                        (where.indexOf("PARM_VALUE") >= 0))
                        resourceName = "ApplicableJobsPlusParms";
                    else
                        resourceName = "Applicable_Jobs";
                }
            }
            // DM_API.count returns a long, which is narrowed through its decimal string. A count
            // above Integer.MAX_VALUE makes the Integer constructor throw NumberFormatException,
            // and that exception is not converted to APIException here.
            long found = DM_API.count(resourceName, whereClause);
            Integer howMany = new Integer(String.valueOf(found));
            return howMany.intValue();
        } catch (DMAPIException ex) {
            throw new APIException(ex);
        }
    }
    /***
	 * Input parameter: jobID - long The Job ID number <br>
	 * <br>
	 * Output parameter:  Job object
	 * <br>
	 * Description: This will return to you the Job matching a job id,
   * including the ID's of its target devices and its Job Parm's.
	 * <br>
 	 * Exception: invalid jobID will cause APIException.
	 * <br>
	 *Throws APIException
	 */
    public static Job getJob(long jobID) throws APIException {
        DMRASTraceLogger.entry(CLASS_NAME, "getJob", 11);
        JobManager me = new JobManager();
        // Reads with no row limit and with target devices included. The resulting job carries the
        // ids of its potential devices and its parms.
        String whereClause = new StringBuffer().append("WHERE JOB_ID=").append(jobID).toString();
        Job[] jobs = getJobs(whereClause, -1, true);
        // getJobs returns an array, empty when nothing matched, so an empty result here means no
        // job has this id.
        if (jobs.length < 1)
            throw new APIException("InvalidJobID",
                "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                (new Long(jobID)).toString(),
                null);
        DMRASTraceLogger.exit(CLASS_NAME, "getJob", 11);
        // Job ids are unique after getJobs removes duplicates, so the single match is the first
        // element.
        return jobs[0];
    }
    /***
	 * Input parameter: query - query over the job attributes (see getQueryAttributeNames) <br>
	 * maxRecords - The maximum number of records to return, -1 or 0 for all records
	 * <br>
	 * Output parameter:  Job object array (target devices are not included)
	 * <br>
 	 * Exception: an error will cause APIException.
	 * <br>
	 *Throws APIException
	 */
    public static Job[] getJobsFromQuery(AbstractQuery query, int maxRecords)
        throws APIException {
        DMRASTraceLogger.entry(CLASS_NAME, "getJobsFromQuery", 11);
        JobManager me = new JobManager();
        String whereClause = me.createDataBaseWhere("JOB_API", query);
        // Target devices are not loaded here, so each returned job gets an empty device array.
        // Parms are still read for each job.
        Job[] j = getJobs(whereClause, maxRecords, false);
        // Guards callers against a null array, so they can always iterate the result.
        if (j == null)
            j = new Job[0];
        DMRASTraceLogger.exit(CLASS_NAME, "getJobsFromQuery", 11);
        return j;
    }
    /***
	 * Input parameter: whereClause - database where clause selecting the jobs <br>
	 * maxRecords - The maximum number of records to return, -1 or 0 for all records
         * includeTargetDevices - True to return target devices, False otherwise
	 * <br>
	 * Output parameter:  Job object array
	 * <br>
 	 * Exception: an error will cause APIException.
	 * <br>
	 *Throws APIException
	 */
  public static Job[] getJobs(String whereClause, int maxRecords, boolean includeTargetDevices) throws APIException {
   JobManager me = new JobManager();
   try {
            // Unlike countJobs, this never chooses ApplicableJobsPlusParms. A clause that names a
            // parm column is still read from Applicable_Jobs when it also names a device column,
            // and otherwise from Submitted_Job.
            String resourceName = "Submitted_Job";
            if (whereClause != null) {
                String where = whereClause.toUpperCase();

                if ((where.indexOf("DEVICE_NAME") >= 0) ||
                    (where.indexOf("DEVICE_ID") >= 0)) {
                    resourceName = "Applicable_Jobs";
                }
            }

            // Rows come back ordered by submission time, ascending by SQL default. The compacted
            // result keeps that order.
            String orderBy = "ORDER BY SUBMITTED_TIME";
            // Zero and -1 both mean no limit. Zero is mapped to -1 before DM_API sees it.
            if (maxRecords == 0)
                maxRecords = -1;
            // The limit applies to rows, not jobs. When one job spans several device rows, fewer
            // than maxRecords distinct jobs can come back.
            ArrayList jobRows =
                DM_API.read(resourceName,
                    JobSelectionList,
                    whereClause,
                    orderBy,
                    maxRecords);
            // The array is sized by row count, before repeated job ids are removed. Slots for
            // skipped rows stay null until the compaction step at the end.
            Job[] listOfJobs = new Job[jobRows.size()];
            //one job can come back in several rows (one per target device), so skip repeated job ids
		ArrayList noDupJobs = new ArrayList();
            if (jobRows != null && jobRows.size() > 0) {
                ArrayList deviceSelection = new ArrayList();
                deviceSelection.add("DISTINCT DEVICE_ID");
                for (int x = 0; x < jobRows.size(); x++) {

	            // Duplicate detection uses ArrayList.contains, a linear scan, so the cost grows
	            // with the square of the row count.
	            HashMap temp = (HashMap) jobRows.get(x);
		    Long tempID = (Long)temp.get("JOB_ID");
			if (!noDupJobs.contains(tempID)) {
				noDupJobs.add(tempID);
				Job oneJob = createJobObj((HashMap) jobRows.get(x));
                                long jobID = oneJob.getJobID();
            			// Where clause for this job's Job_Parm rows, read below with all columns
            			// and no limit.
            			String where = "WHERE JOB_ID= " + jobID;
                                if (includeTargetDevices) {
                                    Long jID = new Long(jobID);
                                    // Each element of the returned list is a Long device id and is
                                    // unboxed into the job's device array. An empty or null list
                                    // gives the job an empty array, not null.
                                    ArrayList deviceRows = DM_SubmittedJob.getPotentialDevicesForJob(jID);
                                    if ((deviceRows != null) && (deviceRows.size() > 0)) {
                                        long[] listOfDevices = new long[deviceRows.size()];
                                        for (int z = 0; z < deviceRows.size(); z++) {
                                            long dID =
                                                                                    ((Long) deviceRows.get(z)).
                                            longValue();
                                            listOfDevices[z] = dID;
                                        }
                                        oneJob.setDevicesForJob(listOfDevices);
                                    } else
                                        oneJob.setDevicesForJob(new long[0]);
                                } else
                                    oneJob.setDevicesForJob(new long[0]);
                                // Parms are read for every distinct job, whether or not target
                                // devices were requested.
                                ArrayList jobParmRows =
                                                                    DM_API.read("Job_Parm", null, where, null, -1L);
                                // The map is reset to empty first, so a job with no parm rows has
                                // an empty map instead of null. The Hashtable form is set only
                                // when at least one parm exists.
                                oneJob.setJobParmsMap(new HashMap());
                                if ((jobParmRows != null) &&
                                     (jobParmRows.size() > 0)) {
                                     // The device class id and job type come from the same job
                                     // row. setupJobParmHM uses them to find which parm keys must
                                     // be masked.
                                     HashMap hm =
                                                                            (HashMap) jobRows.get(x);
                                     Long dcID =
                                                                            (Long) hm.get("TARGET_DEVCLASS_ID");
                                     String jobType =
                                                                            (String) hm.get("JOB_TYPE");
                                     HashMap listOfJobParms =
                                                                            setupJobParmHM(dcID,
                                                                                    jobType,
                                                                                    jobParmRows);
                                     if ( listOfJobParms.size() > 0) {
		             // setupJobParmHM never stores a null value, which the Hashtable copy requires
		             // because Hashtable rejects null values.
		             oneJob.setJobParms (new java.util.Hashtable (listOfJobParms));
		              oneJob.setJobParmsMap(listOfJobParms);
		   }
                                }
                                // The job is stored at the index of the row it came from. Rows for
                                // a repeated job id leave their slot null.
                                listOfJobs[x] = oneJob;
                        }
		}
            }
	   //now strip out the blanks
	   if (noDupJobs.size() >= listOfJobs.length) 
		return listOfJobs;
	   else {
                // Compaction copies the non-null entries in row order. For rows of jobs 5, 5 and
                // 7, the array is [5, null, 7] and the result is [5, 7].
                Job[] nlistOfJobs = new Job[noDupJobs.size()];
		int nlist_index = 0;
		for (int i = 0; i < listOfJobs.length; i++) {
		    if (listOfJobs[i] != null) {
			nlistOfJobs[nlist_index] = listOfJobs[i];
			nlist_index++;
			if ((nlist_index) >= (listOfJobs.length-1)) return nlistOfJobs;
		    }
		}
		return nlistOfJobs;
	    }
        } catch (DMAPIException ex) {
            throw new APIException(ex);
        }
}

    /***
	 * Input parameter: jobID - long The Job ID number <br>
	 * <br>
	 * Output parameter: none
	 * <br>
	 * Description: This will attempt to cancel a job.  If the job could not be cancelled,
	 * it will return an error.
	 * <br>
	 *Throws APIException
	 */
    public static void cancelJob(long jobID) throws APIException {
        DMRASTraceLogger.entry(CLASS_NAME, "cancelJob", 11);
        String whereClause = new StringBuffer().append("WHERE JOB_ID=").append(jobID).toString();
        // Zero and negative ids are rejected before any database call. The where clause built
        // above is used only after this check.
        if (jobID <= 0)
            throw new APIException("InvalidJobID",
                "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                (new Long(jobID)).toString(),
                null);
        try {
        // The cancel must affect exactly one Submitted_Job row. Any other count, including zero,
        // is reported as InvalidJobID.
        int howMany = DM_API.cancel("Submitted_Job", whereClause);
            if (howMany != 1)
                throw new APIException("InvalidJobID",
                    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                    (new Long(jobID)).toString(),
                    null);
        } catch (DMAPIException ex) {
            throw new APIException(ex);
        }
        DMRASTraceLogger.exit(CLASS_NAME, "cancelJob", 11);
    }


    /***
         * Input parameter: jobID - long The Job ID number <br>
         * <br>
         * Output parameter: none
         * <br>
         * Description: This will attempt to force the removal of a job 
         * from the job list.
         * <br>
         *Throws APIException  <br>
         */
    public static void removeJob(long jobID) throws APIException {
        DMRASTraceLogger.entry(CLASS_NAME, "removeJob", 11);
        // The id check comes before the where clause is built. Non-positive ids never reach the
        // database.
        if (jobID <= 0)
            throw new APIException("InvalidJobID",
                "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                (new Long(jobID)).toString(),
                null);
        String whereClause = new StringBuffer().append("WHERE JOB_ID=").append(jobID).toString();
        try {
           // Deletion goes through DM_SubmittedJob.forceDeleteJob rather than DM_API.delete as
           // deleteJob uses. The same exactly-one-row rule decides success.
           int howMany = DM_SubmittedJob.forceDeleteJob(whereClause);

            if (howMany != 1)
                throw new APIException("InvalidJobID",
                    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                    (new Long(jobID)).toString(),
                    null);
        } catch (DMAPIException ex) {
            throw new APIException(ex);
        }
        DMRASTraceLogger.exit(CLASS_NAME, "removeJob", 11);
    }
/***
	 * Input parameter: jobID - long The Job ID number <br>
	 * <br>
	 * Output parameter: none
	 * <br>
	 * Description: This will attempt to delete a job.  If the job exists but cannot be deleted in its current
	 * status, or the job does not exist, it will return an error.
	 * <br>
	 *Throws APIException
	 */
    public static void deleteJob(long jobID) throws APIException {
        DMRASTraceLogger.entry(CLASS_NAME, "deleteJob", 11);
        if (jobID <= 0)
            throw new APIException("InvalidJobID",
                "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                (new Long(jobID)).toString(),
                null);
        // The clause has a space after the equals sign. The same string is reused for the
        // follow-up status read.
        String whereClause =new StringBuffer().append( "WHERE JOB_ID= ").append(jobID).toString();
        try {
            // The delete is tried first. The job's status is read only when the delete did not
            // remove exactly one row, to explain why.
            int howMany = DM_API.delete("Submitted_Job", whereClause);

            if (howMany != 1) {
                ArrayList selection = new ArrayList();
                selection.add("JOB_STATUS");
                ArrayList results =
                    DM_API.read("Submitted_Job",
                        selection,
                        whereClause,
                        null,
                        -1L);
                // No row for the id means the job does not exist, reported as InvalidJobID instead
                // of a status error.
                if ((results == null) || (results.size() == 0))
                    throw new APIException(
                        "InvalidJobID",
                        "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                        (new Long(jobID)).toString(),
                        null);

                // The job exists but was not deleted, so its current JOB_STATUS is passed as the
                // message insert for InvalidJobStatusForDelete.
                HashMap hm = (HashMap) results.get(0);
                String jobStatus = (String) hm.get("JOB_STATUS");
                throw new APIException("InvalidJobStatusForDelete",
                    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                    jobStatus,
                    null);
            }
        } catch (DMAPIException ex) {
            throw new APIException(ex);
        }
        DMRASTraceLogger.exit(CLASS_NAME, "deleteJob", 11);
    }
    /***
	 * Input parameter: jobObj -  Job object <br>
	 * <br>
	 * Output parameter: long
	 * <br>
	 * Description: This will create a job.  It will return the new job ID if this succeeds.
	 * Otherwise an error will occur.
	 * <br>
	 * <br>
	 *Throws APIException
	 */
    public static long createJob(Job jobObj) throws APIException {
        DMRASTraceLogger.entry(CLASS_NAME, "createJob", 11);
        //check that the send notification is right
        String sn = jobObj.getSendNotification();
        // Normalises the notification flag. "true" in any case and a lowercase "t" become "T", and
        // "false" in any case and a lowercase "f" become "F". An uppercase "T" or "F" already
        // matches, and any other value, such as "yes", passes unchanged to validateJobObj's policy
        // checks.
        if (sn != null) {
            if (sn.equalsIgnoreCase("true") ||
                sn.equals("t"))
                jobObj.setSendNotification("T");
            else if (sn.equalsIgnoreCase("false") ||
                sn.equals("f"))
                    jobObj.setSendNotification("F");
        }
        // A Calendar value, when present, overwrites the Date field. validateJobObj reads only the
        // Date getters, so whichever form the caller set is honoured, with the Calendar winning.
        if (jobObj.getActivationTime() != null)
            jobObj.setActivationDate(jobObj.getActivationTime().getTime());
        if (jobObj.getExpirationTime() != null)
            jobObj.setExpirationDate(jobObj.getExpirationTime().getTime());
        if (jobObj.getSubmittedTime() != null)
            jobObj.setSubmittedDate(jobObj.getSubmittedTime().getTime());
        // validateJobObj reads parms through getJobParms, so the map is copied into a Hashtable
        // first. Hashtable rejects null keys and values, so a map holding a null throws
        // NullPointerException here.
        if (jobObj.getJobParmsMap() != null) {
                jobObj.setJobParms(new java.util.Hashtable(jobObj.
                            getJobParmsMap()));
        }

        long id = jobObj.getJobID();

        // The database assigns the id, so a caller-supplied positive id is rejected. Zero and
        // negative ids are treated as unset.
        if (id > 0)
            throw new APIException("JobIDNotAllowed",
        "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                null);
        JobManager me = new JobManager();
        // Passing true makes validation strict about target devices: any device id or name not
        // found in the job's device class fails the whole call.
        HashMap jobAttributes = validateJobObj(jobObj, true);
        try {
            // insert returns the stored attributes plus the generated JOB_ID. A missing id is
            // reported as InternalError instead of returning a bogus value.
            HashMap modifiedHashMap =
                DM_API.insert("Submitted_Job", jobAttributes);
            Long jobID = (Long) modifiedHashMap.get("JOB_ID");
            if (jobID == null)
                throw new APIException("InternalError",
                    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                    "JobManager.createJob",
                    null);
            DMRASTraceLogger.exit(CLASS_NAME, "createJob", 11);
            return jobID.longValue();
        } catch (DMAPIException ex) {
            throw new APIException(ex);
        }
    }
    /**
     * Creates a job with the valid ones of its target devices.
     * NOTE: If device list is provide, the query criteria and the device group must be empty.
     *
     * @param jobObj Job object.
     * @return XML element with the created job's id and the invalid target devices.
     * @throws APIException if API exception occured.
     */
    public static Element createJobWithValidTargets(Job jobObj) throws APIException {
      DMRASTraceLogger.entry(CLASS_NAME, "createJobWithValidTargets", 11);
      //check that the send notification is right
      String sn = jobObj.getSendNotification();
      // Same notification, time and parm normalisation as createJob. It must happen before
      // validation, which compares the flag against the literal "T" and "F".
      if (sn != null) {
            if (sn.equalsIgnoreCase("true")||sn.equals("t")) {jobObj.setSendNotification("T");} 
            else if (sn.equalsIgnoreCase("false")||sn.equals("f")) {jobObj.setSendNotification("F");}
      }
      if (jobObj.getActivationTime() != null) jobObj.setActivationDate(jobObj.getActivationTime().getTime());
      if (jobObj.getExpirationTime() != null) jobObj.setExpirationDate(jobObj.getExpirationTime().getTime());
      if (jobObj.getSubmittedTime() != null) jobObj.setSubmittedDate(jobObj.getSubmittedTime().getTime());
      if (jobObj.getJobParmsMap() != null) jobObj.setJobParms(new java.util.Hashtable(jobObj.getJobParmsMap()));
      
      long id = jobObj.getJobID();
      if (id > 0)
         throw new APIException("JobIDNotAllowed","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",null);
      
      // The device class id is looked up here as well as in validateJobObj, because the device
      // validators need it before validateJobObj runs.
      Long dcID = (Long) DeviceClassByName.get(jobObj.getDeviceClassName());
      if (dcID == null)
         throw new APIException("DeviceClassDoesNotExist", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", jobObj.getDeviceClassName(), null);

      JobManager me = new JobManager();
   	
      // Both validators append to this shared list, so devices found by id and by name merge into
      // one list without repeats.
      ArrayList deviceList = new ArrayList();
      ArrayList bad_device_ids = validateTargetDeviceIds(jobObj, dcID, deviceList);
      ArrayList bad_device_names = validateTargetDeviceNames(jobObj, dcID, deviceList);
   	
      // Fails only when no device is valid and at least one given device was invalid. With no
      // devices given at all, both lists are empty and the job goes ahead without an explicit
      // device list. For example, with ids [1, 2] where only 1 exists, the job is created for
      // device 1 and id 2 is reported in the result.
      if ((deviceList.size() == 0) && ((bad_device_ids.size() > 0) || (bad_device_names.size() > 0)))
         throw new APIException("InvalidDeviceForJob", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", bad_device_ids, bad_device_names, null);

      // The job's device array is replaced by the valid ids only, including ids resolved from
      // device names, before validation and insert.
      if (deviceList.size() > 0) {
         long [] devids = new long[deviceList.size()];
         for (int i=0; i < deviceList.size(); i++){ 
            devids[i] = ((Long)deviceList.get(i)).longValue();
         }
         jobObj.setDevicesForJob(devids);
      }
   	
      // Passes false because devices were already checked leniently above. In that mode
      // validateJobObj neither checks devices nor adds DEVICES, so the group, query and DEVICES
      // handling is repeated below.
      HashMap jobAttributes = validateJobObj(jobObj, false);
   	
      if (deviceList.size() > 0) {
         if ((jobObj.getDeviceGroupName() != null) && (jobObj.getDeviceGroupName().length() > 0))
            throw new APIException("InvalidGroupWithDeviceList", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
				
         // The query is taken from the attribute map, not the Job, because validateJobObj stores
         // the restructured, tested query under QUERY_CRITERIA.
         AbstractQuery aq = (AbstractQuery) jobAttributes.get("QUERY_CRITERIA");
         if (aq != null)
            throw new APIException("InvalidQueryWithDeviceList", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
				
         jobAttributes.put("DEVICES", deviceList);
      }
   	
      try {
         HashMap modifiedHashMap = DM_API.insert("Submitted_Job", jobAttributes);
         Long jobID = (Long) modifiedHashMap.get("JOB_ID");
         if (jobID == null)
            throw new APIException("InternalError", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", "JobManager.createJobWithValidTargets", null);
      
         // Builds the result as CREATEJOB_RESULTS holding a JOB_ID element and an INVALID_DEVICES
         // element. The latter lists DEVICE_ID children first, then DEVICE_NAME children, and is
         // present even when empty. For example, job 42 with bad id 2 yields JOB_ID text 42 and
         // one DEVICE_ID child with text 2.
         Document doc = new DocumentImpl();
         Element root = doc.createElement("CREATEJOB_RESULTS");
         doc.appendChild(root);
      
         Element jobIDElement = doc.createElement("JOB_ID");
         jobIDElement.appendChild(doc.createTextNode(jobID.toString()));
         root.appendChild(jobIDElement);
      
         Element invDevElement = doc.createElement("INVALID_DEVICES");
         for (int i=0; i < bad_device_ids.size(); i++) {
            Element devElement = doc.createElement("DEVICE_ID");
            Long devid = (Long) bad_device_ids.get(i);
            devElement.appendChild(doc.createTextNode(devid.toString()));	
            invDevElement.appendChild(devElement);
         }
      
         for (int i=0; i < bad_device_names.size(); i++) {
            Element devElement = doc.createElement("DEVICE_NAME");
            devElement.appendChild(doc.createTextNode((String)bad_device_names.get(i)));
            invDevElement.appendChild(devElement);
         }
      
         root.appendChild(invDevElement);
      
         DMRASTraceLogger.exit(CLASS_NAME, "createJobWithValidTargets", 11);
         return doc.getDocumentElement();
      } catch (DMAPIException ex) {
         throw new APIException(ex);
      }
   }
   
    /***
	 * Input parameter: jobObj -  Job object.  This must contain job ID
	 * <br>
	 * Output parameter:
	 * <br>
	 * Description: This will update the following fields of the job.
	 *  1.  activation time <br>
	 *  2.  expiration time <br>
	 *  3.  job description <br>
	 *  4.  priority <br>
	 * If activation time and expiration time are entered, it is checked with existing value
	 * <br>
	 * @param jobObj The job obj to update, must include job ID.
	 *Throws APIException
	 */
    public static void updateJob(Job jobObj) throws APIException {
        HashMap jobAttributes = new HashMap();
        String mName = "updateJob";
        DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
        if (jobObj.getActivationTime() != null)
            jobObj.setActivationDate(jobObj.getActivationTime().getTime());
        if (jobObj.getExpirationTime() != null)
            jobObj.setExpirationDate(jobObj.getExpirationTime().getTime());
        if (jobObj.getSubmittedTime() != null)
            jobObj.setSubmittedDate(jobObj.getSubmittedTime().getTime());
        // Converted for consistency with the other entry points. The update below writes only
        // dates, priority and description, never parms.
        if (jobObj.getJobParmsMap() != null) {
            jobObj.setJobParms(new java.util.Hashtable(jobObj.
                        getJobParmsMap()));
        }

        long jobID = jobObj.getJobID();
        // Only zero is rejected up front. A negative id reaches the update and fails there because
        // no row matches.
        if (jobID == 0)
            throw new APIException("InvalidJobID",
                "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                (new Long(jobID)).toString(),
                null);
        Date activationDate = jobObj.getActivationDate();
        Date expirationDate = jobObj.getExpirationDate();
        // Dates are checked only when one is supplied. The missing side comes from the stored job,
        // so a new expiration alone is compared with the existing activation.
        if ((activationDate != null) || (expirationDate != null)) {
            // getJob throws InvalidJobID for an unknown id, so a date update to a missing job
            // fails before anything is written.
            Job existingJob = getJob(jobID);
            Date expDate = expirationDate;
            Date actDate = activationDate;

            if (expDate == null)
                expDate = existingJob.getExpirationDate();
            if (actDate == null)
                actDate = existingJob.getActivationDate();

            // Date.before is strict, so equal activation and expiration times are accepted.
            if (expDate.before(actDate))
                throw new APIException("ExpirationBeforeActivation",
                    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                    null);
            // Only a newly supplied expiration is checked against the current time. A new
            // activation time in the past is accepted.
            if (expirationDate != null) {
                Date currentDate =
                    new Date(System.currentTimeMillis());
                if (expirationDate.before(currentDate))
                    throw new APIException("ExpirationInThePast",
                        "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                        null);
                jobAttributes.put("EXPIRATION_TIME", expirationDate);
            }
            if (activationDate != null)
                jobAttributes.put("ACTIVATION_TIME", activationDate);
        }
        int jobPriority = jobObj.getJobPriority();
        // A priority of zero means not supplied, so this method cannot set a job's priority to
        // zero.
        if (jobPriority != 0) {
            Long priority =
                new Long(new Integer(jobPriority).toString());
            jobAttributes.put("JOB_PRIORITY", priority);
        }

        String jobDesc = jobObj.getJobDescription();
        if (jobDesc != null && jobDesc.length() > 0) {
            jobAttributes.put("JOB_DESCRIPTION", jobDesc);
        }
        // At least one of activation, expiration, priority or description must be supplied, or
        // nothing would be updated.
        if (jobAttributes.size() == 0)
            throw new APIException("MissingInputForUpdate",
                "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                null);
        try {
            String data = "updating job " + jobID;
            DMRASTraceLogger.debug(524288L,
                CLASS_NAME,
                mName,
                11,
                data);
            // The Submitted_Job update must match exactly one row. The Job_History update that
            // follows uses the same attributes, and its row count is not checked.
            int howMany = DM_API.update("Submitted_Job",
                    jobAttributes,
                    "where JOB_ID = " + jobID);
            if (howMany != 1)
                throw new APIException("InvalidJobID",
                    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                    (new Long(jobID)).toString(),
                    null);
            howMany = DM_API.update("Job_History",
                    jobAttributes,
                    "where JOB_ID = " + jobID);

            // When the activation time moves and notification rows exist, NOTIFY_COUNT returns to
            // zero and NEXT_NOTIFY_TIME becomes the new activation time, so notifications are
            // scheduled from the new start.
            if (activationDate != null) {
                String whereClause = "WHERE JOB_ID=" + jobID;
                long found =
                    DM_API.count("JOB_NOTIFICATION", whereClause);
                if (found > 0) {
                    HashMap notAttributes = new HashMap();
                    notAttributes.put("NOTIFY_COUNT", new Long("0"));
                    notAttributes.put("NEXT_NOTIFY_TIME",
                        activationDate);
                    int amt =
                        DM_API.update("JOB_NOTIFICATION",
                            notAttributes,
                            "where JOB_ID = " + jobID);
                    data = "Updated " + amt + " JOB_NOTIFICATION records";
                    DMRASTraceLogger.debug(524288L,
                        CLASS_NAME,
                        mName,
                        11,
                        data);
                }
            }

        } catch (DMAPIException ex) {
            throw new APIException(ex);
        }
        DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
    }
    /***
	 * Input parameter: jobObj -  Job object
	 * <br>
	 * Output parameter: none
	 * <br>
	 * Description: This will validate the contents of the job and make sure everything is correct.  If issues occur, it will
	 * return an error
	 * <br>
	 * <br>
	 *Throws APIException
	 */
    public static void validateJob(Job jobObj) throws APIException {
        DMRASTraceLogger.entry(CLASS_NAME, "validateJob", 11);
        // Applies the same normalisation as createJob. Here the dates are converted before the
        // notification flag, which does not affect the result.
        if (jobObj.getActivationTime() != null)
            jobObj.setActivationDate(jobObj.getActivationTime().getTime());
        if (jobObj.getExpirationTime() != null)
            jobObj.setExpirationDate(jobObj.getExpirationTime().getTime());
        if (jobObj.getSubmittedTime() != null)
            jobObj.setSubmittedDate(jobObj.getSubmittedTime().getTime());
        if (jobObj.getJobParmsMap() != null) {
                jobObj.setJobParms(new java.util.Hashtable(jobObj.
                            getJobParmsMap()));
        }
        String sn = jobObj.getSendNotification();
        if (sn != null) {
            if (sn.equalsIgnoreCase("true") ||
                sn.equals("t"))
                jobObj.setSendNotification("T");
            else if (sn.equalsIgnoreCase("false") ||
                sn.equals("f"))
                    jobObj.setSendNotification("F");
        }
        // Validates strictly, as createJob does, and discards the attribute map, so nothing is
        // written to the database.
        validateJobObj(jobObj, true);
        DMRASTraceLogger.exit(CLASS_NAME, "validateJob", 11);
    }
    /***
	 * @return QueryAttributes this will be a list of possible query attributes for job queries
	 */
    public static String[] getQueryAttributeNames() {
        // The shared static array is returned directly, not a copy.
        return QueryAttributes;
    }
    /***
	  @return array of job completion values
	 */
    public static String[] getJobCompletionValues() {
        DMRASTraceLogger.entry(CLASS_NAME,
            "getJobCompletionValues",
            11);
        // A traced pass-through to the static lookup of the same name on API_Manager. The next two
        // methods follow the same pattern.
        String[] values = API_Manager.getJobCompletionValues();
        DMRASTraceLogger.exit(CLASS_NAME,
            "getJobCompletionValues",
            11);
        return values;
    }
    /***
	  @return array of job interval units
	 */
    public static String[] getJobIntervalUnits() {
        DMRASTraceLogger.entry(CLASS_NAME,
            "getJobIntervalUnits",
            11);
        String[] values = API_Manager.getJobIntervalUnits();
        DMRASTraceLogger.exit(CLASS_NAME,
            "getJobIntervalUnits",
            11);
        return values;
    }
    /***
	  @return array of job enrollment values
	 */
    public static String[] getJobEnrollmentValues() {
        DMRASTraceLogger.entry(CLASS_NAME,
            "getJobEnrollmentValues",
            11);
        String[] values = API_Manager.getJobEnrollmentValues();
        DMRASTraceLogger.exit(CLASS_NAME,
            "getJobEnrollmentValues",
            11);
        return values;
    }
    /***
	 * Input parameter: deviceClassName - a devclass name. <br>
	 * <br>
	 * Output parameter: array of string <br>
	 * <br>
	 * Return parameter: array of job types for a specific device class  <br>
	 * <br>
	 * Description: This will return to you the job types of a device class
	 * <br>
	 *@param  deviceClassName - a devclass name.  
	 * @return array of job types for a specific device class
	 * @throws APIException
	 * @gc.oneway
	 */
    public static String[] getDeviceClassJobTypes(String deviceClassName)
        throws APIException {
        DMRASTraceLogger.entry(CLASS_NAME,
            "getDeviceClassjobTypes",
            11);
        // A traced pass-through to API_Manager. An unknown device class name surfaces as whatever
        // APIException that lookup raises.
        String[] values = API_Manager.getDeviceClassJobTypes(deviceClassName);
        DMRASTraceLogger.exit(CLASS_NAME,
            "getJobEnrollmentValues",
            11);
        return values;
    }
    /***
	 * Input parameter: deviceClassName - a devclass name. <br>
	 * <br>
	 * Output parameter: a notification policy
	 * <br>
	 * Description: This will return to you the notification policy for a job type.
	 * <br>
	 *@param  deviceClassName - the name of a devclass.
	 *@param  jobType - devclass job type. 
	 *@throws APIException
	 */
    public static String getNotificationPolicy(
        String deviceClassName,
        String jobType)
        throws APIException {

        // An untraced pass-through to API_Manager. The same applies to getJobParmKeys and
        // getJobParmMetaData below.
        return API_Manager.getNotificationPolicy(deviceClassName, jobType);
    }
    /***
	 * Input parameter: deviceClassName - a devclass name. <br>
	 * <br>
	 * Output parameter: array of string <br>
	 * <br>
	 * Return parameter: array of job parm keys  <br>
	 * <br>
	 * Description: This will return to you an array of job parm keys for a particular job type and device class
	 * <br>
	 *@param  deviceClassName - the name of a devclass. 
	 *@param  jobType - devclass job type.   
	   @return array of job parm keys for a devclass
	 *@throws APIException
	 */
    public static String[] getJobParmKeys(
        String deviceClassName,
        String jobType)
        throws APIException {
            return API_Manager.getJobParmKeys(deviceClassName, jobType);    
    
    }
    /***
	 * Input parameter: deviceClassName - a devclass name, jobType - devclass job type. <br>
	 * <br>
	 * Return parameter: list of maps with the metadata of the tabs and job parms  <br>
	 * <br>
	 *@throws APIException
	 */
    public static ArrayList getJobParmMetaData(
        String deviceClassName,
        String jobType)
        throws APIException {
        return API_Manager.getJobParmMetaData(deviceClassName, jobType);
    }

    /***
     * Input parameter: deviceClassName - a devclass name. <br>
     * <br>
     * Return parameter: XML element describing the tabs and job parms of the job type  <br>
     * <br>
     * Description: Labels, descriptions and choices are translated for the given locale.
     *<br>
     *@param  deviceClassName - the name of a devclass.
     *@param  jobType - devclass job type.
     *@param  locale the name of the client's locale.
     *@return XML document of job parm metadata
     *@throws APIException
     */
   public static Element getJobParmMetaData(String deviceClassName, String jobType, Locale locale)
        throws APIException {
         DMRASTraceLogger.entry(CLASS_NAME, "getJobParmMetaData", 11);
         try {
             // The metadata list mixes TAB entries and parm entries. Each parm is attached to the
             // most recent TAB element, so the list must start with a TAB entry. Otherwise
             // tabElement is still null and the failure ends up as INTERNAL_ERROR.
             ArrayList metaData = getJobParmMetaData(deviceClassName,jobType);
             // The device class's Java class name is the translation context for every label,
             // description and choice lookup below.
             String javaClass = getDeviceClassJavaClass(deviceClassName);
                  String type = null;
                  Element tabElement = null;
                  Element tabAttrElement = null;
                  Element parmElement = null;
                  Element parmAttrElement = null;
	      Document doc = new DocumentImpl();
	      Element root = doc.createElement("JOB_PARMS");
	      doc.appendChild(root);
             for (Iterator i = metaData.iterator(); i.hasNext(); ) {
                  HashMap hField = (HashMap) i.next();
                  type = (String)hField.get("TYPE");
                  // TYPE is compared with TAB case-insensitively. Any other type value, such as
                  // the parm types Int or Bool, is treated as a parm entry.
                  if ( type.equalsIgnoreCase("TAB")) {
                     tabElement = doc.createElement("TAB");
                     root.appendChild(tabElement);
                     String tabLabelKey = (String)hField.get("LABEL_KEY");
                     String tabLabel = (String)hField.get("TAB_LABEL");
                     // The translation gets both the label key and the stored label, so each tab
                     // gets a label for the requested locale from these two values.
                     String newTabLabel = ServiceUtils.translate( javaClass, locale, tabLabelKey, tabLabel );
                     tabAttrElement = doc.createElement("TAB_LABEL");
                     tabAttrElement.appendChild(doc.createTextNode(newTabLabel));
                     tabElement.appendChild(tabAttrElement);
                     // Add support for multi instance and order matters info...
                     String supportsmultiinstance = (String)hField.get("SUPPORTS_MULTI_INSTANCE");
                     String sSupportsMultiInstance = null;
                     // SUPPORTS_MULTI_INSTANCE is written as an empty marker element and only when
                     // the flag is T in any case. ORDER_MATTERS is nested inside that marker with
                     // text true or false, so it appears only for multi-instance tabs.
                     if ((supportsmultiinstance != null) && (supportsmultiinstance.equalsIgnoreCase("T"))) {
                        // We must output a <SUPPORTS_MULTI_INSTANCE/> element.
                        tabAttrElement = doc.createElement("SUPPORTS_MULTI_INSTANCE");
                        tabElement.appendChild(tabAttrElement);
	                     Element smiAttrElement = doc.createElement("ORDER_MATTERS");
                        String ordermatters = (String)hField.get("ORDER_MATTERS");
                        String sOrderMatters = null;
                        if ((ordermatters != null) && (ordermatters.equalsIgnoreCase("T"))) {
                           sOrderMatters = "true";
                        }
                        else {
                           sOrderMatters = "false";
                        }
	                     smiAttrElement.appendChild(doc.createTextNode(sOrderMatters));
                        tabAttrElement.appendChild(smiAttrElement);
                     }
                  }
                  else {
                 	// Each PARM gets a fixed set of children. Optional values produce an empty
                 	// element instead of being omitted, so consumers can count on every child
                 	// existing.
                 	parmElement = doc.createElement("PARM");
                 	tabElement.appendChild(parmElement);
                   parmAttrElement = doc.createElement("PARM_KEY");
                   parmAttrElement.appendChild(doc.createTextNode((String)hField.get("PARM_KEY")));
                 	parmElement.appendChild(parmAttrElement);
                   String labelKey = (String)hField.get("LABEL_KEY");
                   String label = (String)hField.get("LABEL");
                   String newLabel = ServiceUtils.translate( javaClass, locale, labelKey, label );
                   parmAttrElement = doc.createElement("LABEL");
                   parmAttrElement.appendChild(doc.createTextNode(newLabel));
                 	parmElement.appendChild(parmAttrElement);
                   parmAttrElement = doc.createElement("TYPE");
                   parmAttrElement.appendChild(doc.createTextNode((String)hField.get("TYPE")));
                 	parmElement.appendChild(parmAttrElement);
                   parmAttrElement = doc.createElement("MAX_LENGTH");
                   // MAX_LENGTH is a Long and is written in decimal. A null leaves the element
                   // empty.
                   if ((Long)hField.get("MAX_LENGTH") != null) {
                   		parmAttrElement.appendChild(doc.createTextNode(((Long)hField.get("MAX_LENGTH")).toString()));
                   }
                 	parmElement.appendChild(parmAttrElement);
                   parmAttrElement = doc.createElement("RANGE");
                   if ((String)hField.get("RANGE") != null) {
                   		parmAttrElement.appendChild(doc.createTextNode((String)hField.get("RANGE")));
                   }
                 	parmElement.appendChild(parmAttrElement);
                   parmAttrElement = doc.createElement("PARM_DESCRIPTION");
                   if ((String)hField.get("PARM_DESCRIPTION") != null) {
                   		parmAttrElement.appendChild(doc.createTextNode((String)hField.get("PARM_DESCRIPTION")));
                   }
                 	parmElement.appendChild(parmAttrElement);
                   parmAttrElement = doc.createElement("PARM_DESCRIPTION_KEY");
                   if ((String)hField.get("PARM_DESCRIPTION_KEY") != null) {
                   		parmAttrElement.appendChild(doc.createTextNode((String)hField.get("PARM_DESCRIPTION_KEY")));
                   }
                 	parmElement.appendChild(parmAttrElement);
                   String mask = (String)hField.get("MASK");
                   String sMask = null;
                   // Flags stored as T in any case become the text true. Anything else, including
                   // null, becomes false. REQUIRED, TAB_REQ, MULTIPLE, SHOW_DATA_READ_ONLY and
                   // OBJECT_IDENTIFIER follow the same rule.
                   if ((mask != null) && (mask.equalsIgnoreCase("T"))) {
                      sMask = "true";
                   }
                   else {
                      sMask = "false";
                   }
                   parmAttrElement = doc.createElement("MASK");
                   parmAttrElement.appendChild(doc.createTextNode(sMask));
                 	parmElement.appendChild(parmAttrElement);
                   String translatedChoices = null;
                   // Static choices are translated as a whole string by
                   // ServiceUtils.translateChoices for the locale. Without CHOICES the element
                   // stays empty.
                   if ((String)hField.get("CHOICES") != null) {
                      translatedChoices = ServiceUtils.translateChoices( (String)hField.get("CHOICES"), javaClass, locale );
                   }
                   parmAttrElement = doc.createElement("CHOICES");
                   if (translatedChoices != null) {
                   		parmAttrElement.appendChild(doc.createTextNode(translatedChoices));
                   }
                 	parmElement.appendChild(parmAttrElement);
                   String choices_class = null;
                   
                   // Only the text dynamic is exposed when a parm has a choices class; the class
                   // name itself stays out of the XML. Clients are expected to call
                   // getJobParmChoices for the actual values.
                   if ((String)hField.get("PARM_JAVA_CLASS") != null) {
                   		choices_class = "dynamic";
                   }
                   
                   
                   parmAttrElement = doc.createElement("CHOICES_CLASS");
                   if (choices_class != null) {
                   		parmAttrElement.appendChild(doc.createTextNode(choices_class));
                   }
                 	parmElement.appendChild(parmAttrElement);
                   String required = (String)hField.get("REQUIRED");
                   String sRequired = null;
                   if ((required != null) && (required.equalsIgnoreCase("T"))) {
                      sRequired = "true";
                   }
                   else {
                      sRequired = "false";
                   }
                   parmAttrElement = doc.createElement("REQUIRED");
                   parmAttrElement.appendChild(doc.createTextNode(sRequired));
                 	parmElement.appendChild(parmAttrElement);
                   
                   // Add support for tab requirements...
                   String tabRequired = (String)hField.get("TAB_REQUIRED");
                   String sTabRequired = null;
                   if ((tabRequired != null) && (tabRequired.equalsIgnoreCase("T"))) {
                      sTabRequired = "true";
                   }
                   else {
                      sTabRequired = "false";
                   }
                   parmAttrElement = doc.createElement("TAB_REQ");
                   parmAttrElement.appendChild(doc.createTextNode(sTabRequired));
                 	parmElement.appendChild(parmAttrElement);
                   String multiple = (String)hField.get("MULTIPLES");
                   String sMultiple = null;
                   if ((multiple != null) && (multiple.equalsIgnoreCase("T"))) {
                      sMultiple = "true";
                   }
                   else {
                      sMultiple = "false";
                   }
                   parmAttrElement = doc.createElement("MULTIPLE");
                   parmAttrElement.appendChild(doc.createTextNode(sMultiple));
                 	parmElement.appendChild(parmAttrElement);
                   // INVENTORY groups the inventory table and column names. Both children are
                   // written even when their values are null.
                   parmAttrElement = doc.createElement("INVENTORY");
                 	parmElement.appendChild(parmAttrElement);
                   Element invAttrElement = doc.createElement("INV_TABLE_NAME");
                   if ((String)hField.get("INV_TABLE_NAME") != null) {
                   		invAttrElement.appendChild(doc.createTextNode((String)hField.get("INV_TABLE_NAME")));
                   }
                   parmAttrElement.appendChild(invAttrElement);
                   invAttrElement = doc.createElement("INV_COLUMN_NAME");
                   if ((String)hField.get("INV_COLUMN_NAME") != null) {
                   		invAttrElement.appendChild(doc.createTextNode((String)hField.get("INV_COLUMN_NAME")));
                   }
                   parmAttrElement.appendChild(invAttrElement);
                   String showdatareadonly = (String)hField.get("SHOW_DATA_READ_ONLY");
                   String sShowDataReadOnly = null;
                   if ((showdatareadonly != null) && (showdatareadonly.equalsIgnoreCase("T"))) {
                      sShowDataReadOnly = "true";
                   }
                   else {
                      sShowDataReadOnly = "false";
                   }
                   parmAttrElement = doc.createElement("SHOW_DATA_READ_ONLY");
                   parmAttrElement.appendChild(doc.createTextNode(sShowDataReadOnly));
                 	parmElement.appendChild(parmAttrElement);
                   String objectidentifier = (String)hField.get("OBJECT_IDENTIFIER");
                   String sObjectIdentifier = null;
                   if ((objectidentifier != null) && (objectidentifier.equalsIgnoreCase("T"))) {
                      sObjectIdentifier = "true";
                   }
                   else {
                      sObjectIdentifier = "false";
                   }
                   parmAttrElement = doc.createElement("OBJECT_IDENTIFIER");
                   parmAttrElement.appendChild(doc.createTextNode(sObjectIdentifier));
                 	parmElement.appendChild(parmAttrElement);
                   parmAttrElement = doc.createElement("DEFAULT_VALUE");
                   if ((String)hField.get("DEFAULT_VALUE") != null) {
                   		parmAttrElement.appendChild(doc.createTextNode((String)hField.get("DEFAULT_VALUE")));
                   }
                 	parmElement.appendChild(parmAttrElement);
                   parmAttrElement = doc.createElement("EXAMPLE_VALUE");
                   if ((String)hField.get("EXAMPLE_VALUE") != null) {
                   		parmAttrElement.appendChild(doc.createTextNode((String)hField.get("EXAMPLE_VALUE")));
                   }
                 	parmElement.appendChild(parmAttrElement);
                   // DISPLAY_VIEW groups the view name, column and converter class. Each child is
                   // written, empty when its value is absent.
                   parmAttrElement = doc.createElement("DISPLAY_VIEW");
                 	parmElement.appendChild(parmAttrElement);
                   Element dvAttrElement = doc.createElement("DISPLAY_VIEW_NAME");
                   if ((String)hField.get("DISPLAY_VIEW_NAME") != null) {
                   		dvAttrElement.appendChild(doc.createTextNode((String)hField.get("DISPLAY_VIEW_NAME")));
                   }
                   parmAttrElement.appendChild(dvAttrElement);
                   dvAttrElement = doc.createElement("DISPLAY_VIEW_COLUMN");
                   if ((String)hField.get("DISPLAY_VIEW_COLUMN") != null) {
                   		dvAttrElement.appendChild(doc.createTextNode((String)hField.get("DISPLAY_VIEW_COLUMN")));
                   }
                   parmAttrElement.appendChild(dvAttrElement);
                   dvAttrElement = doc.createElement("DISPLAY_VIEW_CONVERTER_CLASS");
                    if ((String)hField.get("DISPLAY_VIEW_CONVERTER_CLASS") != null) {
                        dvAttrElement.appendChild(doc.createTextNode((String)hField.get("DISPLAY_VIEW_CONVERTER_CLASS")));
                    }
                    parmAttrElement.appendChild(dvAttrElement);
                 }
	      }
	      return doc.getDocumentElement();
        }
        catch (Exception ee) {
            ee.printStackTrace();
            throw new APIException ("INTERNAL_ERROR", "com.syrerio.dms.api.APIExceptionMsgs", "", ee);
        }
    }
    /***
	 * Input parameters: deviceClassName - a valid device class name, jobParmKey key of a job parm <br>
         * jobType - job type which uses this key, device_id - -1 if no device specified otherwise it is 
	 * used for dependent selects, locale for translation
	 * <br>
	 * Output parameter: array of string <br>
	 * <br>
	 * Return parameter: jobParmKey's choice values <br>
	  * <br>
	 * Description: This will return to you choices for a specific job parm key
	 * <br>
	 *@param  deviceClassName - a valid device class name, jobParmKey key of a job parm
         *@param  device_id - device id if searching in the context of a device.  Important for dependent and constraint-based choices
         *@param  locale the name of the client's current_locale.
	 *@return String array of choices for a particular job parm.  The format will be:  value|label
	 *@throws APIException
	 */
    public static String[] getJobParmChoices(
        String parmKey,
        String deviceClassName,
        String jobType,
        long device_id,
        Locale locale)
        throws APIException {
        DMRASTraceLogger.entry(CLASS_NAME,
            "getJobParmChoices",
            11);
        ArrayList parmValues = new ArrayList();
        String choicesClassName = null;
        String choices = null;
        try {
            TargettingInfo target = new TargettingInfo();
            // -1 means no device context. Any other value, including zero, is set on the targeting
            // info passed to a choices class.
            if (device_id != -1) {
                target.setDeviceID(new Long(device_id));
            }

            ArrayList metaData =
                getJobParmMetaData(deviceClassName, jobType);
            String javaClass = getDeviceClassJavaClass(deviceClassName);
            // Every non-TAB entry with a matching key contributes values, so a key listed twice in
            // the metadata would produce its choices twice.
            for (Iterator i = metaData.iterator(); i.hasNext();) {
                HashMap hField = (HashMap) i.next();
                String ptype = (String) hField.get("TYPE");
                String pKey = (String) hField.get("PARM_KEY");
                if (pKey.equals(parmKey) && !ptype.equals("TAB")) {
                    choicesClassName =
                        (String) hField.get("PARM_JAVA_CLASS");
                    choices = (String) hField.get("CHOICES");
                    // A choices class takes precedence. Static CHOICES are used only when the
                    // entry has no PARM_JAVA_CLASS.
                    if (choicesClassName != null) {
                        JobParmInterface choicesClass = null;
                        Object instanceOfNewClass = null;
                        // Instantiation failures and the cast below are reported separately:
                        // ERROR_INST_CHOICES_CLASS when the class cannot be created,
                        // CHOICES_CLASS_INTERFACE when it does not implement JobParmInterface.
                        // Both are then rewrapped by the outer catch.
                        try {
                            instanceOfNewClass =
                                ClassInstantiator.instantiate(
                                    choicesClassName);
                        } catch (Exception e) {
                            throw new APIException(
                                "ERROR_INST_CHOICES_CLASS",
                                (String) API_MSG_FILE,
                                choicesClassName,
                                e);
                        }
                        try {
                            choicesClass =
                                (JobParmInterface) instanceOfNewClass;
                        } catch (Exception e) {
                            throw new APIException(
                                "CHOICES_CLASS_INTERFACE",
                                API_MSG_FILE,
                                choicesClassName,
                                e);
                        }
                        // The class returns display selections. Each is passed back singly to
                        // getValuefromSelections to obtain the stored value, giving entries of the
                        // form value|selection. For example, a selection High whose value is 3
                        // yields 3|High.
                        Vector vChoices =
                            new Vector(
                                Arrays
                                    .asList(
                                        choicesClass
                                            .getListofSelections(
                                            (String) hField.get(
                                                "PARM_KEY"),
                                            deviceClassName,
                                            jobType,
                                            locale,
                                            target)));
                        for (int y = 0; y < vChoices.size(); y++) {
                            Object[] selection = new Object[] {vChoices.get(y)};
                            // The job type and targeting info are passed as null here, although
                            // getListofSelections received both.
                            parmValues.add(choicesClass.getValuefromSelections(parmKey,
                                deviceClassName,
                                null,
                                selection,
                                locale,                                          
                                null) + "|"+vChoices.get(y));
                        }
                    } else if (choices != null) {
                        //parse out choices
                        Vector parsedChoices =
                            SimpleParser.parseChoice(choices);
                        Enumeration e = parsedChoices.elements();
                        while (e.hasMoreElements()) {
                            String[] choice =
                                (String[]) e.nextElement();
                            parmValues.add(
                                choice[0]
                                    + "|"
                                    + ServiceUtils.translate(
                                        javaClass,
                                        locale,
                                        choice[1],
                                        choice[1]));
                        }
                    }
                }
            }
            // An unknown key, or a key without choices, yields an empty array, not an error.
            if (parmValues.size() == 0)
                return new String[0];
            String[] strValues = new String[parmValues.size()];
            for (int i = 0; i < parmValues.size(); i++) {
                strValues[i] = (String) parmValues.get(i);
            }
            return strValues;
        } catch (Exception ee) {
            ee.printStackTrace();
            throw new APIException("INTERNAL_ERROR", "com.syrerio.dms.api.APIExceptionMsgs", "", ee);
        }
    }
    /***
	 * Return parameter: array of named query names  <br>
	 * <br>
	 * Description: This will return to you a list of named query names.  These can be used in API calls that allow
		the query to be defined
	 * <br>
	 *@return array of named query names
	 *@throws APIException
	 */
    public static String[] getNamedQueries() throws APIException {

        return API_Manager.getNamedQueries();
    }
    /***
	 * Return parameter: array of saved inventory names  <br>
	 * <br>
	 * Description: This will return to you an array of saved inventory names.  These can be used in API calls that allow
		the saved inventories to be extracted as part of their data
	 * <br>
	 *@param  deviceClassName - a device class name
	 *@return array of inventory types
	 *@throws APIException
	 */
    public static String[] getInventoryTypes(String deviceClassName)
        throws APIException {
        return API_Manager.getInventoryTypes(deviceClassName);
    }
    /***
	 * Input parameter: deviceClassName - a devclass name. <br>
	 * <br>
	 * Output parameter: string <br>
	 * <br>
	 * Return parameter: name of java class  <br>
	 * <br>
	 * Description: This will return to you the name of the java class used by this device class
	 * <br>
	 *@param  deviceClassName - a devclass name.  
	 * @return name of java class
	 * @throws APIException
	 * @gc.oneway
	 */
    public static String getDeviceClassJavaClass(String deviceClassName)
        throws APIException {

        return API_Manager.getDeviceClassJavaClass(deviceClassName);
    }

    /***
	 * Register for events for job_id. <br>
	 * <br>
	 * Input parameter: job_id, url, eventTypes  <br>
	 * <br>
	 * Description: This will attempt to register an URL for notification of events for jobs (JobRemoveEvent, 
	 * JobCancelEvent, JobCompleteEvent, JobExpirationEvent).  If the parameters
         * are invalid or there is a problem, an API error will be generated.  If the same registration
	 * already exists, its notification id is returned.
	 * <br>job_id - job to register for (-1 or an existing pending or executable job)
        * <br>url - an http URL or "jms"
         *<br>eventTypes - events to register for (either empty meaning ALL or combination of JobRemoveEvent, JobCancelEvent, JobCompleteEvent, JobExpirationEvent)
        * <br>
	 *@param job_id - job to register for.
        *@param  url - url input
        *@param eventTypes - event types to register for (either empty meaning ALL or combination of JobRemoveEvent, JobCancelEvent, JobCompleteEvent, JobExpirationEvent).
        *@return the notification id. <br>
         *@gc.type long
	 *@throws APIException if API exception occured.
	 */
    public static long registerForJobEvent(long job_id, String url, ArrayList eventTypes) throws APIException {
        String mName = "registerForJobEvent";
        DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
        JobManager me = new JobManager();

        // Accepts -1 or a positive job id. Zero and anything below -1 are rejected.
        if ((job_id == 0) || (job_id < -1))
            throw new APIException("InvalidJobID",
                "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                (new Long(job_id)).toString(),
                null);
        try {
            if (job_id > 0) {
                // A specific job must exist in JobHistoryView with status PENDING or EXECUTABLE. A
                // finished or unknown job fails with InvalidJobStatus2.
                String whereClause =
                    new StringBuffer().append("WHERE JOB_ID=").append(job_id).append(" AND (JOB_STATUS = 'PENDING' OR JOB_STATUS = 'EXECUTABLE')").toString();
                String data = "checking that job " + job_id + " exists";
                DMRASTraceLogger.debug(524288L,
                    CLASS_NAME,
                    mName,
                    11,
                    data);
                long c = DM_API.count("JobHistoryView", whereClause);
                if (c <= 0)
                    throw new APIException("InvalidJobStatus2",
                        "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                        (new Long(job_id)).toString(),
                        null);
            }
            // make sure the url is in the correct format
            try {
                // The prefix test is case-insensitive and also accepts https. new URL only checks
                // syntax, and the parsed object is not kept. Any value not starting with http must
                // equal jms in any case.
                String url_str = url.toLowerCase();
                if (url_str.startsWith("http")) {
                    URL tempURL = new URL(url);
                    String data =  "registering url " + url;
                    DMRASTraceLogger.debug(524288L,
                        CLASS_NAME,
                        mName,
                        11,
                        data);
                } else if (!url_str.equalsIgnoreCase("jms"))
                    throw new APIException("MalformedURL",
                        "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                        url,
                        "",
                        null);
            } catch (MalformedURLException mfe) {
                throw new APIException("MalformedURL",
                    "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                    url,
                    "",
                    null);
            }
            // Event names are matched case-sensitively against the four supported types. They are
            // joined with spaces in the order given, so ["JobCancelEvent", "JobCompleteEvent"]
            // becomes "JobCancelEvent JobCompleteEvent".
            String eventTypesString = "";
            for (int i = 0; i < eventTypes.size(); i++) {
                if ((!eventTypes.get(i).equals("JobRemoveEvent")) &&
                    (!eventTypes.get(i).equals("JobCancelEvent")) &&
                    (!eventTypes.get(i).equals("JobCompleteEvent")) &&
                    (!eventTypes.get(i).equals("JobExpirationEvent")))
                    throw new APIException("InvalidJobEventType",
                        "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                        eventTypes.get(i),
                        "",
                        null);
                eventTypesString += eventTypes.get(i) + " ";
            }
            // if event types are empty
            if (eventTypes.size() == 0) {
                eventTypesString = "JobRemoveEvent JobCancelEvent JobCompleteEvent JobExpirationEvent";
            }
            eventTypesString = eventTypesString.trim();
            // now check if there is one already created by the user
            long id = -1;
            // Looks for an identical registration: same job, device -1, same URL with single
            // quotes doubled for the SQL literal, the exact event string, and no filter. The event
            // string is compared as a whole, so the same events listed in a different order count
            // as a new registration.
            String whereClause =
                new StringBuffer().append("WHERE JOB_ID=").append(job_id).append(" AND  DEVICE_ID= -1 AND TARGET_URL = '").append(url.replace("'", "''")).append("' ").append(" AND  EVENT_TYPE = '").append(eventTypesString).append("' AND FILTER IS NULL").toString();

                    ArrayList selection = new ArrayList();
                    selection.add("NOTIFICATION_ID");
                    ArrayList apiStuff = null;
                    try {
                        // Reads at most one row. Only the first matching NOTIFICATION_ID is
                        // reused.
                        apiStuff =
                            DM_API.read("API_NOTIFICATION_EVENTS",
                                selection,
                                whereClause,
                                null,
                                (long) 1);
                        if ((apiStuff != null) && (apiStuff.size() > 0)) {
                            HashMap hm = (HashMap) apiStuff.get(0);
                            Long ID = (Long) hm.get("NOTIFICATION_ID");
                            if (ID != null)
                                id = ID.longValue();
                        }
                    } catch (DMAPIException dmi) {
                        throw new APIException(dmi);
                    }
                    // No existing registration, so a new row is inserted. Its id comes from the
                    // NOTIFICATION_ID_seq sequence via createDataBaseEntries. If no id comes back,
                    // -1 is returned.
                    if (id == -1) {
                        //then the notification event id does not exist in the database and therefore has to be added

                        HashMap record = new HashMap();
                        record.put("JOB_ID", new Long(job_id));
                        record.put("DEVICE_ID", new Long("-1"));
                        record.put("TARGET_URL", url);
                        record.put("EVENT_TYPE", eventTypesString);
                        record.put("FILTER", null);
                        try {
                            HashMap hm =
                                me.createDataBaseEntries("API_NOTIFICATION_EVENTS",
                                    record,
                                    "NOTIFICATION_ID_seq");
                            Long ID = (Long) hm.get("NOTIFICATION_ID");
                            if (ID != null)
                                id = ID.longValue();
                        } catch (DMAPIException dmi) {
                            throw new APIException(dmi);
                        }
                    }
            DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
            return id;
        } catch (DMAPIException ex) {
            throw new APIException(ex);
        }
    }
    /***
	 * Deregister the event notification with the given id. <br>
	 * <br>
	 * Input parameter: notification_id  <br>
	 * <br>
	 * Description: This will attempt to delete the notification registration.  A notification id of 0 is invalid
	 * and causes an APIException; an id that does not exist is only traced.
         * <br> notification_id - notification id associated with the registration
        * <br>
	 *@param notification_id - notification id associated with the registration
         *@throws APIException if API exception occured.
	 */
    public static void deregisterForJobEvent(long notification_id) throws APIException {
        String mName = "deregisterForJobEvent";
        DMRASTraceLogger.entry(CLASS_NAME, mName, 11);
        JobManager me = new JobManager();

        // Only zero is rejected. Negative ids go to the delete, which simply matches no row.
        if (notification_id == 0)
            throw new APIException("InvalidNotificationID","com.syrerio.dms.dmapi.DMAPIExceptionMsgs",(new Long(notification_id)).toString(),null);
        try {
            String whereClause =
                new StringBuffer().append("WHERE NOTIFICATION_ID=").append(notification_id).toString();
            String data = "deregister notification id " + notification_id;
            DMRASTraceLogger.debug(524288L, CLASS_NAME, mName, 11, data);
            int howMany = DM_API.delete("API_NOTIFICATION_EVENTS", whereClause);
            // Deleting nothing is traced at debug level and is not an error, so deregistering an
            // unknown id succeeds silently.
            if (howMany == 0) {
                data = "Notification id - " + notification_id + " not deleted";
                DMRASTraceLogger.debug(
                    524288L,
                    CLASS_NAME,
                    mName,
                    11,
                    data);
            }
            DMRASTraceLogger.exit(CLASS_NAME, mName, 11);
        } catch (DMAPIException ex) {
            throw new APIException(ex);
        }
    }

    /**
     * Builds the column map stored by DM_API.insert for Submitted_Job. Checks run in a fixed
     * order: job type, device class, notification policy, dates, job query, connection query,
     * group and description, priority, status, interval, scope, target devices (when asked),
     * required parms, class-based validation, then per-parm template checks. The first failure
     * throws, so later problems stay unreported.
     */
    private static HashMap validateJobObj(Job jobObj, boolean validateTargetDevices) throws APIException {
        HashMap jobAttributes = new HashMap();
        String jobType = jobObj.getJobType();
        Query query;
        if ((jobType == null) || (jobType.length() == 0)) {
            throw new APIException("JobTypeRequired", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }
        jobAttributes.put("JOB_TYPE", jobType);
        String deviceClassName = jobObj.getDeviceClassName();
        if ((deviceClassName == null) ||(deviceClassName.length() == 0)) {
            throw new APIException("DeviceClassRequiredForJob", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }
        Long dcID = (Long) DeviceClassByName.get(deviceClassName);
        if (dcID == null) {
            throw new APIException("DeviceClassDoesNotExist", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceClassName, null);
        }
        jobAttributes.put("TARGET_DEVCLASS_ID", dcID);

        // DeviceClassJobTypes maps a device class id to a map from job type to its notification
        // policy. The job type must be a key of that inner map.
        HashMap listOfTypes = (HashMap) DeviceClassJobTypes.get(dcID);
        if (listOfTypes == null) {
            throw new APIException("NoJobTypesForDeviceClass", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceClassName, null);
        }
        if (!listOfTypes.containsKey(jobType)) {
            throw new APIException("InvalidJobType", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", jobType, deviceClassName, null);
        }

        String sendNotification;
        String notificationPolicy = (String) listOfTypes.get(jobType);
        sendNotification = jobObj.getSendNotification();
        // An explicit T is refused under policy NEVER, and an explicit F under ALWAYS. For
        // example, policy NEVER with T gives InvalidToSendNotification. A null or empty flag takes
        // the default that DefaultNotificationPolicy gives for the policy.
        if (sendNotification != null && sendNotification.length() > 0) {
            if (notificationPolicy.equals("NEVER") && sendNotification.equals("T")) {
                throw new APIException("InvalidToSendNotification", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
            }
            if (notificationPolicy.equals("ALWAYS") && sendNotification.equals("F")) {
                throw new APIException("MustSendNotification", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
            }
        } else {
            sendNotification = (String) DefaultNotificationPolicy.get(notificationPolicy);
        }
        jobAttributes.put("SEND_NOTIFICATION", sendNotification);

        Date submittedDate = jobObj.getSubmittedDate();
        Date activationDate = jobObj.getActivationDate();
        Date expirationDate = jobObj.getExpirationDate();
        // The submission time belongs to the server. Because callers copy a submitted Calendar
        // into the Date, setting either form is rejected.
        if (submittedDate != null) {
            throw new APIException("SubmittedDateNotAllowed", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }
        //check that activation and expiration are OK
        //1.  expiration cannot be before activation
        //2.  expiration cannot be in the past
        if ((activationDate != null) && (expirationDate != null) &&
                        expirationDate.before(activationDate)) {
                throw new APIException("ExpirationBeforeActivation", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }

        // The current time is read once, so the past check and both defaults use the same instant.
        Date currentDate = new Date(System.currentTimeMillis());
        if (expirationDate != null) {
              if (expirationDate.before(currentDate)) {
                    throw new APIException("ExpirationInThePast", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
              }
              jobAttributes.put("EXPIRATION_TIME", expirationDate);
        }
        // With no expiration given, it defaults to one calendar month after now. Calendar.add
        // clamps the day, so adding a month to January 31 gives the last day of February.
        if (expirationDate == null) {
              // if expiration date is not specified then set it to default:
              // one month starts from todays date.
              GregorianCalendar gCalendar = new GregorianCalendar();
              gCalendar.setGregorianChange(currentDate);
              gCalendar.add(Calendar.MONTH, 1);
              jobAttributes.put("EXPIRATION_TIME", gCalendar.getTime());
          }
  
          // With no activation given, it defaults to one day before now, so the job is already
          // active when stored.
          if (activationDate != null) {
              jobAttributes.put("ACTIVATION_TIME", activationDate);
          }
          else {
              // if activation date is not specified set it to one day before today.
              GregorianCalendar gCalendar = new GregorianCalendar();
              gCalendar.setGregorianChange(currentDate);
              gCalendar.add(Calendar.DAY_OF_MONTH, -1);
              jobAttributes.put("ACTIVATION_TIME", gCalendar.getTime());
          }
          
        JobManager me = null;
        // The job's device query is converted, restructured so device keys resolve, and
        // test-parsed before storage. A parse failure is reported as TestQueryFailure, and the
        // restructured query is stored.
        query = jobObj.getQuery();
        if (query != null) {
            me = new JobManager();
            AbstractQuery aQuery = (AbstractQuery) QueryUtils.convertQueryParmToQuery(query);
            // modify the query so that the device keys are translated properly
            AbstractQuery q = me.restructureDeviceQuery(aQuery);
            // run the query with the test only function
            
            try {
                QueryParser.testQuery(q);
            } catch (DMCommonException ex) {
                throw new APIException("TestQueryFailure", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", ex);
            }
            jobAttributes.put("QUERY_CRITERIA", q);
        }
        query = jobObj.getConnectionQuery();
        if (query != null) {
            if (me == null) {
                me = new JobManager();
            }
            AbstractQuery aQuery = (AbstractQuery) QueryUtils.convertQueryParmToQuery(query);
            try {
                // Embedded queries are expanded first, so the view and column checks see every
                // referenced attribute.
                aQuery = QueryParser.expandEmbeddedQueries(aQuery);
                validateConnectionQuery(aQuery, dcID, deviceClassName);
            } catch (DMCommonException ex) {
                throw new APIException(ex);
            }
            //also run the device class's own connection query validation class, if it has one
            String deviceClassJavaClass = me.getDeviceClassJavaClass(deviceClassName);
            if (deviceClassJavaClass != null) {
                int index = deviceClassJavaClass.lastIndexOf(".");
                String pkg = deviceClassJavaClass.substring(0, index);
                String validationClassName = pkg+"."+deviceClassName+"ConnectionQueryValidation";
                Object validationClass = null;
                // A validator that cannot be instantiated is treated as absent: it is traced at
                // debug level and the query is accepted without that extra check.
                try {
                    validationClass = ClassInstantiator.instantiate(validationClassName);
                } catch (Exception e) {
                    DMRASTraceLogger.debug(
                        1048576L,
                        CLASS_NAME,
                        "validateJobObj",
                        11,
                        "connection query validateion class: "+validationClassName+" does not exist");
                }
                if (validationClass != null) {
                    ConnectionQueryValidationInterface connectionValidateClass = (ConnectionQueryValidationInterface)validationClass;
                    try {
                        connectionValidateClass.validate(aQuery);
                    } catch (DeviceManagementException ex) {
                        throw new APIException(ex);
                    }
                }
            }

            // The expanded query is stored, not the one the caller supplied.
            jobAttributes.put("CONNECTION_CRITERIA", aQuery);
        }
        String groupName = jobObj.getDeviceGroupName();
        if (groupName != null && groupName.length() > 0) {
            jobAttributes.put("GROUP_NAME", groupName);
        }
        String jobDesc = jobObj.getJobDescription();
        if (jobDesc != null && jobDesc.length() > 0) {
            jobAttributes.put("JOB_DESCRIPTION", jobDesc);
        }
        int jobPriority = jobObj.getJobPriority();
        // Zero means no priority was given, so the column is omitted.
        if (jobPriority != 0) {
            Long priority = new Long((new Integer(jobPriority)).toString());
            jobAttributes.put("JOB_PRIORITY", priority);
        }
        String jobStatus = jobObj.getJobStatus();
        // Status is set by the server, so a caller-supplied status is refused.
        if (jobStatus != null && jobStatus.length() > 0) {
            throw new APIException("JobStatusNotAllowed", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }
        String jobIntervalUnit = jobObj.getJobIntervalUnit();
        int jobInterval = jobObj.getJobInterval();
        // Interval settings are checked only when a unit is given; otherwise the interval value is
        // ignored. The unit must be in ValidIntervalUnits. CONNECT must not have a positive
        // interval, and every other unit needs a non-zero one. For example, CONNECT with 0 passes,
        // while a time unit with 0 fails with InvalidJobInterval.
        if (jobIntervalUnit != null && jobIntervalUnit.length() > 0) {
            if (!ValidIntervalUnits.contains(jobIntervalUnit)) {
                throw new APIException("InvalidJobIntervalUnit", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", jobIntervalUnit, null);
            } else {
                if (jobInterval == 0 && !jobIntervalUnit.equals("CONNECT")) {
                    throw new APIException("InvalidJobInterval", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
                }
                if (jobInterval > 0 && jobIntervalUnit.equals("CONNECT")) {
                    throw new APIException("InvalidJobInterval", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
                }
                jobAttributes.put("INTERVAL_UNIT", jobIntervalUnit);
                jobAttributes.put("INTERVAL", new Long((new Integer(jobInterval)).toString()));
            }
        }
        String jobTargetScope = jobObj.getJobTargetScope();
        if (jobTargetScope != null && jobTargetScope.length() > 0) {
            // The caller's scope name must be a key of ValidJobScope. The mapped value, not the
            // name, is stored as ENROLLMENT_JOB_TYPE.
            if (!ValidJobScope.containsKey(jobTargetScope)) {
                throw new APIException("UnsupportedJobTargetScope", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", jobTargetScope, null);
            }
            jobAttributes.put("ENROLLMENT_JOB_TYPE", ValidJobScope.get(jobTargetScope));
        }
        
        // In strict mode any unknown device id or name fails the call. A device list also excludes
        // a group name and a device query, because DEVICES would conflict with them.
        if (validateTargetDevices) {
            ArrayList deviceList = new ArrayList();
            ArrayList bad_device_ids = validateTargetDeviceIds(jobObj, dcID, deviceList);
            ArrayList bad_device_names = validateTargetDeviceNames(jobObj, dcID, deviceList);
            if ((bad_device_ids.size() > 0) || (bad_device_names.size() > 0)) {
                throw new APIException("InvalidDeviceForJob", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", bad_device_ids, bad_device_names, null);
            }
            if (deviceList.size() > 0) {
                 if ((groupName != null) && (groupName.length() > 0)) {
                     throw new APIException("InvalidGroupWithDeviceList", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);                   
                 }
                 AbstractQuery aq = (AbstractQuery) jobAttributes.get("QUERY_CRITERIA");
                 if (aq != null) {
                     throw new APIException("InvalidQueryWithDeviceList", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);                                        
                 }
                 jobAttributes.put("DEVICES", deviceList);
            }
        }

        // The required parm keys for this class and job type. An empty or missing list disables
        // the required checks.
        HashMap dcHM = (HashMap) JobParmKeysRequired.get(dcID);
        ArrayList requiredList = (ArrayList) dcHM.get(jobType);
        Hashtable ht = jobObj.getJobParms();
        if ((ht == null || ht.size() == 0) &&
            (requiredList != null && requiredList.size() > 0)) {
            throw new APIException("MissingRequiredJobParms", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }
        // Parm keys may carry an instance prefix ending in #. Only the part after the first # is
        // compared, and only when the # is not the first character. For example, 2#timeout counts
        // as timeout. A key with an empty value does not count as supplied.
        if (requiredList != null && requiredList.size() > 0) {
            ArrayList modifiedParms = new ArrayList();
            Set hs = ht.keySet();
            Iterator I = hs.iterator();
            while (I.hasNext()) {
                String realParmKey = (String) I.next();
                String parmValue = (String) ht.get(realParmKey);
                String parmKey = realParmKey;
                if (realParmKey.indexOf("#") > 0) {
                    parmKey = realParmKey.substring(realParmKey.indexOf("#") +
                            1);
                }
                if (parmValue != null && parmValue.length() > 0) {
                    modifiedParms.add(parmKey);
                }
            }
            for (int y = 0; y < requiredList.size(); y++) {
                String requiredKey = (String) requiredList.get(y);
                if (!modifiedParms.contains(requiredKey)) {
                    throw new APIException("MissingRequiredJobParm", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", requiredKey, null);
                }
            }
        }
        if (ht != null && ht.size() > 0) {
            // This copy is both passed to the optional validation class and stored under
            // JOB_PARMS. Any change the validator makes to the map is therefore stored with the
            // job.
            HashMap jobParms = new HashMap(ht);
            //now get job parm validation class name.  if it is not blank, we pass to
            //the validation class.
            HashMap jobTypeHM = (HashMap) DeviceClassJobParmValidation.get(dcID);
            if (jobTypeHM != null) {
                String jpValidationClassName = (String) jobTypeHM.get(jobType);
                if (jpValidationClassName != null) {
                    Object jpClass = null;
                    try {
                        jpClass = ClassInstantiator.instantiate(jpValidationClassName);
                    } catch (Exception e) {
                        throw new APIException("ErrorInstantiatingClass",
                                                               DMCommonExceptionMsgs, jpValidationClassName, e);
                    }
                    JobValidationInterface jpValidationClass = (JobValidationInterface) jpClass;
                    // now run the class
                    try {
                        jpValidationClass.validate(jobParms);
                    } catch (JobValidationException ex) {
                        throw new APIException(ex);
                    }
                }
            }
            // The set of parm keys allowed for this job type. With parms supplied but no allowed
            // keys, the whole parm set is rejected as JobParmsInvalid.
            HashMap hm = (HashMap) JobParmKeys.get(dcID);
            ArrayList parmAttributes = null;
            if (hm != null && hm.size() > 0) {
                parmAttributes = (ArrayList) hm.get(jobType);
            }
            if (parmAttributes == null || parmAttributes.size() == 0) {
                throw new APIException("JobParmsInvalid", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", jobType, deviceClassName, null);
            }
            // The template for each key provides TYPE, PARM_JAVA_CLASS, CHOICES, MULTIPLES,
            // MAX_LENGTH and RANGE, all consulted below.
            HashMap dcTemplate = (HashMap) JobParmValidateTemplate.get(dcID);
            HashMap jobTypeTemplate = (HashMap) dcTemplate.get(jobType);
            Set hs = jobParms.keySet();
            Iterator I = hs.iterator();
            while (I.hasNext()) {
                String realParmKey = (String) I.next();
                String parmValue = (String) jobParms.get(realParmKey);
                String parmKey = realParmKey;
                if (realParmKey.indexOf("#") > 0) {
                    parmKey = realParmKey.substring(realParmKey.indexOf("#") +
                            1);
                }
                if (!parmAttributes.contains(parmKey)) {
                    throw new APIException("InvalidJobParm", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", parmKey, null);
                }
                HashMap parmKeyTemplate = (HashMap) jobTypeTemplate.get(parmKey);
                String type = (String) parmKeyTemplate.get("TYPE");
                // An Int parm must parse with the Integer constructor. For example, 12 passes and
                // 12.5 fails with JobParmNotInteger.
                if (type.equals("Int")) {
                    try {
                        new Integer(parmValue);
                    } catch (Exception e) {
                        throw new APIException("JobParmNotInteger", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", parmValue, parmKey, e);
                    }
                } else if (type.equals("Bool")) {
                    try {
                        new Boolean(parmValue);
                    } catch (Exception e) {
                        throw new APIException("JobParmNotBoolean", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", parmValue, parmKey, e);
                    }
                }
                boolean valueInChoices = false;
                String choicesClassName = (String) parmKeyTemplate.get("PARM_JAVA_CLASS");
                String choices = (String) parmKeyTemplate.get("CHOICES");
                // Static CHOICES win when both are configured. With static choices, the whole
                // value must equal one choice value exactly, so multiple comma-separated values
                // are not accepted on this path.
                if ((choicesClassName != null) || (choices != null)) {
                    if (choices != null) {
                        //parse out choices
                        Vector parsedChoices = SimpleParser.parseChoice(choices);
                        Enumeration e = parsedChoices.elements();
                        while (e.hasMoreElements()) {
                            String[] choice = (String[]) e.nextElement();
                            if (parmValue.equals(choice[0])) {
                                valueInChoices = true;
                            }
                        }
                    } else if (choicesClassName != null) {
                        //get list of choices and go through them
                        JobParmInterface choicesClass = null;
                        Object instanceOfNewClass = null;
                        try {
                            instanceOfNewClass =
                                ClassInstantiator.instantiate(choicesClassName);
                        } catch (Exception e) {
                            throw new APIException(
                                "ERROR_INST_CHOICES_CLASS",
                                (String) API_MSG_FILE,
                                choicesClassName,
                                e);
                        }
                        try {
                            choicesClass = (JobParmInterface) instanceOfNewClass;

                        } catch (Exception e) {
                            throw new APIException(
                                "CHOICES_CLASS_INTERFACE",
                                API_MSG_FILE, choicesClassName,
                                e);
                        }
                        // On the choices-class path the value is split on commas and each piece is
                        // trimmed, so "a, b" becomes a and b. Every piece must appear among the
                        // values derived from the class's selections.
                        Vector parmValues = new Vector();
                        StringTokenizer st = new StringTokenizer(parmValue, ",");
                        while (st.hasMoreTokens())
                            parmValues.addElement(st.nextToken().trim());
                        Vector dbChoices = new Vector();
                        try {
                            TargettingInfo tgt = new TargettingInfo();
                            // When the job targets exactly one device, its id is passed as
                            // context, so choices that depend on the device are computed for it.
                            // Otherwise the targeting info is empty.
                            if ((jobObj.getDevicesForJob() != null) &&
                                    (jobObj.getDevicesForJob().length == 1)) {
                                tgt.setDeviceID(new Long(jobObj.getDevicesForJob(0)));
                            }
                            Vector vChoices = new Vector(Arrays.asList(choicesClass.getListofSelections(parmKey, deviceClassName,
                                                                                                                              jobType, Locale.getDefault(),
                                                                                                                               tgt)));
                            for (int y = 0; y < vChoices.size(); y++) {
                                Object[] selection = new Object[] {vChoices.get(y)};
                                dbChoices.add(choicesClass.getValuefromSelections(parmKey, deviceClassName,
                                                                                                    jobType, selection,
                                                                                                    Locale.getDefault(), tgt));
                            }
                        } catch (DMCommonException dmce) {
                            throw new APIException("CHOICES_CLASS_INTERFACE", API_MSG_FILE, choicesClassName, dmce);
                        }
                        String multiples =
                            (String) parmKeyTemplate.get("MULTIPLES");
                        // A MULTIPLES flag of F in any case allows a single value. For example,
                        // "a,b" fails with JobParmHasMultiples before the choices are compared.
                        if (multiples.equalsIgnoreCase("F") &&
                            (parmValues.size() > 1)) {
                            throw new APIException("JobParmHasMultiples",
                                "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                                parmValue,
                                parmKey,
                                null);
                        }
                        valueInChoices = true;
                        for (int z = 0; z < parmValues.size(); z++) {
                            if (!dbChoices.contains(parmValues.get(z))) {
                                valueInChoices = false;
                            }
                        }
                    }
                    if (!valueInChoices) {
                        throw new APIException("JobParmNotInChoices",
                            "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                            parmValue,
                            parmKey,
                            null);
                    }
                }
                // The length limit applies to the raw value string, including any commas and
                // spaces between multiple values.
                Long maxlength = (Long) parmKeyTemplate.get("MAX_LENGTH");
                if (maxlength != null) {
                    // convert lengths
                    long lMaxLength = maxlength.longValue();
                    if (parmValue.length() > lMaxLength) {
                        String[] exParms =
                            new String[] {
                                parmValue,
                                parmKey,
                                maxlength.toString()};
                        throw new APIException("JobParmTooLong",
                            "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                            exParms,
                            null);
                    }
                }
                // RANGE is "min,max" with both bounds inclusive integers, and the value is parsed
                // as an int. For example, range 1,10 accepts 10 and rejects 11 with
                // JobParmNotInRange.
                String range = (String) parmKeyTemplate.get("RANGE");
                if (range != null) {
                    StringTokenizer st = new StringTokenizer(range, ",");
                    String sMin = st.nextToken();
                    String sMax = st.nextToken();
                    int min = (new Integer(sMin)).intValue();
                    int max = (new Integer(sMax)).intValue();
                    int iParmValue = (new Integer(parmValue)).intValue();
                    if (iParmValue < min || iParmValue > max) {
                        String[] exParms =
                            new String[] {parmValue, parmKey, sMin, sMax};
                        throw new APIException("JobParmNotInRange",
                            "com.syrerio.dms.dmapi.DMAPIExceptionMsgs",
                            exParms,
                            null);
                    }
                }
            }
            // JOB_PARMS is present only when at least one parm was supplied.
            jobAttributes.put("JOB_PARMS", jobParms);
        }
        return jobAttributes;
    }
    
    /**
     * Maps a Submitted_Job row to a Job. Each time is stored both as a Date and as a
     * GregorianCalendar, so either accessor works. The row must hold all three times plus
     * JOB_PRIORITY and INTERVAL, because each is dereferenced. Devices and parms are not set here;
     * getJobs adds them.
     */
    private static Job createJobObj(HashMap jobStuff) throws APIException {
      Job job = new Job();
      job.setJobID(((Long) jobStuff.get("JOB_ID")).longValue());
      job.setJobType((String) jobStuff.get("JOB_TYPE"));
      job.setDeviceClassName((String) jobStuff.get("DEVICE_CLASS_NAME"));
      job.setActivationDate((Date) jobStuff.get("ACTIVATION_TIME"));
      Calendar cal = new GregorianCalendar();
      cal.setTime(job.getActivationDate());
      job.setActivationTime((Calendar) cal);
      job.setExpirationDate((Date) jobStuff.get("EXPIRATION_TIME"));
      cal = new GregorianCalendar();
      cal.setTime(job.getExpirationDate());
      job.setExpirationTime((Calendar) cal);
      job.setSubmittedDate((Date) jobStuff.get("SUBMITTED_TIME"));
      cal = new GregorianCalendar();
      cal.setTime(job.getSubmittedDate());
      job.setSubmittedTime((Calendar) cal);
      // The query texts come from the viewable criteria columns, not the stored query objects.
      // They are null when the row has no such column.
      job.setQueryCriteria((String) jobStuff.get("VIEWABLE_CRITERIA"));
      job.setConnectionQueryCriteria((String) jobStuff.get("CONNECTION_VIEWABLE_CRITERIA"));
      job.setJobDescription((String) jobStuff.get("JOB_DESCRIPTION"));
      // Long values are narrowed to int through their decimal string, so a value outside int range
      // throws NumberFormatException.
      int priority = (new Integer(((Long) jobStuff.get("JOB_PRIORITY")).toString())).intValue();
      job.setJobPriority(priority);
      job.setJobStatus((String) jobStuff.get("JOB_STATUS"));
      job.setJobIntervalUnit((String) jobStuff.get("INTERVAL_UNIT"));
      int interval = (new Integer(((Long) jobStuff.get("INTERVAL")).toString())).intValue();
      job.setJobInterval(interval);
      job.setJobTargetScope((String) jobStuff.get("TARGET_DEVICE_SCOPE"));
      job.setSendNotification((String) jobStuff.get("SEND_NOTIFICATION"));
      job.setDeviceGroupName((String) jobStuff.get("GROUP_NAME"));
      return job;
    }

    private static HashMap setupJobParmHM(Long dcID, String jobType,
            ArrayList jobParmRows) throws APIException {
        // Masked keys for this class and job type. Their values are replaced by empty strings, so
        // reading a job never exposes them.
        HashMap jobTypeHM = (HashMap) JobParmKeysMasked.get(dcID);
        //masked parm keys get an empty value
        ArrayList masked = (ArrayList) jobTypeHM.get(jobType);
        HashMap jobParms = new HashMap();
        for (int z = 0; z < jobParmRows.size(); z++) {
            HashMap hm = (HashMap) jobParmRows.get(z);
            String key = (String) hm.get("PARM_KEY");
            String value = (String) hm.get("PARM_VALUE");
            // Masked and null values both become empty strings. Callers copy this map into a
            // Hashtable, which rejects nulls. When a key repeats across rows, the later row's
            // value wins.
            if (masked != null && masked.contains(key)) {
                  jobParms.put(key,"");              
            } else if (value == null) {
                  jobParms.put(key,"");              
            } else {
                  jobParms.put(key,value);
            }
        }
        return jobParms;
    }

    private static void validateConnectionQuery(AbstractQuery query, Long dcID, String dcName) throws APIException {

      ArrayList validTables = new ArrayList();
      try {
         // The allowed views are those flagged CONNECTION_QUERY_CAPABLE for this device class. If
         // there are none, any connection query for the class fails with
         // ConnectionViewsNotAvailable.
         String sqlSelect = new StringBuffer().append("SELECT VIEW_NAME FROM QUERY_VIEW WHERE CONNECTION_QUERY_CAPABLE='T' AND DEVICE_CLASS_ID=").append(dcID).toString();
         DBRequest dbRequest = new DBRequest();
         ArrayList results = dbRequest.processSelect(sqlSelect, -1L);
         if ((results == null) || (results.size() == 0)) {
             throw new APIException("ConnectionViewsNotAvailable", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", dcName, null);
         }
         for (int x = 0; x < results.size(); x++) {
            HashMap hm = (HashMap) results.get(x);
            String table = (String) hm.get("VIEW_NAME");
            validTables.add(table);
         }
      } catch (DMCommonException ex) {
         throw new APIException(ex);
      }

      // Every table prefix used in the query must be one of those views. The comparison is
      // case-sensitive against VIEW_NAME as stored, and the prefixes are upper-cased.
      ArrayList queryTables = constructQueryTableList(query);
      for (int x = 0; x < queryTables.size(); x++) {
         String tName = (String) queryTables.get(x);
         if (!validTables.contains(tName)) {
             throw new APIException("ConnectionViewNotValid", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", tName, dcName, null);
         }
      }
      
      //now we need to check for validation of attributes of the connection query      
      JobManager me = new JobManager();
      HashMap tableMetaData = new HashMap();
      // Column metadata is fetched once per referenced view. A view whose metadata comes back null
      // is left out of the map, so its attributes later fail with InvalidConnectionQueryView.
      for (int x = 0; x < queryTables.size(); x++) {
        String tName = (String) queryTables.get(x);
		try {
			ArrayList metaData = me.getColumnMetaData(tName);
                        if (metaData != null)
                            tableMetaData.put(tName,metaData);
		} catch (DMAPIException ex) {
			throw new APIException(ex);
		}
      }
      //now let's go through the query and validate the attributes used
      validateMetaData(query,tableMetaData);
    }
    
    private static ArrayList constructQueryTableList(AbstractQuery query) throws APIException {
        String attribute;
        String tableName;
        ArrayList TableList = new ArrayList();
        // A single item yields at most one table. An attribute without a table prefix yields an
        // empty list here, and validateQueryItem then rejects it.
        if (query instanceof QueryItem) {
            attribute = ((QueryItem) query).getAttribute();
            tableName = parseTableName(attribute);
            if (tableName != null) {
                TableList.add(tableName);
            }
        }
        else if (query instanceof QueryCondition) {
            TableList = parseQueryConditionTables((QueryCondition) query);
        }
        return TableList;
    }
  
  /**
   * Walks the condition tree depth-first and collects distinct table names in order of first
   * appearance.
   */
  private static ArrayList parseQueryConditionTables(QueryCondition clause) {
      AbstractQuery q;
      String attribute;
      ArrayList TableList = new ArrayList();
      ArrayList criteriaList = clause.listCriteria();
      for (int x = 0; x < criteriaList.size(); x++) {
          String tableName;
          q = (AbstractQuery) criteriaList.get(x);
          if (q instanceof QueryItem) {
              attribute = ((QueryItem) q).getAttribute();
              tableName = parseTableName(attribute);
              if ((tableName != null) && (!TableList.contains(tableName))) {
                  TableList.add(tableName);
              }
          }
          else if (q instanceof QueryCondition) {
              ArrayList tList = parseQueryConditionTables((QueryCondition)q);
              for (int z=0;z < tList.size();z++) {
                  String tName = (String)tList.get(z);
                  if (!TableList.contains(tName))
                      TableList.add(tName);
              }
          }
      }
      return TableList;
  }
    
  /**
   * The table is the text before the first dot, upper-cased. For example, Inv.Model gives INV. A
   * missing dot, or a dot at position zero, gives null.
   */
  private static String parseTableName(String attribute) {
      if (attribute == null)
          return null;
      if (attribute.indexOf(".")>0) {
          String tableName = attribute.substring(0,attribute.indexOf(".")).toUpperCase();
          return tableName;
      }
      return null;
  }

  private static void validateMetaData(AbstractQuery aQuery, HashMap tableMetaData) throws APIException {


        if (aQuery instanceof QueryItem) {
            validateQueryItem((QueryItem) aQuery, tableMetaData);
        } else if (aQuery instanceof QueryCondition) {
            validateQueryCondition((QueryCondition) aQuery, tableMetaData);
        }
  }

  /**
   * The attribute is everything after the first dot, upper-cased, so a.b.c gives B.C. It returns
   * null under the same conditions as parseTableName.
   */
  private static String parseAttributeName(String attribute) {
      if (attribute == null)
          return null;
      int index = attribute.indexOf(".");
      if (index>0) {
          String attName = attribute.substring(index+1).toUpperCase();
          return attName;
      }
      return null;
  }

  /**
   * Validates every leaf of the condition tree, recursing into nested conditions.
   */
  private static void validateQueryCondition(QueryCondition clause, HashMap tableMetaData) throws APIException {
      AbstractQuery q;
      ArrayList criteriaList = clause.listCriteria();
      for (int x = 0; x < criteriaList.size(); x++) {
          q = (AbstractQuery) criteriaList.get(x);
          if (q instanceof QueryItem) {
              validateQueryItem((QueryItem) q, tableMetaData);
          }
          else if (q instanceof QueryCondition) {
              validateQueryCondition((QueryCondition) q, tableMetaData);
          }
      }
  }

  /**
   * Each attribute must have the form view.column. The view must have metadata, and the column
   * must match a COLUMN_NAME ignoring case. Otherwise it fails with InvalidConnectionQuery,
   * InvalidConnectionQueryView or InvalidColumnForView respectively.
   */
  private static void validateQueryItem(QueryItem query, HashMap tableMetaData) throws APIException {
      String attribute = query.getAttribute();
      String tableName = parseTableName(attribute);
      String attName = parseAttributeName(attribute);
      query.getValue();
      if ((tableName != null) && (attName != null)) {
          ArrayList metaList = (ArrayList) tableMetaData.get(tableName);
          if (metaList == null) {
              throw new APIException("InvalidConnectionQueryView", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", tableName, null);
          }
          boolean foundAtt = false;
         for (int x =0;x<metaList.size();x++) {
            HashMap metadata = (HashMap)metaList.get(x);
            String columnName = (String)metadata.get("COLUMN_NAME");
            if (columnName == null) {
                throw new APIException("InternalError", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", "bad formatted metadata for connection query", null);
            }
            if (columnName.equalsIgnoreCase(attName)) {
               foundAtt = true;
               break;
            }
         }
         if (!foundAtt) {
             throw new APIException("InvalidColumnForView", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", attName, tableName, null);
         }
         return;
      } else {
          throw new APIException("InvalidConnectionQuery", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
      }
  }

  /**
   * Splits the job's device ids into those that exist in the device class and those that do not.
   * Good ids are appended to the caller's list, which is not cleared, so results accumulate across
   * the id and name validators. The bad list is returned.
   */
  private static ArrayList validateTargetDeviceIds(Job job, Long device_class_id, ArrayList good_device_ids_list) throws APIException {
      long[] listOfDevices = job.getDevicesForJob();
      ArrayList bad_device_ids = new ArrayList();

      if ((listOfDevices != null) && (listOfDevices.length > 0)) {
            try {
               // All ids go into one IN list. The bad list starts with every distinct id and
               // shrinks as ids are found.
               String deviceWhere = new StringBuffer().append("WHERE DEVICE_CLASS_ID = ").append(device_class_id.longValue()).append(" AND DEVICE_ID IN (").toString();
               for (int x = 0; x < listOfDevices.length; x++) {
                  Long device_id = new Long(listOfDevices[x]);
                  if (!bad_device_ids.contains(device_id))
                     bad_device_ids.add(device_id);
                  if (x > 0)
                     deviceWhere += ",";
                  deviceWhere += listOfDevices[x];
               }
               deviceWhere += ")";
               ArrayList selection = new ArrayList();
      
               selection.add("DEVICE_ID");
               
               ArrayList results = DM_API.read("Device", selection, deviceWhere, null, -1L);
               // When no device matches, nothing is added to the good list and every supplied id
               // stays bad.
               if ((results != null) && (results.size() > 0)) {
                  // When the row count equals the number of ids supplied, every id is taken as
                  // valid and the bad list is cleared. Otherwise each returned id moves from bad
                  // to good. For example, with ids 4 and 9 and only 4 in the class, good gains 4
                  // and bad is [9].
                  if (results.size() != listOfDevices.length) {
                     for (int x = 0; x < results.size(); x++) {
                        HashMap hm = (HashMap) results.get(x);
                        Long device_id = (Long) hm.get("DEVICE_ID");
                        if (!good_device_ids_list.contains(device_id))
                           good_device_ids_list.add(device_id);
                        if (bad_device_ids.contains(device_id))
                           bad_device_ids.remove(device_id);
                     }
                  } else {
                     bad_device_ids.clear();
                     for (int x = 0; x < results.size(); x++) {
                        HashMap hm = (HashMap) results.get(x);
                        Long devid = (Long) hm.get("DEVICE_ID");
                        if (!good_device_ids_list.contains(devid))
                           good_device_ids_list.add(devid);
                     }
                  }
               }
            } catch (DMAPIException ex) {
               throw new APIException(ex);
            }
        }
        return bad_device_ids;
    }

  /**
   * Does the same as validateTargetDeviceIds, for names. Names resolve to device ids for the
   * shared good list, and names not found are returned. A returned name is removed from the bad
   * list only when it equals the supplied string exactly.
   */
  private static ArrayList validateTargetDeviceNames(Job job, Long device_class_id, ArrayList good_device_ids_list) throws APIException {
      String[] listOfDevices = job.getDeviceNamesForJob();
      ArrayList bad_device_names = new ArrayList();

      if ((listOfDevices != null) && (listOfDevices.length > 0)) {
            try {
               // Builds a quoted IN list of names. For names a and b the clause ends with
               // DEVICE_NAME IN ('a','b').
               String deviceWhere = new StringBuffer().append("WHERE DEVICE_CLASS_ID = ").append(device_class_id.longValue()).append(" AND DEVICE_NAME IN ('").toString();
               for (int x = 0; x < listOfDevices.length; x++) {
                  String device_name = listOfDevices[x];
                  if (!bad_device_names.contains(device_name))
                     bad_device_names.add(device_name);
                  if (x > 0)
                     deviceWhere += "','";
                  // quotes in the name are doubled for the SQL literal
                  deviceWhere += (listOfDevices[x] == null ? null : listOfDevices[x].replace("'", "''"));
               }
               deviceWhere += "')";
               ArrayList selection = new ArrayList();
      
               selection.add("DEVICE_ID");
               selection.add("DEVICE_NAME");
      
               ArrayList results = DM_API.read("Device", selection, deviceWhere, null, -1L);
               if ((results != null) && (results.size() > 0)) {
                  // When the match count equals the number of names given, all are taken as valid.
                  // Otherwise only the names returned by the read are removed from the bad list.
                  if (results.size() != listOfDevices.length) {
                     for (int x = 0; x < results.size(); x++) {
                        HashMap hm = (HashMap) results.get(x);
                        Long device_id = (Long) hm.get("DEVICE_ID");
                        String device_name = (String) hm.get("DEVICE_NAME");
                        if (!good_device_ids_list.contains(device_id))
                           good_device_ids_list.add(device_id);
                        if (bad_device_names.contains(device_name))
                           bad_device_names.remove(device_name);
                     }
                  } else {
                     bad_device_names.clear();
                     for (int x = 0; x < results.size(); x++) {
                        HashMap hm = (HashMap) results.get(x);
                        Long devid = (Long) hm.get("DEVICE_ID");
                        if (!good_device_ids_list.contains(devid))
                           good_device_ids_list.add(devid);
                     }
                  }
               }
            } catch (DMAPIException ex) {
               throw new APIException(ex);
            }
        }
        return bad_device_names;
    }
}
