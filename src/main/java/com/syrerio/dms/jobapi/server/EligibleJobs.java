/*
 * Builds, for one device, a priority-ordered list of JMJobInfo entries for the jobs it may receive
 * now, read from the ACTIVE_JOB and SUBMITTED_JOB tables, and lets the caller consume and reorder
 * that list. The constructor does all the database work: replaceEligibleView picks the device's
 * due active jobs and loads their submitted-job rows, and group-restricted rows are dropped when
 * the device's user is outside the group. A new device first gets a lone inventory job, or goes
 * through handleEnrollmentJobs, which matches enrollment job queries, writes ACTIVE_JOB and
 * JOB_NOTIFICATION rows, marks the device enrolled and rebuilds the list through setupJobVector.
 * Afterwards callers filter with filterConnectJobs, take jobs from the front with removeNextJob
 * and insert delayed jobs with insertDelayedJob, all sharing jobVector and delayedJobIndex.
 */
package com.syrerio.dms.jobapi.server;

import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.common.QueryParser;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.DeviceManagementServerServlet;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.ras.DMRASTraceLogger;
import com.syrerio.dms.sm.SubscriptionManager;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

//
// Class Name: EligibleJobs
//
// Description: Creates a vector of all jobs eligible for delivery to the device
//

class EligibleJobs
{

        public static final String copyright =
             "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
        private static final String copyrightNotice =
             "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    

// instance variables
    private Date lastUpdated;     // place holder for last DB Refresh
    private long cachedDeviceID;  // cache deviceID during construction operation
    private long cachedDeviceClassID;  // cache deviceClassID during construction operation
    private String cachedUsername; // cache username during construction operation
    /**
     * Stays -1 while no delayed job is tracked; otherwise it points at the most recently inserted
     * delayed job. removeNextJob shifts it down by one as the front is taken, so it keeps pointing
     * at the same job.
     */
    private int delayedJobIndex;  // Index of first delayed job in the job vector
    private ArrayList jobVector;  // vector of eligible job info objects
    
// constructor for class EligibleJobs; SIDE EFFECT: for a new device, updates the DEVICE row's LAST_EVALUATED_TIMESTAMP
// Method will create the vector of JMJobInfo objects by extracting eligible job information
// from the database based on query
    public EligibleJobs( PervasiveDeviceID pervasiveDeviceID )
    {
        // Both are initialized before any early return, so an unresolved device still yields an
        // empty list that can be queried.
        delayedJobIndex = -1; // no delayed jobs by default
        jobVector = new ArrayList();

        String sqlStatement;
        ArrayList batchCommands;
        ArrayList results;
        HashMap hm;
        Long jID;
        String groupName;
        String intervalUnit;
        DBRequest dbReq = new DBRequest();

        DMRASTraceLogger.entry( this, "EligibleJobs", 0 );

        // The ids and user name are cached so the getters, the SQL built by the other methods and
        // the group lookups all refer to this device.
        cachedDeviceID = pervasiveDeviceID.getDeviceID();
        cachedDeviceClassID = pervasiveDeviceID.getDeviceClassID();
        cachedUsername = pervasiveDeviceID.getUserName();
        // A -1 in either id marks a device that could not be resolved. The object is left with an
        // empty job vector, so the caller sees isEmpty() return true.
        if( cachedDeviceID == -1 || cachedDeviceClassID == -1 )
        {
            Long dID = new Long (cachedDeviceID);
            Long dcID = new Long (cachedDeviceClassID);
            DMRASTraceLogger.debug( this, "EligibleJobs", 0, "Invalid device:"+cachedDeviceID+" device class:"+cachedDeviceClassID );
            DeviceManagementServerServlet.getMessageLogger().message( 4L,
                                                                       this, "EligibleJobs", "DMS_DEVICE_NOT_FOUND", dID, dcID);
            return;
        }

        if (pervasiveDeviceID.getNewDevice() == true)
                {
                DMRASTraceLogger.debug( this, "EligibleJobs", 0, "New device, check for inventory job" );
                try {

                    // Rows come back ordered by JOB_PRIORITY, then SUBMITTED_TIME, so row 0 is the
                    // job with the smallest priority value, taking the earliest submitted among
                    // ties. Only that row is examined on this path.
                    results = replaceEligibleView( cachedDeviceID, dbReq );
                    boolean foundInvJob = false;
                    ArrayList userGroups = pervasiveDeviceID.getGroupList();

                    if ( results != null && results.size()>0)
                    {
                        hm = (HashMap) results.get( 0 );
                        groupName = (String)hm.get("GROUP_NAME");

                        boolean groupValid = true;
                        // A non-null GROUP_NAME restricts the job to members of that group. Unlike
                        // the existing-device path, a non-member here only causes the row to be
                        // skipped and enrollment to run, with no rows deleted.
                        if( groupName != null )
                        {
                                 jID = (Long) hm.get("JOB_ID");
                                 intervalUnit = (String)hm.get("INTERVAL_UNIT");

                                 // The group list is fetched at most once and stored on the device
                                 // id object. The object is then put back into the servlet's cache
                                 // so later requests reuse the list.
                                 if (userGroups == null)
                                 {
                                     userGroups = getDeviceGroups(cachedUsername);
                                     pervasiveDeviceID.setGroupList(userGroups);
                                     DeviceManagementServerServlet.getPervasiveDeviceIDCache().put(pervasiveDeviceID, pervasiveDeviceID);
                                 }
                                 if (!userGroups.contains(groupName))
                                 {
                                     groupValid = false;
                                 }
                        }
                        if (groupValid == true)
                        {
                            String jobType = (String)hm.get("JOB_TYPE"); 
                            // Only an INVENTORY job at the head of the list is delivered to a new
                            // device. It is returned alone and enrollment is deferred.
                            if ( jobType.equals("INVENTORY") )
                            {
                                JMJobInfo jobInfo = new JMJobInfo();
                                jobInfo.setId((Long)hm.get("JOB_ID"));
                                jobInfo.setType((String)hm.get("JOB_TYPE"));
                                jobInfo.setPriority((Long)hm.get("JOB_PRIORITY"));
                                jobInfo.setInterval((Long)hm.get("INTERVAL"));
                                jobInfo.setIntervalUnit((String)hm.get("INTERVAL_UNIT"));
                                jobInfo.setResultsHandler((String)hm.get("RESULTS_HANDLER"));
                                jobInfo.setEnrollmentJob((String)hm.get("ENROLLMENT_JOB"));
                                jobInfo.setSendNotification((String)hm.get("SEND_NOTIFICATION"));
                                Long cID = (Long)hm.get("CONNECTION_QUERY_ID");
                                if (cID != null)
                                {
                                    jobInfo.setConnectionQueryId(cID);
                                }
                                // The row's SUBMITTED_TIME is converted to a Timestamp carrying
                                // the same millisecond value.
                                jobInfo.setSubmittedTime(new Timestamp(((Date)hm.get("SUBMITTED_TIME")).getTime()));

                                jobInfo.setActivationTime((Date)hm.get("ACTIVATION_TIME"));

                                // add job to vector
                                jobVector.add(jobInfo);
                                foundInvJob = true;
                            }
                        }
                    }
                    // Returning here skips handleEnrollmentJobs, so the DEVICE row is not marked
                    // enrolled on this request and the device id object keeps its new-device flag.
                    if (foundInvJob == true)
                    {
                        return;
                    }
                    // With no inventory job found, enrollment fills jobVector through
                    // setupJobVector. A DeviceManagementException it throws lands in the catch
                    // below.
                    handleEnrollmentJobs( pervasiveDeviceID, 0L); 
                    return;

                }
                catch (Exception e)
                {
                    DMRASTraceLogger.exception( this, "EligibleJobs", 0, e );
                    DeviceManagementServerServlet.getMessageLogger().message( 4L,
                                                                               this, "EligibleJobs", "DMS_SERVEREXCEPTION_PARM", e.getMessage() );
                    // Any failure, including one thrown out of handleEnrollmentJobs, leaves the
                    // list empty rather than partly filled.
                    jobVector.clear();
                }
            }
        else
        {
            DMRASTraceLogger.debug( this, "EligibleJobs", 0, "Existing device, check for jobs" );

            try
            {
                // A null result means either nothing is due or the lookup failed. Either way the
                // list stays empty.
                results = replaceEligibleView( cachedDeviceID, dbReq );
                ArrayList groupList = pervasiveDeviceID.getGroupList();


                if (results != null)
                {
	                // loop over resultset
                    for( int x = 0; x < results.size(); x++ )
                    {
                        hm = (HashMap) results.get( x );

                        jID = (Long)hm.get("JOB_ID");
                        groupName = (String)hm.get("GROUP_NAME");
                        intervalUnit = (String)hm.get("INTERVAL_UNIT");
                            
                        if( groupName != null )
                        {
                            if (groupList == null)
                            {
                                groupList = getDeviceGroups(cachedUsername);
                                pervasiveDeviceID.setGroupList(groupList);
                                DeviceManagementServerServlet.getPervasiveDeviceIDCache().put(pervasiveDeviceID, pervasiveDeviceID);
                            }
                            // A user outside the job's group never gets this job. For a one-time
                            // job (no INTERVAL_UNIT), the device's rows for it are deleted from
                            // all four per-device tables, so replaceEligibleView stops returning
                            // it. A recurring job's rows are kept and the job is only skipped this
                            // time.
                            if (!groupList.contains(groupName))
                            {
                                if( intervalUnit == null )
                                {
                                    // this was a one-time job
                                    batchCommands = new ArrayList();
                                    sqlStatement = new StringBuffer().append( "DELETE FROM ACTIVE_JOB_HISTORY WHERE JOB_ID=" ).append(
                                                   jID ).append( " AND DEVICE_ID=" ).append( cachedDeviceID ).toString();
                                    batchCommands.add( sqlStatement );
                                    sqlStatement = new StringBuffer().append( "DELETE FROM ACTIVE_JOB WHERE JOB_ID=" ).append(
                                                   jID ).append( " AND DEVICE_ID=" ).append( cachedDeviceID ).toString();
                                    batchCommands.add( sqlStatement );
                                    sqlStatement = new StringBuffer().append( "DELETE FROM LAST_DEVICE_JOB_STATUS WHERE JOB_ID=" ).append(
                                                   jID ).append( " AND DEVICE_ID=" ).append( cachedDeviceID ).toString();
                                    batchCommands.add( sqlStatement );
                                    sqlStatement = new StringBuffer().append( "DELETE FROM JOB_NOTIFICATION WHERE JOB_ID=" ).append(
                                                   jID ).append( " AND DEVICE_ID=" ).append( cachedDeviceID ).toString();
                                    batchCommands.add( sqlStatement );
                                    // The four deletes go in one batch keyed on JOB_ID and
                                    // DEVICE_ID. A failure throws into the catch below and empties
                                    // the list.
                                    dbReq.processBatch( batchCommands );
                                }
                                        continue;
                            }
                        }

                        // Rows that pass the group check are appended in query order, so the
                        // vector starts sorted by ascending JOB_PRIORITY value, then submission
                        // time.
                        JMJobInfo jobInfo = new JMJobInfo();
                        jobInfo.setId((Long)hm.get("JOB_ID"));
                        jobInfo.setType((String)hm.get("JOB_TYPE"));
                        jobInfo.setPriority((Long)hm.get("JOB_PRIORITY"));
                        jobInfo.setInterval((Long)hm.get("INTERVAL"));
                        jobInfo.setIntervalUnit((String)hm.get("INTERVAL_UNIT"));
                        jobInfo.setResultsHandler((String)hm.get("RESULTS_HANDLER"));
                        jobInfo.setEnrollmentJob((String)hm.get("ENROLLMENT_JOB"));
                        jobInfo.setSendNotification((String)hm.get("SEND_NOTIFICATION"));
                        Long cID = (Long)hm.get("CONNECTION_QUERY_ID");
                        if (cID != null)
                        {
                            jobInfo.setConnectionQueryId(cID);
                        }
                        jobInfo.setSubmittedTime(new Timestamp(((Date)hm.get("SUBMITTED_TIME")).getTime()));

                        jobInfo.setActivationTime((Date)hm.get("ACTIVATION_TIME"));

                        // add job to vector
                        jobVector.add(jobInfo);
                    }
                }
            }
            catch (Exception e)
            {
                DMRASTraceLogger.exception( this, "EligibleJobs", 0, e );
                DeviceManagementServerServlet.getMessageLogger().message( 4L,
                                                                           this, "EligibleJobs", "DMS_SERVEREXCEPTION_PARM",
                                                                           e.getMessage() );
                // A failure part-way through the loop discards the jobs already added; delete
                // batches that already ran stay applied.
                jobVector.clear();
            }
        }

        DMRASTraceLogger.exit( this, "EligibleJobs", 0 );
    }

    // return true if the vector is empty
    boolean isEmpty(){
        return( jobVector.isEmpty() );
    }

    // return the deviceID associated with eligible job list
    long getDeviceID(){
        return( cachedDeviceID );
    }

    // return the deviceClassID associated with eligible job list
    long getDeviceClassID(){
        return( cachedDeviceClassID );
    }

    // insert the job into the vector based on job priority and index of first
    // delayed job into the job vector
    void insertDelayedJob( JMJobInfo jobToInsert )
    {
        // Scans from the front and stops at the first job with a larger priority value (lower
        // priority) or at delayedJobIndex, whichever comes first; if neither occurs, the job is
        // appended. Example: with priorities [1,3,5] and no delayed job, a new priority-3 job
        // stops at index 2 (5 > 3), giving [1,3,3,5] with delayedJobIndex 2. A second priority-3
        // delayed job then stops at index 2 through the index check and lands ahead of the first
        // one.
        int i = 0;

        // find index based on priority
        for( i = 0; i < jobVector.size(); i++ )
        {
            JMJobInfo jobInList = (JMJobInfo) jobVector.get( i );
            if( jobInList.getPriority() > jobToInsert.getPriority() )
                break;          // highest values are lowest priority
            // must insert before the first delayed job
            if( i == delayedJobIndex )
                break;
        }

        // insert the job into the job vector
        jobVector.add( i, jobToInsert );

        // set the delayedJobIndex to the job we just added
        // this will keep another delayed job from ending up before
        // this one.
        delayedJobIndex = i;
    }


    /**
     * Linear search returning the first job whose id equals jobID, or null when none matches. The
     * job stays in the vector.
     */
    JMJobInfo getSpecificJob( long jobID ){

        JMJobInfo result = null;

        DMRASTraceLogger.entry( this, "getSpecificJob", 0 );
        
        if( !isEmpty() ){
            for( int i = 0; i < jobVector.size(); i++ ){
                JMJobInfo job = (JMJobInfo)jobVector.get( i );
                if( job.getId() == jobID ){
                    result = job;
                    break;
                }
            }
        }
       
        DMRASTraceLogger.exit( this, "getSpecificJob", 0 );
        return( result );
    }
        

    // drop CONNECT jobs and jobs whose last status is a retry or server delay
    void filterConnectJobs()
    {
        // Each non-CONNECT job costs one query against LAST_DEVICE_JOB_STATUS for this device.
        JMJobInfo job;
        String sql;
        String ab;
        DBRequest dbReq = new DBRequest();

        if( !isEmpty() )
        {
	        // Walks the vector from the end, so a removal at index i never shifts the entries
	        // still to be visited.
	        for( int i = jobVector.size() - 1; i >= 0; i-- )
	        {
	            job = (JMJobInfo) jobVector.get( i );
	            // Jobs whose interval unit is CONNECT are dropped without a database check. A null
	            // interval unit is kept and goes on to the status check.
	            if ( job.getIntervalUnit() != null && job.getIntervalUnit().equals("CONNECT") )
	            {
	                jobVector.remove( i );
	            }
	            else 
	            {
			// The query yields the constant 'AB' once (DISTINCT) if any status row for this job
			// and device is FAILED_RETRY or DELAYED_BY_SERVER. The code treats a null or empty
			// result as no match and keeps the job.
			sql = new StringBuffer().append( "select DISTINCT 'AB' from LAST_DEVICE_JOB_STATUS where job_id = " )
	            	.append ( job.getId() ).append( " AND device_id = " ).append( cachedDeviceID ).append (
	            		" AND JOB_COMP_STATUS in ('FAILED_RETRY', 'DELAYED_BY_SERVER')" ).toString();

	            try {
	            	ab = dbReq.processStringRequest( sql );
	               	if( ab != null && ab.length() > 0 )
	               	{
	            		jobVector.remove( i );
	            	}
	            }
	            catch( DMCommonException e ) {
	            	// A failed lookup keeps the job and only logs, so database errors never shrink
	            	// the list here.
	            	DMRASTraceLogger.debug( this, "filterConnectJobs", 0, e.getMessage() );
	            	DeviceManagementServerServlet.getMessageLogger().message( 4L,
	                                                                           this, "filterConnectJobs", "DMS_SERVEREXCEPTION_PARM", e.getMessage() );
	            }
	        } // else
	      } // for
	    } // if not empty
    }

    // remove and return the first (highest priority) job
    JMJobInfo removeNextJob(){

        // Returns null on an empty vector and leaves delayedJobIndex unchanged in that case.
        JMJobInfo result = null;

        DMRASTraceLogger.entry( this, "removeNextJob", 0 );

        if( !isEmpty() ){
            result = (JMJobInfo)jobVector.remove( 0 );
        // Keeps delayedJobIndex on the same job after the front shifts left. If the removed job
        // was the delayed one at index 0, the index becomes -1.
        if( delayedJobIndex >= 0 )
           delayedJobIndex--;
        }

        DMRASTraceLogger.exit( this, "removeNextJob", 0 );
        return( result );
    }

    // once all delayed jobs have been processed, need to reset the delayedJobStatus
    
    void resetDelayedJobStatus(){
        // Clearing the index lets insertDelayedJob place the next delayed job by priority alone,
        // instead of stopping at an older delayed job's position.
        delayedJobIndex = -1;
    }
    
    int getDelayedJobIndex(){
        return( delayedJobIndex );
    }

    // handles potential new devices
    // assumes previous action was used to determine new device is in fact a new device
    // will process enrollment jobs and prepare some internal data structures

    void handleEnrollmentJobs( PervasiveDeviceID pervasiveDeviceID, long inv_jobid) throws DeviceManagementException
    {
    	// Enrollment runs in four steps. It reads the database clock, matches each candidate
    	// enrollment job's query against this device and activates it, marks the DEVICE row
    	// enrolled, and then rebuilds jobVector from the updated tables through setupJobVector.
    	DBRequest dbReq = new DBRequest();
        Date lastEvaluatedTimestamp = null;
        Date databaseCurrentTimestamp = null;

        // The cached ids are refreshed from the argument, so the SQL built below and
        // setupJobVector use this device.
        cachedDeviceID = pervasiveDeviceID.getDeviceID();
        cachedDeviceClassID = pervasiveDeviceID.getDeviceClassID();
        cachedUsername = pervasiveDeviceID.getUserName();

	    // get list of enrollment jobs and evaluate each job's query against this device.
	    // For each matching job, add the device to the ACTIVE_JOB table (and JOB_NOTIFICATION
	    // if requested); on failure, remove any existing rows for the device and retry.

        DMRASTraceLogger.entry( this, "handleEnrollmentJobs", 0,
        							  " Job vector size =  " + jobVector.size() ); 
        // Get the current data base timestamp
    	try	{
    		// Database time, not the server clock, is the cut-off for SUBMITTED_TIME and the value
    		// stored as the device's evaluation and enrollment time. Without it, enrollment is
    		// abandoned with an empty list and an exception.
    		databaseCurrentTimestamp = dbReq.getDateTime();
    		} catch( Exception e ) {
            DMRASTraceLogger.exception( this, "handleEnrollmentJobs", 0, e );
            DeviceManagementServerServlet.getMessageLogger().message( 4L,
                                                                   this, "handleEnrollmentJobs", "DMS_SERVEREXCEPTION_PARM",
                                                                   e.getMessage() );
            jobVector.clear();
            throw new DeviceManagementException( "DMS_SERVEREXCEPTION",
                                                       "com.syrerio.dms.dmserver.DeviceManagementServlet",
                                                       e );
        	}

    	// sqlRetry and batchCommands are reused across loop iterations and cleared at the top of
    	// each one, so a batch never carries statements from an earlier job.
    	ArrayList sqlRetry = new ArrayList();
    	try {

			// Candidates are jobs for this device class that do not list devices explicitly,
			// target new devices, carry a job query and have already been submitted, excluding
			// rows still being inserted. JOB_QUERY_ID IS NOT NULL is what keeps the unboxing to
			// long below from ever seeing null.
			String sqlSelect = new StringBuffer().append(
				"SELECT job_id, job_type, job_priority, interval, interval_unit, results_handler, " )
				.append( "enrollment_job, submitted_time, send_notification, activation_time, group_name, " )
				.append( "connection_query_id, job_query_id " )
				.append( " FROM SUBMITTED_JOB WHERE TARGET_DEVCLASS_ID=" ).append( cachedDeviceClassID )
				.append( " AND DEVICES_LISTED = 'F'" )
				.append( " AND TARGET_DEVICE_SCOPE IN ('NEW', 'BOTH')" )
				.append( " AND JOB_QUERY_ID IS NOT NULL" )
				.append( " AND SUBMITTED_TIME <= " ).append( processDate( databaseCurrentTimestamp ) )
				.append( " AND (INSERTING IS NULL OR INSERTING = 'F')" )
				.append( " ORDER BY job_priority, submitted_time" )
				.toString();
			
			ArrayList results = dbReq.processSelect( sqlSelect, -1 );
			
			// GET the group list for this user here in case a group list is restricting some of the jobs               
			ArrayList userGroups = pervasiveDeviceID.getGroupList();
				
			ArrayList batchCommands = new ArrayList();
			long job_query_id;
			if ( results != null && results.size() > 0)
			{
				for( int x = 0; x < results.size(); x++ )
				{
				    sqlRetry.clear();
				    batchCommands.clear();
				    
					HashMap hm = (HashMap) results.get( x );
					
					job_query_id = (Long) hm.get( "JOB_QUERY_ID" );
                    // Each job's stored query is evaluated for this single device. An unparseable
                    // query or an evaluation error counts as no match, and the job is skipped.
                    if (getDevicesFromQuery( job_query_id, cachedDeviceClassID, cachedDeviceID ) == true)
                    {
                        // Add to active job, and to job notification if requested
                        Long jobID = (Long) hm.get( "JOB_ID" );
                        String sendNotification = (String) hm.get( "SEND_NOTIFICATION" );
                        Date actDate = (Date) hm.get( "ACTIVATION_TIME" );
                        // sqlRetry mirrors batchCommands but places deletes of any existing rows
                        // before the inserts, in this order: delete LAST_DEVICE_JOB_STATUS, delete
                        // ACTIVE_JOB, insert ACTIVE_JOB, then optionally delete and insert
                        // JOB_NOTIFICATION.
                        String lastStatusJob = new StringBuffer().append(
                                  "DELETE FROM LAST_DEVICE_JOB_STATUS WHERE DEVICE_ID=" ).append(
                                  cachedDeviceID ).append( " AND JOB_ID=" ).append(
                                  jobID ).toString();
                        sqlRetry.add( lastStatusJob );
                        

                        String sqlDelete =new StringBuffer().append(
                                  "DELETE FROM ACTIVE_JOB WHERE DEVICE_ID=" ).append(
                                  cachedDeviceID ).append( " AND JOB_ID=" ).append(
                                  jobID ).toString();
                        sqlRetry.add( sqlDelete );
                        	
			            // The plain insert batch is tried first. The delete-then-insert list is
			            // used only if that batch fails.
			            String sql = new StringBuffer().append(
			                              "INSERT INTO ACTIVE_JOB (JOB_ID, DEVICE_ID, DEVCLASS_ID) VALUES (" ).append(
			                              jobID ).append( "," ).append( cachedDeviceID ).append(
			                              "," ).append( cachedDeviceClassID ).append(
			                              ")" ).toString();
			            batchCommands.add( sql );
			            sqlRetry.add( sql );

			            // The value must be exactly "T" to create a notification row.
			            if( sendNotification.equals( "T" ) )
			            {
			                String sqlNotifyD = new StringBuffer().append(
			                                   "DELETE FROM JOB_NOTIFICATION WHERE DEVICE_ID=" ).append(
			                                   cachedDeviceID ).append( " AND JOB_ID=" ).append(
			                                   jobID ).toString();
			            	sqlRetry.add( sqlNotifyD );

			                // NEXT_NOTIFY_TIME is set to the job's ACTIVATION_TIME, written as the
			                // same GMT timestamp literal used for the other dates.
			                String sqlNotify = new StringBuffer().append(
			                                   "INSERT INTO JOB_NOTIFICATION (JOB_ID, DEVICE_ID, NEXT_NOTIFY_TIME) VALUES (" ).append(
			                                   jobID ).append( "," ).append( cachedDeviceID ).append(
			                                   "," ).append( processDate( actDate ) ).append(
			                                   ")" ).toString();
							batchCommands.add( sqlNotify );
							sqlRetry.add( sqlNotify );
				        } // send notification

			            try
			            {
			                // Stack-trace printing is turned off for the first attempt, so a
			                // failure that the retry can handle prints no trace. Both the success
			                // path and the failure path turn it back on.
			                dbReq.setPrintStackTrace( false );
			                dbReq.processBatch( batchCommands );
			                dbReq.setPrintStackTrace( true );
			            }
			            catch( DMCommonException e )
			            {
			                // inserts failed; retry after deleting any existing rows for this device/job
			                try
			                {
			                    dbReq.setPrintStackTrace( true );
			                    // If the retry also fails, the error is logged and the loop moves
			                    // on to the next job, so one job's failure does not stop
			                    // enrollment.
			                    dbReq.processBatch( sqlRetry );
			                }
			                catch( DMCommonException ex )
			                {
			                    DMRASTraceLogger.debug( this, "handleEnrollmentJobs", 0, ex.getMessage() );
			                    DeviceManagementServerServlet.getMessageLogger().message( 4L,
			                              this, "handleEnrollmentJobs", "DMS_SERVEREXCEPTION_PARM", ex.getMessage() );
			                }
			            }
                    } // device in job_query_id
				} // for
			} // valid results

			// Runs even when no enrollment job matched. The device is marked not new, and both
			// timestamps get the database time read at the start.
			String sql = new StringBuffer().append( "UPDATE DEVICE SET NEW_DEVICE='F', LAST_EVALUATED_TIMESTAMP=" ).append(
			                  processDate( databaseCurrentTimestamp ) ).append(
			                  ", ENROLLED_TIMESTAMP=" ).append(
			                  processDate( databaseCurrentTimestamp ) ).append(
			                  " WHERE DEVICE_ID=" ).append( cachedDeviceID ).toString();
			batchCommands.clear();
		    batchCommands.add( sql );
			dbReq.processBatch( batchCommands );

			// The in-memory device id object and the servlet's cache are updated to match the
			// DEVICE row, so a later lookup from the cache sees an existing device.
			pervasiveDeviceID.setNewDevice(false);
			DeviceManagementServerServlet.getPervasiveDeviceIDCache().put(pervasiveDeviceID, pervasiveDeviceID);

			boolean nullGroup = true;
			
			if (userGroups != null)
			{
			    nullGroup = false;
			}
			
			// setupJobVector appends to jobVector and reports its own failures by clearing the
			// list rather than throwing, so enrollment still returns normally when list building
			// fails.
			setupJobVector( cachedDeviceID, cachedUsername, userGroups );
			
			if (nullGroup == true && userGroups != null)
			{
			    pervasiveDeviceID.setGroupList(userGroups);
			    DeviceManagementServerServlet.getPervasiveDeviceIDCache().put(pervasiveDeviceID, pervasiveDeviceID);
			}
		} // close table try
		
		catch( Exception e ) {
        	DMRASTraceLogger.exception( this, "handleEnrollmentJobs", 0, e );
            DeviceManagementServerServlet.getMessageLogger().message( 4L,
                                                                   this, "EligibleJobs", "DMS_SERVEREXCEPTION_PARM",
                                                                   e.getMessage() );
           	jobVector.clear();
           	// Any failure after the timestamp read, including the DEVICE update, clears the list
           	// and is rethrown wrapped. Batches already run for earlier jobs are not undone by this
           	// method.
           	throw new DeviceManagementException( "DMS_SERVEREXCEPTION",
                                                       "com.syrerio.dms.dmserver.DeviceManagementServlet",
                                                       e );
		}
	}


	/*----------------------------------------------------------------------*/
	/*                                                                      */
	/*	purpose:   evaluate the query to see if device is a member           */
	/*	input:  target_deviceID - devID of target                            */
	/*	input:  target_DeviceClassID - DeviceClassID of target               */
	/*	return:  true - device is in the query                               */
	/*	         false - device is not in the query                          */
	/*                                                                      */
	/*----------------------------------------------------------------------*/


  public boolean getDevicesFromQuery( long job_query_id, long target_DeviceClassID,
                                         long target_DeviceID ){
        
	// Membership is decided entirely by QueryParser.isDeviceInJobQuery. This wrapper turns every
	// exception into false, so callers see only a yes or a no.
	DMRASTraceLogger.entry( this, "getDevicesFromQuery", 0 );

	try {
		return( QueryParser.isDeviceInJobQuery(new Long( job_query_id ), new Long(target_DeviceID), new Long(target_DeviceClassID ) ) );
    } 
    catch( DMCommonException se ){

    	// if query string contains invalid data, return false
        	DMRASTraceLogger.exit( this, "getDevicesFromQuery", 0, "false" );
            return( false );
     }
     catch( Exception e ) {
     	// Unlike a DMCommonException, which is only traced, any other exception is also sent to
     	// the message log as a server exception before returning false.
     	DeviceManagementServerServlet.getMessageLogger().message( 4L,
     	          this, "getDevicesFromQuery", "DMS_SERVEREXCEPTION_PARM", e.getMessage() );
    	DMRASTraceLogger.exception( this, "getDevicesFromQuery", 0, e );
		DMRASTraceLogger.exit( this, "getDevicesFromQuery", 0, "false" );
		return( false );
	}
  }

  /**
   * Produces a JDBC timestamp escape of the form {ts 'yyyy-MM-dd HH:mm:ss'}, with the fields taken
   * in GMT and milliseconds dropped, ready to be concatenated into SQL. The argument must be a
   * Date. Creating a formatter per call means no SimpleDateFormat instance is shared between
   * threads.
   */
  private String processDate( Object value ) 
    {
  	SimpleDateFormat formatter;

	formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// Fixing the zone to GMT makes the literal independent of the server's default time zone.
	formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	
	String dval = new StringBuffer().append("{ts '")
								 .append(formatter.format((Date)value)).append("'}").toString();
								 
	return dval;	
    }

  /**
   * Asks the subscription manager for the user's group names. A null answer becomes an empty list
   * so callers can call contains() directly, and any failure is wrapped in a
   * DeviceManagementException.
   */
  private ArrayList getDeviceGroups(String username) 
  	throws DeviceManagementException
    {
            try
            {
                // get list of groups from the subscription manager
                SubscriptionManager sm = SubscriptionManager.getSubscriptionManager();
                ArrayList groupsForUser = sm.listGroupsForUser(username);

                if (groupsForUser == null)
                {
                    groupsForUser = new ArrayList();
                }

                return groupsForUser;

            }
            catch ( Exception e )
            {
                e.printStackTrace();
                throw new DeviceManagementException( "DMS_SM_METHOD_EXCEPTION",
                                                           "com.syrerio.dms.dmserver.DeviceManagementServlet",
                                                           "listGroupsForUser",
                                                           e );
            }

       }

  private Date getLastEvaluatedTimestamp( long deviceID ) 
    throws DeviceManagementException
  {
  	try 
  	{
  		DBRequest dbReq = new DBRequest();
  		Date lastEvaluated = null;
  			
        String sqlSelect = new StringBuffer().append( "SELECT LAST_EVALUATED_TIMESTAMP FROM DEVICE WHERE DEVICE_ID=" )
				                             .append( deviceID ).toString();
                   
        ArrayList result = dbReq.processSelect( sqlSelect, 1);
        
        if ( result != null && result.size() > 0 )
        {
        	HashMap hm = (HashMap) result.get( 0 );
		             
		    lastEvaluated = (Date) hm.get("LAST_EVALUATED_TIMESTAMP");
        }
		             
        return lastEvaluated;

      }
      catch( DMCommonException sE )
      {
		throw new DeviceManagementException( "DMS_SQLEXCEPTION",
		                                           "com.syrerio.dms.dmserver.DeviceManagementServlet",
		                                           sE );
      }


   }


  /**
   * Appends the device's eligible jobs to jobVector using the same group rules as the
   * constructor's existing-device path. A group list it fetches stays local and is not stored on
   * any device id object. The groupList argument may be null, in which case the list is fetched
   * lazily.
   */
  private void setupJobVector( long deviceID, String username, ArrayList groupList )
          throws DeviceManagementException
    {
        try
        {
            DMRASTraceLogger.entry( this, "setupJobVector", 0 );
	        String sqlStatement;
        	HashMap hm;
            Long jID;
            ArrayList batchCommands;
            String groupName;
            String intervalUnit;
            DBRequest dbReq = new DBRequest();

            ArrayList results = replaceEligibleView( deviceID, dbReq );
            if (results != null)
            {
                DMRASTraceLogger.debug( this, "setupJobVector",
                                            0, "Found "+results.size()+" for device "+cachedDeviceID );
            }
            if (results != null)
            {
                for( int x = 0; x < results.size(); x++ )
                {
                    hm = (HashMap) results.get( x );

                            jID = (Long)hm.get("JOB_ID");
                            groupName = (String)hm.get("GROUP_NAME");
                            intervalUnit = (String)hm.get("INTERVAL_UNIT");
                            
                            if( groupName != null )
                            {
                                DMRASTraceLogger.debug( this, "setupJobVector", 0, "This job is for group "+groupName );

                                // Fetched only on the first group-restricted row; later rows reuse
                                // the local list.
                                if (groupList == null)
                                {
                                    groupList = getDeviceGroups(username);
                                }

                                if (!groupList.contains(groupName))
                                {
                                    DMRASTraceLogger.debug( this, "setupJobVector", 0, "User not in this group" );

                                    // For a one-time job whose user is not a group member, the
                                    // device's rows are deleted from all four tables, so the job
                                    // is not offered again.
                                    if( intervalUnit == null )
                                    {
                                        // this was a one-time job
                                        batchCommands = new ArrayList();
                                        sqlStatement = new StringBuffer().append( "DELETE FROM ACTIVE_JOB_HISTORY WHERE JOB_ID=" ).append(
                                                       jID ).append( " AND DEVICE_ID=" ).append( deviceID ).toString();
                                        batchCommands.add( sqlStatement );
                                        sqlStatement = new StringBuffer().append( "DELETE FROM ACTIVE_JOB WHERE JOB_ID=" ).append(
                                                       jID ).append( " AND DEVICE_ID=" ).append( deviceID ).toString();
                                        batchCommands.add( sqlStatement );
                                        sqlStatement = new StringBuffer().append( "DELETE FROM LAST_DEVICE_JOB_STATUS WHERE JOB_ID=" ).append(
                                                       jID ).append( " AND DEVICE_ID=" ).append( deviceID ).toString();
                                        batchCommands.add( sqlStatement );
                                        sqlStatement = new StringBuffer().append( "DELETE FROM JOB_NOTIFICATION WHERE JOB_ID=" ).append(
                                                       jID ).append( " AND DEVICE_ID=" ).append( deviceID ).toString();
                                        batchCommands.add( sqlStatement );
                                        dbReq.processBatch( batchCommands );
                                        DMRASTraceLogger.debug( this, "setupJobVector", 0, "Just deleted job "+jID+" for device "+deviceID );
                                    }

                                    continue;
                                }
                            }

                    JMJobInfo jobInfo = new JMJobInfo();
                    jobInfo.setId((Long)hm.get("JOB_ID"));
                    jobInfo.setType((String)hm.get("JOB_TYPE"));
                    jobInfo.setPriority((Long)hm.get("JOB_PRIORITY"));
                    jobInfo.setInterval((Long)hm.get("INTERVAL"));
                    jobInfo.setIntervalUnit((String)hm.get("INTERVAL_UNIT"));
                    jobInfo.setResultsHandler((String)hm.get("RESULTS_HANDLER"));
                    jobInfo.setEnrollmentJob((String)hm.get("ENROLLMENT_JOB"));
                    jobInfo.setSendNotification((String)hm.get("SEND_NOTIFICATION"));
                    Long cID = (Long)hm.get("CONNECTION_QUERY_ID");
                    if (cID != null)
                    {
                        jobInfo.setConnectionQueryId(cID);
                    }
                     jobInfo.setSubmittedTime(new Timestamp(((Date)hm.get("SUBMITTED_TIME")).getTime()));

                    jobInfo.setActivationTime((Date)hm.get("ACTIVATION_TIME"));

                            // add job to vector
                            jobVector.add(jobInfo);
                }   // end of row processing for loop
            }
        }
        catch( Exception e ){
            // Any failure, including one from getDeviceGroups or a delete batch, empties the whole
            // list and is not rethrown.
            e.printStackTrace();
            DMRASTraceLogger.exception( this, "EligibleJobs", 0, e );
            DeviceManagementServerServlet.getMessageLogger().message( 4L,
                                                                       this, "EligibleJobs", "DMS_SERVEREXCEPTION_PARM", e.getMessage() );
            jobVector.clear();
        }

        DMRASTraceLogger.exit( this, "setupJobVector", 0 );
    }




    /**
     * Two queries decide which jobs are due. ACTIVE_JOB gives this device's jobs whose
     * NEXT_RUN_DATE is null or already passed. SUBMITTED_JOB then supplies the details for those
     * ids, limited to jobs whose activation-to-expiration window contains the current database
     * time and which are not being inserted, ordered by priority value and then submission time.
     * Returns null both when nothing is due and when any step fails.
     */
    private ArrayList replaceEligibleView( long devID, DBRequest dbReq )
    {

        try
        {
            String sql1, sql2, sql3;
            ArrayList results;

            // All comparisons use the database clock, formatted once as a GMT timestamp literal
            // and reused in both queries.
            Date dbCurrentTimestamp = dbReq.getDateTime();
            String currentGMT = processDate(dbCurrentTimestamp);

            sql1 =  new StringBuffer()
		      .append("SELECT JOB_ID, IN_PROGRESS, NEXT_RUN_DATE FROM ACTIVE_JOB WHERE DEVICE_ID=")
		      .append(devID).append(" AND (NEXT_RUN_DATE IS NULL OR NEXT_RUN_DATE <= ")
			  .append(currentGMT).append(")").toString();

            results = dbReq.processSelect( sql1, -1 );
            if( results == null || results.size() == 0 )
            {
                return null;
            }

            HashMap hm;
            ArrayList jobList = new ArrayList();
            for( int x = 0; x < results.size(); x++ )
            {
                hm = (HashMap) results.get( x );
                String inProgress = (String) hm.get( "IN_PROGRESS" );
                Date nextDate = (Date) hm.get( "NEXT_RUN_DATE" );
                // A row is dropped only when NEXT_RUN_DATE is null and IN_PROGRESS is "T". A row
                // with a due run date passes even while in progress.
                if( nextDate != null || ! inProgress.equals("T") )
                    jobList.add( hm.get( "JOB_ID" ) );
            }

            sql2 = "";
            // Several ids go into an IN list. Ids 7 and 9 give "WHERE JOB_ID IN (7,9 ) AND
            // ACTIVATION_TIME <= ...", with sql3 supplying the closing parenthesis and the
            // remaining filters.
            if( jobList.size() > 1 ){
	            sql2 = "SELECT JOB_ID, JOB_TYPE, JOB_PRIORITY, INTERVAL, INTERVAL_UNIT, RESULTS_HANDLER, ENROLLMENT_JOB, SUBMITTED_TIME, SEND_NOTIFICATION,ACTIVATION_TIME,GROUP_NAME,CONNECTION_QUERY_ID FROM SUBMITTED_JOB WHERE JOB_ID IN (";
	            sql3 =  new StringBuffer()
			      .append(" ) AND ACTIVATION_TIME <= ").append(currentGMT)
			      .append(" AND EXPIRATION_TIME >= ").append(currentGMT)
			      .append(" AND (INSERTING IS NULL OR INSERTING = 'F')")
			      .append(" ORDER BY JOB_PRIORITY, SUBMITTED_TIME").toString();
	            for( int x = 0; x < jobList.size(); x++ ){
	                Long jid = (Long) jobList.get( x );
	                if( x > 0 )
	                    sql2 = new StringBuffer().append(sql2).append(",").toString();
	                sql2 = new StringBuffer().append(sql2).append(jid).toString();
	            }
	            sql2 = new StringBuffer().append(sql2).append(sql3).toString();
            }
           else if( jobList.size() == 1 )
           {
               // A single id uses an equality test with the same filters and ordering.
               Long jid = (Long) jobList.get( 0 );
               sql2 =  new StringBuffer()
                   .append("SELECT JOB_ID, JOB_TYPE, JOB_PRIORITY, INTERVAL, INTERVAL_UNIT, RESULTS_HANDLER, ENROLLMENT_JOB, SUBMITTED_TIME, SEND_NOTIFICATION,ACTIVATION_TIME,GROUP_NAME,CONNECTION_QUERY_ID FROM SUBMITTED_JOB WHERE JOB_ID=")
                   .append(jid).append(" AND ACTIVATION_TIME <= ").append(currentGMT)
                   .append(" AND EXPIRATION_TIME >= ").append(currentGMT)
                   .append(" AND (INSERTING IS NULL OR INSERTING = 'F')")
                   .append(" ORDER BY JOB_PRIORITY, SUBMITTED_TIME").toString();
            }

            // sql2 stays empty when every ACTIVE_JOB row was filtered out, and then no
            // SUBMITTED_JOB query is made.
            if( sql2.length() <= 0 )
            {
                return null;
            }

            results = dbReq.processSelect( sql2, -1 );
            return results;
        }
        catch( Exception e )
        {
            // Errors are logged but not rethrown; control falls through to return null.
            DeviceManagementServerServlet.getMessageLogger().message( 4L,
                                                                       this, "EligibleJobs", "DMS_SERVEREXCEPTION_PARM", e.getMessage() );

        }
        return null;
    }


}

// End of EligibleJobs class
