package com.syrerio.dms.dmapi;

import com.syrerio.dms.api.AbstractQuery;
import com.syrerio.dms.common.CipherUtils;
import com.syrerio.dms.common.CommonConfig;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.common.QueryParser;
import com.syrerio.dms.common.QueryParserUtil;
import com.syrerio.dms.dmserver.event.DMSEvent;
import com.syrerio.dms.dmserver.event.DMSEventManager;
import com.syrerio.dms.ras.DMRASConstants;
import com.syrerio.dms.sm.SubscriptionManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * DM_SubmittedJob is the DM API object for a job in the system.  This object is used for
 * job processing work such as creating new jobs, and querying information
 * about existing jobs.
 */
public class DM_SubmittedJob extends DM_Object implements Serializable, DMRASConstants {
    
    private static final String COPYRIGHT_NOTICE = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String CLASS_NAME = "com.syrerio.dms.dmapi.DM_SubmittedJob";
    
    private static ValidateInterface validationClass = null;
    
    /**
     * Instantiates a DM_SubmittedJob object.
     */
    
    protected DM_SubmittedJob() {
        // Reuse the validation class once it has been looked up.
        if (validationClass != null) {
            super.setValidationClass(validationClass);
        } else {
            setupValidationClass();
        }
    }
    
    /**
     * Sets the validation class.
     */
    
    private synchronized void setupValidationClass() {
        validationClass = super.getValidationClass();
    }
    
    /**
     * Creates a job within the system.
     * <br><br>
     * The ENROLLMENT_JOB_TYPE entry selects the target device scope
     * (0 = existing devices, 1 = new devices, 2 = both; existing devices if missing).
     * The target device class is taken from TARGET_DEVCLASS_ID or DEVICE_CLASS_NAME.
     * Devices can be restricted by DEVICES, QUERY_CRITERIA, CONNECTION_CRITERIA,
     * QUERY_ID, QUERY_NAME or GROUP_NAME; without any of these the job is for all devices.
     * A device list cannot be combined with QUERY_CRITERIA or GROUP_NAME.
     *
     * @param submittedJobEntry This HashMap contains the data for the job being submitted.
     * @return A copy of the HashMap passed in, with JOB_ID and JOB_STATUS added.
     * @exception DMAPIException when there is missing input for the create,
     *          or invalid input, or a database error occurs.
     */
    
    public static HashMap createJob(HashMap submittedJobEntry) throws DMAPIException {
        // Validate the HashMap object.
        if (submittedJobEntry == null || submittedJobEntry.size() <= 0) {
            throw new DMAPIException("MissingInputForInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }
        // Work is done on a shallow clone, because keys are added and removed below while the
        // caller's map stays as passed.
        HashMap inputEntry = (HashMap) submittedJobEntry.clone();
        
        DM_SubmittedJob sj = new DM_SubmittedJob();
        
        // Determine whether job is targetted to new devices of the device class,
        // or everything.  Place this in the target_device_scope.
        int processType = determineJobTargetScope(inputEntry);
        
        // Verify the device class, and if it doesn't exist, then throw an exception.
        Long dcID = determineDeviceClassID(inputEntry);
        boolean sendNotification = willSendNotification(inputEntry);
        
        ArrayList deviceList = new ArrayList();
        boolean forAllDevices = true;
        boolean staticDeviceList = false;
        boolean useInnerSelect = false;
        String forActiveJobInsert = "";
        boolean largeJob = false;
        
        // Check the device list, query criteria,
        // connection criteria, or group (PROCESS the devices)
        if (processType != 0 && processType != 2) {
            // For any scope other than existing or both, no devices are fanned out now. Only the
            // all-devices flag is decided.
            if (inputEntry.containsKey("GROUP_NAME")) {
                forAllDevices = false;
            } else
                if (inputEntry.containsKey("CONNECTION_CRITERIA")) {
                    forAllDevices = false;
                } else
                    if (inputEntry.containsKey("QUERY_CRITERIA")) {
                        forAllDevices = false;
                    }
        } else {
            ArrayList listedDevices = new ArrayList();
            
            // Take over the explicitly listed devices.
            if (inputEntry.containsKey("DEVICES")) {
                // DEVICES is removed so the list is not written with the job. DEVICES_LISTED marks
                // the job as having a fixed device list.
                listedDevices = (ArrayList) inputEntry.get("DEVICES");
                inputEntry.remove("DEVICES");
                if (listedDevices.isEmpty()) {
                    throw new DMAPIException("MissingDeviceIDsForJob", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
                }
                
                // Mark this to indicate for ACTIVE_JOB fan out.
                inputEntry.put("DEVICES_LISTED", "T");
                forAllDevices = false;
                staticDeviceList = true;
            }
            // A device list cannot be combined with QUERY_CRITERIA or GROUP_NAME. A QUERY_ID or
            // QUERY_NAME is accepted, but the listed devices are what get fanned out.
            if (!listedDevices.isEmpty()) {
                if (inputEntry.containsKey("QUERY_CRITERIA")) {
                    throw new DMAPIException("InvalidQueryWithDeviceList", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
                }
                if (inputEntry.containsKey("GROUP_NAME")) {
                    throw new DMAPIException("InvalidGroupWithDeviceList", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
                }
            }
            
            if (listedDevices.size() <= 0) {
                ArrayList groupDeviceList = new ArrayList();
                ArrayList userList = new ArrayList();
                if (inputEntry.containsKey("GROUP_NAME")) {
                    forAllDevices = false;
                }
                
                // Take the query_criteria and convert it to the proper
                // device id select.
                userList = new ArrayList();
                if (inputEntry.containsKey("QUERY_CRITERIA")) {
                    forActiveJobInsert = activeJobSelect((AbstractQuery) inputEntry.get("QUERY_CRITERIA"), dcID);
                    if (isLargeJob(forActiveJobInsert, processType)) {
                        largeJob = true;
                    } else {
                        useInnerSelect = true;
                    }
                    forAllDevices = false;
                } else if (inputEntry.containsKey("QUERY_ID") || inputEntry.containsKey("QUERY_NAME")) {
                    // QUERY_ID wins over QUERY_NAME. The devices are resolved now and treated like
                    // a listed set.
                    Object query = inputEntry.containsKey("QUERY_ID") ? inputEntry.get("QUERY_ID") : inputEntry.get("QUERY_NAME");
                    deviceList = determineDevicesForQuery(query, dcID);
                    staticDeviceList = true;
                    forAllDevices = false;
                }
            } else {
                deviceList = listedDevices;
                forAllDevices = false;
            }
            
            if (inputEntry.containsKey("CONNECTION_CRITERIA")) {
                forAllDevices = false;
            }
        }
        
        // ALL_DEVICES is set only when none of the device restrictions above was given.
        if (forAllDevices) {
            inputEntry.put("ALL_DEVICES", "T");
        }
        
        // Must run before the SUBMITTED_JOB insert is built. Each call writes a JOB_QUERY row
        // right away, puts JOB_QUERY_ID or CONNECTION_QUERY_ID into inputEntry, and removes the
        // criteria key, so criteria objects never reach the job insert. QUERY_CRITERIA goes first;
        // if it is missing, a QUERY_ID or QUERY_NAME entry is consumed by that call.
        processQueryForJob(inputEntry, "QUERY_CRITERIA");
        processQueryForJob(inputEntry, "CONNECTION_CRITERIA");
        // Scopes 1 and 2 include new devices and are marked as enrollment jobs.
        if (processType == 1 || processType == 2) {
            inputEntry.put("ENROLLMENT_JOB", new Character('T'));
        } else {
            inputEntry.put("ENROLLMENT_JOB", new Character('F'));
        }
        
        // Job parameters are stored in JOB_PARM, not in SUBMITTED_JOB.
        HashMap newJob = new HashMap(inputEntry);
        // JOB_PARMS is removed from the job row only. inputEntry still holds it for the JOB_PARM
        // inserts below.
        newJob.remove("JOB_PARMS");
        
        // Mark a large job as still inserting.
        if (largeJob) {
            // INSERTING stays 'T' until insertActiveJobBatches clears it after the last range.
            newJob.put("INSERTING", "T");
        }
        
        // We set up all insert statements in one ArrayList, then execute them all at once
        ArrayList SQLstatements = new ArrayList();
        
        // Insert the job and get the job.id.
        sj.validateInsert("SUBMITTED_JOB", newJob);
        String insertStatement = sj.createInsertStatement("SUBMITTED_JOB", newJob, "JOB_ID_seq");
        SQLstatements.add(insertStatement);
        
        // createInsertStatement with a sequence name places the new JOB_ID into newJob. The
        // JOB_PARM rows, the fan-out statements and the read-back below all depend on it.
        Long jobID = (Long) newJob.get("JOB_ID");
        
        HashMap jobParms = (HashMap) inputEntry.get("JOB_PARMS");
        if (jobParms != null && jobParms.size() > 0) {
            String jType = (String) newJob.get("JOB_TYPE");
            Long dcId = (Long) newJob.get("TARGET_DEVCLASS_ID");
            ArrayList insertJob = processJobParms(jobParms, jobID, dcId, jType);
            
            ArrayList insertStatements = sj.createInsertStatements("JOB_PARM", insertJob, null);
            for (int x = 0; x < insertStatements.size(); x++) {
                SQLstatements.add((String) insertStatements.get(x));
            }
        }
        
        if (processType == 2 || processType == 0) {
            // In the large-job path, insertActiveJobBatches executes SQLstatements itself. That is
            // why no processBatch call follows in this branch.
            if (largeJob) {
                // Insert active jobs in batches
                
                Date acTime = (Date) newJob.get("ACTIVATION_TIME");
                String nextNotify = null;
                if (acTime != null) {
                    nextNotify = sj.processDate(acTime);
                }
                
                insertActiveJobBatches(forActiveJobInsert, SQLstatements, newJob, sendNotification, nextNotify);
            } else if (useInnerSelect && forActiveJobInsert.length() > 0) {
                // Fan out the query devices with a single INSERT ... SELECT.
                String data = new StringBuffer().append("INSERT INTO ACTIVE_JOB (DEVICE_ID, JOB_ID, DEVCLASS_ID) ").append(
                "SELECT DISTINCT DeviceView.DEVICE_ID, ").append(jobID).append(", ").append(dcID).append(" ").append(
                forActiveJobInsert).toString();
                
                // For a small query, one INSERT ... SELECT DISTINCT fans out all matching devices
                // of the class in the same batch as the job insert.
                SQLstatements.add(data);
                
                if (sendNotification) {
                    Date acTime = (Date) newJob.get("ACTIVATION_TIME");
                    if (acTime != null) {
                        String nextNotify = sj.processDate(acTime);
                        data = new StringBuffer().append("INSERT INTO JOB_NOTIFICATION (DEVICE_ID, JOB_ID, NEXT_NOTIFY_TIME) ").append(
                        "SELECT DISTINCT DeviceView.DEVICE_ID, ").append(jobID).append(", ").append(nextNotify).append(" ").append(
                        forActiveJobInsert).toString();
                    } else {
                        data = new StringBuffer().append("INSERT INTO JOB_NOTIFICATION (DEVICE_ID, JOB_ID) ").append(
                        "SELECT DISTINCT DeviceView.DEVICE_ID, ").append(jobID).append(" ").append(
                        forActiveJobInsert).toString();
                        
                    }
                    SQLstatements.add(data);
                }
                
                // Execute all statements at once
                sj.processBatch(SQLstatements);
            } else
                if (deviceList != null && deviceList.size() > 0) {
                    for (int k = 0; k < deviceList.size(); k++) {
                        // A leftover LAST_DEVICE_JOB_STATUS row for this device and job is cleared
                        // before the ACTIVE_JOB insert, so a prior DELETED status does not carry
                        // over.
                        String data1 = new StringBuffer().append("DELETE FROM LAST_DEVICE_JOB_STATUS WHERE DEVICE_ID=").append(deviceList.get(k)).append(" AND JOB_ID=").append(jobID).toString();
                        SQLstatements.add(data1);
                        
                        String data = new StringBuffer().append("INSERT INTO ACTIVE_JOB (DEVICE_ID, DEVCLASS_ID, JOB_ID) ").append(
                        "VALUES ( ").append((Long) deviceList.get(k)).append(", ").append(dcID).
                        append(", ").append(jobID).append(")").toString();
                        SQLstatements.add(data);
                        
                        // Per-device notification rows are written only for a device list or a
                        // named-query list. Without an activation time, NEXT_NOTIFY_TIME is left
                        // out.
                        if (sendNotification && staticDeviceList) {
                            Date acTime = (Date) newJob.get("ACTIVATION_TIME");
                            if (acTime != null) {
                                String nextNotify = sj.processDate(acTime);
                                data = new StringBuffer().append("INSERT INTO JOB_NOTIFICATION (DEVICE_ID, JOB_ID, NEXT_NOTIFY_TIME) ").append(
                                "VALUES (").append((Long) deviceList.get(k)).append(", ").append(jobID).
                                append(", ").append(nextNotify).append(")").toString();
                            } else {
                                data = new StringBuffer().append("INSERT INTO JOB_NOTIFICATION (DEVICE_ID, JOB_ID) ").append(
                                "VALUES (").append((Long) deviceList.get(k)).append(", ").append(jobID).
                                append(")").toString();
                            }
                            SQLstatements.add(data);
                        }
                    }
                    
                    // Execute all statements at once
                    sj.processBatch(SQLstatements);
                } else {
                    // Execute all statements at once
                    sj.processBatch(SQLstatements);
                }
        } else {
            // Execute all statements at once
            sj.processBatch(SQLstatements);
        }
        
        // The result is built from the caller's original map, not the working copy, so derived
        // keys such as TARGET_DEVICE_SCOPE are not returned.
        inputEntry = new HashMap(submittedJobEntry);
        inputEntry.put("JOB_ID", jobID);
        ArrayList selection = new ArrayList();
        selection.add("JOB_STATUS");
        
        // Read back the job status.
        String whereClause = new StringBuffer().append("WHERE JOB_ID=").append(jobID).toString();
        ArrayList al = sj.readDataBaseEntries("JobStatusView", selection, whereClause, null, -1);
        if (al != null && al.size() > 0) {
            HashMap hm = (HashMap) al.get(0);
            inputEntry.put("JOB_STATUS", hm.get("JOB_STATUS"));
        }
        
        // Return the HashMap
        return inputEntry;
    }
    
    /**
     * Removes the jobs matching the where clause from the SUBMITTED_JOB table,
     * marks their JOB_HISTORY rows as cancelled and queues a JobCancelEvent for each.
     *
     * @param whereClause The where clause selecting the jobs to cancel.
     * @return The number of jobs cancelled.
     * @exception DMAPIException when the where clause is missing or
     *         a database error occurs.
     */
    
    
    public static int cancelJob(String whereClause) throws DMAPIException {
        if (whereClause == null || whereClause.length() == 0) {
            throw new DMAPIException("MissingWhereClauseForCancel", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }
        
        ArrayList SQLstatements = new ArrayList();
        DM_SubmittedJob sj = new DM_SubmittedJob();
        
        // Clean up the submitted job table.
        String deleteClause = new StringBuffer().append("DELETE FROM SUBMITTED_JOB WHERE JOB_ID IN (SELECT JOB_ID FROM ").append(
        "JobHistoryView  ").append(whereClause).append(")").toString();
        
        // The delete goes first. The update's subselect reads JobHistoryView, which still finds
        // the jobs through their JOB_HISTORY rows after the delete.
        SQLstatements.add(deleteClause);
        
        // Build up an update for the job history table.
        String updateStatement = new StringBuffer().append("UPDATE JOB_HISTORY SET JOB_STATUS='C' WHERE JOB_ID IN ").append(
        "(SELECT JOB_ID FROM JobHistoryView ").append(whereClause).append(")").toString();
        
        SQLstatements.add(updateStatement);
        
        
        // The second result is the number of updated history rows.
        int[] rc = sj.processBatch(SQLstatements);
        
        
        // Queue a cancel event for each cancelled job.
        ArrayList selection = new ArrayList();
        selection.add("JOB_ID");
        selection.add("JOB_DESCRIPTION");
        selection.add("JOB_TYPE");
        
        // The same where clause is applied to JOB_HISTORY here and to JobHistoryView above, so it
        // has to name columns present in both. It is evaluated after the status update.
        ArrayList jobResult = sj.readDataBaseEntries("JOB_HISTORY", selection, whereClause, null, -1);
        if (jobResult != null && jobResult.size() > 0) {
            ArrayList batchEvents = new ArrayList();
            for (int i=0; i< jobResult.size(); i++) {
                HashMap hm = (HashMap) jobResult.get(i);
                StringBuffer sqlb = new StringBuffer("INSERT INTO PENDING_EVENT (TYPE, STRING1, LONG1");
                StringBuffer vsqlb = new StringBuffer(new StringBuffer().append(" VALUES ('JobCancelEvent', '").append(escapeQuotes(hm.get("JOB_TYPE"))).append("', ").append(((Long) hm.get("JOB_ID")).longValue()).toString());
                
                if (hm.get("JOB_DESCRIPTION") != null) {
                    sqlb.append(", STRING2");
                    vsqlb.append(", '").append(escapeQuotes(hm.get("JOB_DESCRIPTION"))).append("'");
                }
                
                sqlb.append(")");
                vsqlb.append(")");
                String insertString = new StringBuffer().append(sqlb.toString()).append(vsqlb.toString()).toString();
                batchEvents.add(insertString);
            }
            
            // Now submit the batch of events.
            sj.processBatch(batchEvents);
        }
        
        // The first count is from the SUBMITTED_JOB delete, the second from the JOB_HISTORY
        // update. The history count is returned, or 0 if fewer than two counts come back.
        if (rc.length >= 2) {
            return rc[1];
        }
        return 0;
    }
    
    /**
     * Deletes the jobs matching the where clause from the JOB_HISTORY table, together with
     * their LAST_DEVICE_JOB_STATUS and JOB_QUERY rows.  Only jobs with a JOB_STATUS of
     * 'CANCELED', 'EXPIRED' or 'COMPLETED' are deleted; this condition is ANDed with
     * the where clause passed in.
     *
     * @param  whereClause The where clause expression used to qualify jobs for deletion.
     * @return The number of jobs deleted.
     * @exception DMAPIException when the where clause is missing or an error occurs during deletion.
     */
    public static int deleteJob(String whereClause) throws DMAPIException
    {
        if (whereClause == null || whereClause.length() == 0) {
            throw new DMAPIException("MissingWhereClauseForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }

        String clause = whereClause;
        String wl = whereClause.toUpperCase().trim();
        // Remove WHERE from user's text
        if (wl.startsWith("WHERE"))
        {
            // The check is case-insensitive and ignores leading blanks. substring(6) drops "WHERE"
            // plus exactly one following character, so "where JOB_ID=5" leaves "JOB_ID=5".
            clause = whereClause.trim().substring(6);  // skip "WHERE "
        }

        // The caller's clause is wrapped in parentheses so that an OR inside it cannot bypass the
        // status filter. "WHERE A=1 OR B=2" becomes "WHERE (A=1 OR B=2) AND (JOB_STATUS='CANCELED'
        // OR ...)".
        String where = new StringBuffer().append("WHERE (").
        append(clause).append(") AND (JOB_STATUS='").append("CANCELED").append("' OR JOB_STATUS='").append("EXPIRED").append("' OR JOB_STATUS='").append("COMPLETED").append("')").toString();

        return doDelete(where);
    } //end deleteJob

    /**
     * The matching rows are read before anything is deleted. Their query IDs and event data would
     * be gone afterwards.
     */
    private static int doDelete(String where) throws DMAPIException {
        DM_SubmittedJob sj = new DM_SubmittedJob();
        ArrayList selection = new ArrayList();
        selection.add("JOB_ID");
        selection.add("JOB_QUERY_ID");
        selection.add("CONNECTION_QUERY_ID");
        selection.add("JOB_TYPE");
        selection.add("JOB_DESCRIPTION");
        // do a select and build up the list of job_ids
        ArrayList results = sj.readDataBaseEntries("JobHistoryView", selection, where, null, -1);

        // No match returns 0 without running any statement.
        if (results == null || results.size() == 0) {
            return 0;
        }
        int howMany = results.size();

        ArrayList jobList = new ArrayList();
        ArrayList queryList = new ArrayList();
        for (int x = 0; x < results.size(); x++) {
            HashMap hm = (HashMap) results.get(x);
            Long jobID = (Long) hm.get("JOB_ID");
            jobList.add(jobID);
            Long qID = (Long) hm.get("JOB_QUERY_ID");
            if (qID != null) {
                queryList.add(qID);
            }
            Long cqID = (Long) hm.get("CONNECTION_QUERY_ID");
            if (cqID != null) {
                queryList.add(cqID);
            }
        }

        ArrayList batchDelete = new ArrayList();
        // Delete the jobs from the job history and the last device job status.
        String deleteJob = "DELETE FROM JOB_HISTORY WHERE JOB_ID ";
        String deleteStatus = "DELETE FROM LAST_DEVICE_JOB_STATUS WHERE JOB_ID ";
        // One job uses "=" and several use an IN list. The same list drives both the JOB_HISTORY
        // and LAST_DEVICE_JOB_STATUS deletes.
        if (jobList.size() > 1) {
            // Build up the in clause
            String in = "IN (";
            for (int x = 0; x < jobList.size(); x++) {
                Long jID = (Long) jobList.get(x);
                if (x > 0) {
                    in = new StringBuffer().append(in).append(",").toString();
                }
                in = new StringBuffer().append(in).append(jID).toString();
            }
            in = new StringBuffer().append(in).append(")").toString();

            deleteJob = new StringBuffer().append(deleteJob).append(in).toString();
            batchDelete.add(deleteJob);
            deleteStatus = new StringBuffer().append(deleteStatus).append(in).toString();
            batchDelete.add(deleteStatus);
        } else {
            Long jID = (Long) jobList.get(0);

            deleteJob = new StringBuffer().append(deleteJob).append("=").append(jID).toString();
            batchDelete.add(deleteJob);
            deleteStatus = new StringBuffer().append(deleteStatus).append("=").append(jID).toString();
            batchDelete.add(deleteStatus);
        }

        if (queryList.size() > 0) {
            // Build up the delete query sql statement.
            String deleteQuery = "DELETE FROM JOB_QUERY WHERE JOB_QUERY_ID ";
            if (queryList.size() == 1) {
                Long qID = (Long) queryList.get(0);
                deleteQuery = new StringBuffer().append(deleteQuery).append("=").append(qID).toString();
                batchDelete.add(deleteQuery);
            } else {
                // Build up the in clause
                String in = "IN (";
                for (int x = 0; x < queryList.size(); x++) {
                    Long qID = (Long) queryList.get(x);
                    if (x > 0) {
                        in = new StringBuffer().append(in).append(",").toString();
                    }
                    in = new StringBuffer().append(in).append(qID).toString();
                }
                in = new StringBuffer().append(in).append(")").toString();

                deleteQuery = new StringBuffer().append(deleteQuery).append(in).toString();
                batchDelete.add(deleteQuery);
            }
        }

        sj.processBatch(batchDelete);

        // Removal events are queued in a separate batch, only after the delete batch has run.
        ArrayList batchEvents = new ArrayList();
        for (int i=0; i< results.size(); i++) {
            HashMap hm = (HashMap) results.get(i);
            StringBuffer sqlb = new StringBuffer("INSERT INTO PENDING_EVENT (TYPE, STRING1, LONG1");
            StringBuffer vsqlb = new StringBuffer(new StringBuffer().append(" VALUES ('JobRemoveEvent', '").append(escapeQuotes(hm.get("JOB_TYPE"))).append("', ").append(((Long) hm.get("JOB_ID")).longValue()).toString());

            if (hm.get("JOB_DESCRIPTION") != null) {
                sqlb.append(", STRING2");
                vsqlb.append(", '").append(escapeQuotes(hm.get("JOB_DESCRIPTION"))).append("'");
            }

            sqlb.append(")");
            vsqlb.append(")");
            String insertString = new StringBuffer().append(sqlb.toString()).append(vsqlb.toString()).toString();
            batchEvents.add(insertString);
        }

        // Now submit the batch of events.
        sj.processBatch(batchEvents);
        // Returns the number of jobs selected for deletion, taken from the read, not from the
        // delete counts.
        return howMany;
    }
    /**
     * Deletes the jobs matching the where clause from the JOB_HISTORY table, together with
     * their LAST_DEVICE_JOB_STATUS and JOB_QUERY rows, regardless of the job status.
     * The number of jobs deleted is returned.
     *
     * @param whereClause The where clause expression used to qualify the jobs to be deleted.
     * @return The number of jobs deleted.
     * @exception DMAPIException when the where clause is missing or an error occurs during deletion.
     */
    public static int forceDeleteJob(String whereClause) throws DMAPIException
    {
        if (whereClause == null || whereClause.length() == 0) {
            throw new DMAPIException("MissingWhereClauseForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }

        // No status filter is added, so jobs in any state match. The clause is passed unchanged,
        // including its WHERE.
        return doDelete(whereClause);
    }
    
    /**
     * Searches for jobs within the system.  Where clauses referring to PARM_KEY or
     * PARM_VALUE are run against JobHistoryJobParmView, all others against
     * JobHistoryPlusView.  Stored query criteria are returned as query objects.
     *
     * @param selection The fields to be returned.
     * @param whereClause The where clause to apply to the search.
     * @param sort The sort specification.
     * @param maxSize The maximum number of jobs to be returned.
     * @return An array list of HashMaps, one per job.
     */
    public static ArrayList readJob(ArrayList selection, String whereClause, String sort, long maxSize) throws DMAPIException {
        // Check whether to use the job parm view for this select.
        String tableName = "JobHistoryPlusView";
        if (whereClause != null && whereClause.length() > 0) {
            String where = whereClause.toUpperCase();
            // Matched as an upper-case substring, so any mention of PARM_KEY or PARM_VALUE, even
            // inside a literal, switches to the parameter view.
            if (where.indexOf("PARM_KEY") >= 0 || where.indexOf("PARM_VALUE") >= 0) {
                tableName = "JobHistoryJobParmView";
            }
        }
        DM_SubmittedJob sj = new DM_SubmittedJob();
        
        ArrayList cloneSelection = null;
        if (selection != null) {
            cloneSelection = (ArrayList) selection.clone();
            // Asking for any one of a query's id, criteria or viewable text pulls in all three.
            // The id decides whether the stored criteria are rebuilt, so rows can carry columns
            // the caller did not ask for.
            if (selection.contains("JOB_QUERY_ID") || selection.contains("QUERY_CRITERIA") ||
            selection.contains("VIEWABLE_CRITERIA")) {
                if (!selection.contains("JOB_QUERY_ID")) {
                    cloneSelection.add("JOB_QUERY_ID");
                }
                if (!selection.contains("QUERY_CRITERIA")) {
                    cloneSelection.add("QUERY_CRITERIA");
                }
                if (!selection.contains("VIEWABLE_CRITERIA")) {
                    cloneSelection.add("VIEWABLE_CRITERIA");
                }
            }
            if (selection.contains("CONNECTION_QUERY_ID") || selection.contains("CONNECTION_CRITERIA") ||
            selection.contains("CONNECTION_VIEWABLE_CRITERIA")) {
                if (!selection.contains("CONNECTION_QUERY_ID")) {
                    cloneSelection.add("CONNECTION_QUERY_ID");
                }
                if (!selection.contains("CONNECTION_CRITERIA")) {
                    cloneSelection.add("CONNECTION_CRITERIA");
                }
                if (!selection.contains("CONNECTION_VIEWABLE_CRITERIA")) {
                    cloneSelection.add("CONNECTION_VIEWABLE_CRITERIA");
                }
            }
        }
        ArrayList results = sj.readDataBaseEntries(tableName, cloneSelection, whereClause, sort, maxSize);
        
        try {
            // A null selection returns all columns, so restructuring is attempted for every row
            // that has a query ID.
            if (cloneSelection == null || cloneSelection.contains("JOB_QUERY_ID") || cloneSelection.contains("CONNECTION_QUERY_ID")) {
                if (results != null) {
                    for (int x = 0; x < results.size(); x++) {
                        HashMap hm = (HashMap) results.get(x);
                        Long jobQueryID = (Long) hm.get("JOB_QUERY_ID");
                        if (jobQueryID != null) {
                            Object blobCriteria = hm.get("QUERY_CRITERIA");
                            AbstractQuery aQuery = QueryParser.restructureQuery(blobCriteria);
                            hm.put("QUERY_CRITERIA", aQuery);
                            results.set(x, hm);
                        }
                        Long connectionQueryID = (Long) hm.get("CONNECTION_QUERY_ID");
                        if (connectionQueryID != null) {
                            Object blobCriteria = hm.get("CONNECTION_CRITERIA");
                            AbstractQuery aQuery = QueryParser.restructureQuery(blobCriteria);
                            hm.put("CONNECTION_CRITERIA", aQuery);
                            results.set(x, hm);
                        }
                    }
                }
            }
        } catch (DMCommonException ex) {
            throw new DMAPIException(ex);
        }
        
        
        // Return the array list of HashMaps.
        return results;
        
    }
    
    /**
     * Searches the JOB_PARM table.
     *
     * @param selection The fields to be returned.
     * @param whereClause The where clause to apply to the search.
     * @param sort The sort specification.
     * @param maxSize The maximum number of entries to be returned.
     * @return An array list of HashMaps, one per job parameter.
     */
    public static ArrayList readJobParms(ArrayList selection, String whereClause, String sort, long maxSize) throws DMAPIException {
        DM_SubmittedJob sj = new DM_SubmittedJob();
        
        ArrayList results = sj.readDataBaseEntries("JOB_PARM", selection, whereClause, sort, maxSize);
        
        
        // Return the array list of HashMaps.
        return results;
        
    }
    
    /**
     * Searches for applicable jobs within the system.  Where clauses referring to
     * PARM_KEY or PARM_VALUE are run against ApplicableJobsPlusParms, all others
     * against ApplicableJobsView.  Stored query criteria are returned as query objects.
     *
     * @param selection The fields to be returned.
     * @param whereClause The where clause to apply to the search.
     * @param sort The sort specification.
     * @param maxSize The maximum number of jobs to be returned.
     * @return An array list of HashMaps, one per job.
     */
    
    public static ArrayList readApplicableJobs(ArrayList selection, String whereClause, String sort, long maxSize) throws DMAPIException {
        DM_SubmittedJob sj = new DM_SubmittedJob();
        String viewName = "ApplicableJobsView";
        
        ArrayList cloneSelection = null;
        if (selection != null) {
            cloneSelection = (ArrayList) selection.clone();
            if (selection.contains("JOB_QUERY_ID") || selection.contains("QUERY_CRITERIA") ||
            selection.contains("VIEWABLE_CRITERIA")) {
                if (!selection.contains("JOB_QUERY_ID")) {
                    cloneSelection.add("JOB_QUERY_ID");
                }
                if (!selection.contains("QUERY_CRITERIA")) {
                    cloneSelection.add("QUERY_CRITERIA");
                }
                if (!selection.contains("VIEWABLE_CRITERIA")) {
                    cloneSelection.add("VIEWABLE_CRITERIA");
                }
            }
            if (selection.contains("CONNECTION_QUERY_ID") || selection.contains("CONNECTION_CRITERIA") ||
            selection.contains("CONNECTION_VIEWABLE_CRITERIA")) {
                if (!selection.contains("CONNECTION_QUERY_ID")) {
                    cloneSelection.add("CONNECTION_QUERY_ID");
                }
                if (!selection.contains("CONNECTION_CRITERIA")) {
                    cloneSelection.add("CONNECTION_CRITERIA");
                }
                if (!selection.contains("CONNECTION_VIEWABLE_CRITERIA")) {
                    cloneSelection.add("CONNECTION_VIEWABLE_CRITERIA");
                }
            }
            
        }
        // Unlike readJob, an empty but non-null clause is also checked; it never matches.
        if (whereClause != null) {
            String where = whereClause.toUpperCase();
            if (where.indexOf("PARM_KEY") >= 0 || where.indexOf("PARM_VALUE") >= 0) {
                viewName = "ApplicableJobsPlusParms";
            }
        }
        
        ArrayList results = sj.readDataBaseEntries(viewName, cloneSelection, whereClause, sort, maxSize);
        
        try {
            // Rebuild the query objects from the stored criteria.
            if (cloneSelection == null || cloneSelection.contains("JOB_QUERY_ID") || cloneSelection.contains("CONNECTION_QUERY_ID")) {
                if (results != null) {
                    for (int x = 0; x < results.size(); x++) {
                        HashMap hm = (HashMap) results.get(x);
                        Long jobQueryID = (Long) hm.get("JOB_QUERY_ID");
                        if (jobQueryID != null) {
                            Object blobCriteria = hm.get("QUERY_CRITERIA");
                            AbstractQuery aQuery = QueryParser.restructureQuery(blobCriteria);
                            hm.put("QUERY_CRITERIA", aQuery);
                            results.set(x, hm);
                        }
                        Long connectionQueryID = (Long) hm.get("CONNECTION_QUERY_ID");
                        if (connectionQueryID != null) {
                            Object blobCriteria = hm.get("CONNECTION_CRITERIA");
                            AbstractQuery aQuery = QueryParser.restructureQuery(blobCriteria);
                            hm.put("CONNECTION_CRITERIA", aQuery);
                            results.set(x, hm);
                        }
                    }
                }
            }
        } catch (DMCommonException ex) {
            throw new DMAPIException(ex);
        }
        
        
        // Return the array list of HashMaps.
        return results;
        
    }
    
    /**
     * Returns the devices (by device ID) that have the potential to receive the job.
     * For jobs that are no longer pending or executable, the devices currently
     * associated with the job are returned.  For jobs with a device list or a query,
     * the associated devices are narrowed by the connection query and group.
     * Otherwise the devices of the target device class matching the target device
     * scope are used, without the devices removed from the job, narrowed by the group.
     *
     * @param jobID The job identifier.
     * @return An array list of device IDs.
     * @exception DMAPIException when the job is not found or a database error occurs.
     */
    
    public static ArrayList getPotentialDevicesForJob(Long jobID) throws DMAPIException {
        try {
            
            boolean allDevices = false;
            boolean staticList = false;
            boolean databaseQuery = false;
            boolean activeJob = false;
            boolean devicesFound = true;
            ArrayList selection = new ArrayList();
            selection.add("JOB_ID");
            selection.add("DEVICE_ID");
            selection.add("TARGET_DEVCLASS_ID");
            selection.add("JOB_STATUS");
            selection.add("GROUP_NAME");
            selection.add("TARGET_DEVICE_SCOPE");
            selection.add("JOB_QUERY_ID");  // The evaluated job query.
            selection.add("CONNECTION_QUERY_ID");
            selection.add("ALL_DEVICES"); // The all devices flag.
            selection.add("DEVICES_LISTED"); // The fan out devices are in place.
            selection.add("SUBMITTED_TIME");
            
            String where = new StringBuffer().append("WHERE JOB_ID=").append(jobID).toString();
            DM_SubmittedJob sj = new DM_SubmittedJob();
            
            ArrayList results = sj.readDataBaseEntries("ApplicableJobsView", selection, where, null, -1);
            // Fall back to the job history if no devices are associated.
            
            if (results == null || results.size() == 0) {
                // ApplicableJobsView returns one row per associated device. Without any, the job
                // row is read from JobHistoryPlusView, which has no DEVICE_ID, and an unknown job
                // ID throws.
                devicesFound = false;
                selection.clear();
                selection.add("JOB_ID");
                selection.add("TARGET_DEVCLASS_ID");
                selection.add("JOB_STATUS");
                selection.add("GROUP_NAME");
                selection.add("TARGET_DEVICE_SCOPE");
                selection.add("JOB_QUERY_ID");  // The evaluated job query.
                selection.add("CONNECTION_QUERY_ID");
                selection.add("ALL_DEVICES"); // The all devices flag.
                selection.add("DEVICES_LISTED"); // The fan out devices are in place.
                selection.add("SUBMITTED_TIME");
                results = sj.readDataBaseEntries("JobHistoryPlusView", selection, where, null, -1);
                if (results == null || results.size() == 0) {
                    throw new DMAPIException("InvalidJobID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", jobID, null);
                }
            }
            
            HashMap rec = (HashMap) results.get(0);
            String allD = (String) rec.get("ALL_DEVICES");
            
            // ALL_DEVICES and DEVICES_LISTED are compared as 'T'; any other value leaves the flag
            // false.
            if (allD.equals("T")) {
                allDevices = true;
            }
            
            String dListed = (String) rec.get("DEVICES_LISTED");
            
            if (dListed.equals("T")) {
                staticList = true;
            }
            
            Long qID = (Long) rec.get("JOB_QUERY_ID");
            if (qID != null) {
                databaseQuery = true;
            }
            
            String targetDeviceScope = (String) rec.get("TARGET_DEVICE_SCOPE");
            String jobStatus = (String) rec.get("JOB_STATUS");
            
            if (jobStatus.equals("PENDING") || jobStatus.equals("EXECUTABLE")) {
                activeJob = true;
            }
            
            String groupName = (String) rec.get("GROUP_NAME");
            Long connectionQueryID = (Long) rec.get("CONNECTION_QUERY_ID");
            Long dcID = (Long) rec.get("TARGET_DEVCLASS_ID");
            Date submittedTime = (Date) rec.get("SUBMITTED_TIME");
            
            
            ArrayList initialDevices = new ArrayList();
            if (devicesFound) {
                for (int x=0; x<results.size(); x++) {
                    HashMap hm = (HashMap) results.get(x);
                    initialDevices.add(hm.get("DEVICE_ID"));
                }
            }
            
            // A job no longer PENDING or EXECUTABLE has no potential devices beyond those already
            // associated. The list is empty if none were found.
            if (!activeJob) {
                // The job no longer executes; only the associated devices apply.
                return initialDevices;
            }
            
            // A device list or a query fixes the devices of the job.
            if (staticList || databaseQuery) {
                
                ArrayList finalArray = initialDevices;
                // Only devices already associated with the job count. They are narrowed by the
                // connection query and then the group; with none found, the list stays empty.
                if (devicesFound) {
                    ArrayList connectionDevices = null;
                    if (connectionQueryID != null) {
                        connectionDevices = QueryParser.getDeviceIDsFromJobQuery(connectionQueryID, dcID);
                        finalArray = mergeDeviceLists(connectionDevices, finalArray);
                    }
                    
                    ArrayList groupDevices = null;
                    // If the group name exists, keep only the devices
                    // in the group.
                    if (groupName != null && groupName.length() > 0) {
                        groupDevices = determineDevicesForGroup(groupName, dcID);
                        finalArray = mergeDeviceLists(groupDevices, finalArray);
                    }
                }
                return finalArray;
            }
            
            // Collect the devices of the target device class that match the
            // target device scope of the job.
            
            ArrayList allDCdevices = new ArrayList(); // Let's hope this isn't too big.
            ArrayList selectList = new ArrayList();
            selectList.add("DEVICE_ID");
            
            String whereClause = new StringBuffer().append("WHERE DEVICE_CLASS_ID=").append(dcID).toString();
            // NEW takes devices never enrolled or enrolled at or after submission. EXISTING takes
            // those enrolled at or before it. Any other scope applies no date filter.
            if (targetDeviceScope.equals("NEW")) {
                whereClause = new StringBuffer().append(whereClause).append(" AND (ENROLLED_TIMESTAMP IS NULL OR ENROLLED_TIMESTAMP >= ").append(sj.processDate(submittedTime)).append(")").toString();
            } else
                if (targetDeviceScope.equals("EXISTING")) {
                    whereClause = new StringBuffer().append(whereClause).append(" AND (ENROLLED_TIMESTAMP <= ").append(sj.processDate(submittedTime)).append(")").toString();
                }
            
            // Now do the select.
            ArrayList stuff = sj.readDataBaseEntries("DEVICE", selectList, whereClause, null, -1);
            if (stuff != null) {
                for (int x=0; x<stuff.size(); x++) {
                    HashMap hm = (HashMap) stuff.get(x);
                    allDCdevices.add(hm.get("DEVICE_ID"));
                }
                
                // Devices already associated with the job are added even when they fall outside
                // the class or scope select.
                if (initialDevices != null && initialDevices.size() > 0) {
                    // Add the devices already associated with the job.
                    for (int x=0; x<initialDevices.size(); x++) {
                        Long dID = (Long) initialDevices.get(x);
                        if (!allDCdevices.contains(dID)) {
                            allDCdevices.add(dID);
                        }
                    }
                }
                
                // Devices whose last status for this job is DELETED were removed from it and are
                // excluded.
                if (allDCdevices != null && allDCdevices.size() > 0) {
                    // Remove the devices whose last job status for this job
                    // is DELETED.
                    String removedDevices = new StringBuffer().append("SELECT DEVICE_ID FROM LastDeviceJobStatus WHERE JOB_COMP_STATUS='DELETED' AND JOB_ID=").append(jobID).toString();
                    ArrayList removedList = sj.processSelect(removedDevices, -1);
                    if (removedList != null && removedList.size() > 0) {
                        for (int x=0; x < removedList.size(); x++) {
                            HashMap rHM = (HashMap) removedList.get(x);
                            Long dID = (Long) rHM.get("DEVICE_ID");
                            if (allDCdevices.contains(dID)) {
                                // Remove this from the array.
                                int index = allDCdevices.indexOf(dID);
                                allDCdevices.remove(index);
                            }
                        }
                    }
                }
            }
            
            // A job for all devices applies to all collected devices.
            if (allDevices) {
                return allDCdevices;
            } else {
                ArrayList finalArray = new ArrayList();
                finalArray = allDCdevices;
                ArrayList groupDevices = null;
                // If the group name exists, keep only the devices
                // in the group.
                if (groupName != null && groupName.length() > 0) {
                    // An empty group leaves nothing after intersection, so an empty list is
                    // returned at once.
                    groupDevices = determineDevicesForGroup(groupName, dcID);
                    if (groupDevices == null || groupDevices.size() == 0) {
                        // There won't be anything left over.
                        return new ArrayList();
                    }
                    
                    if (finalArray.size() == 0) {
                        finalArray = mergeDeviceLists(groupDevices, allDCdevices);
                    } else {
                        finalArray = mergeDeviceLists(groupDevices, finalArray);
                    }
                }
                return finalArray;
            }
            
        } catch (DMCommonException ex) {
            throw new DMAPIException(ex);
        }
        
    }
    
    /**
     * Returns the job data of the applicable jobs for the specified device,
     * plus the jobs returned by getAdditionalJobsForDevice.
     *
     * @param deviceID The device identifier used to determine the jobs for that device.
     * @return An array list of HashMaps with JOB_ID, JOB_TYPE, JOB_DESCRIPTION,
     *         JOB_STATUS and TARGET_DEVCLASS_ID.
     * @exception DMAPIException when the deviceID is invalid or
     *          a database error occurs.
     */
    
    public static ArrayList getPotentialJobsForDevice(Long deviceID) throws DMAPIException {
        if (deviceID == null || deviceID.equals("-1")) {
            throw new DMAPIException("InvalidDeviceID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceID, null);
        }
        String whereClause = new StringBuffer().append("WHERE DEVICE_ID=").append(deviceID).toString();
        
        ArrayList selection = new ArrayList();
        selection.add("JOB_ID");
        selection.add("JOB_TYPE");
        selection.add("JOB_DESCRIPTION");
        selection.add("JOB_STATUS");
        selection.add("TARGET_DEVCLASS_ID");
        
        DM_SubmittedJob sj = new DM_SubmittedJob();
        ArrayList processedJobs = sj.readDataBaseEntries("ApplicableJobsView", selection, whereClause, null, -1);
        
        
        if (processedJobs == null) {
            processedJobs = new ArrayList();
        }
        
        // Add the jobs the device could still be assigned.
        ArrayList additionalJobs = getAdditionalJobsForDevice(deviceID);
        // Jobs the device could still be assigned are read from JobHistoryView and appended after
        // the applicable jobs.
        if (additionalJobs != null && additionalJobs.size() > 0) {
            String jobWhere = "";
            if (additionalJobs.size() == 1) {
                jobWhere = new StringBuffer().append("WHERE JOB_ID=").append(additionalJobs.get(0)).toString();
            } else {
                jobWhere = "WHERE JOB_ID IN (";
                for (int x=0; x<additionalJobs.size(); x++) {
                    Long jID = (Long) additionalJobs.get(x);
                    if (x > 0) {
                        jobWhere = new StringBuffer().append(jobWhere).append(",").toString();
                    }
                    jobWhere = new StringBuffer().append(jobWhere).append(jID).toString();
                }
                jobWhere = new StringBuffer().append(jobWhere).append(")").toString();
            }
            ArrayList jobData = sj.readDataBaseEntries("JobHistoryView", selection, jobWhere, null, -1);
            if (jobData != null && jobData.size() > 0) {
                for (int x=0; x<jobData.size(); x++) {
                    HashMap hm = (HashMap) jobData.get(x);
                    processedJobs.add(hm);
                }
            }
        }
        
        return processedJobs;
    }
    
    /**
     * Searches for executable jobs using the ExecutableView.
     *
     * @param selection The fields to be returned.
     * @param whereClause The where clause to apply to the search.
     * @param sort The sort specification.
     * @param maxSize The maximum number of jobs to be returned.
     * @return An array list of HashMaps, one per job.
     */
    
    public static ArrayList readExecutableJobs(ArrayList selection, String whereClause, String sort, long maxSize) throws DMAPIException{
        DM_SubmittedJob sj = new DM_SubmittedJob();
        
        return sj.readDataBaseEntries("ExecutableView", selection, whereClause, sort, maxSize);
    }
    
    /**
     * Searches for eligible jobs using the EligibleView.
     *
     * @param selection The fields to be returned.
     * @param whereClause The where clause to apply to the search.
     * @param sort The sort specification.
     * @param maxSize The maximum number of jobs to be returned.
     * @return An array list of HashMaps, one per job.
     */
    
    public static ArrayList readEligibleJobs(ArrayList selection, String whereClause, String sort, long maxSize) throws DMAPIException{
        DM_SubmittedJob sj = new DM_SubmittedJob();
        
        return sj.readDataBaseEntries("EligibleView", selection, whereClause, sort, maxSize);
    }
    
    
    /**
     * Returns a hash map showing the job completion status for all devices of a job.
     * The key is the completion status, and the value is the number of
     * devices in that status, with these exceptions:
     *   <UL>
     *    <LI>EXCLUDED_FROM_JOB for DELETED</LI>
     *    <LI>NOT_ATTEMPTED for JOB_SUBMITTED</LI>
     *   </UL>
     * ALL_DEVICES holds the total.  A value for each known key is always returned.
     * @param jobID The job identifier to select.
     * @return The job summary hash map.
     * @exception DMAPIException when a database error occurs.
     */
    
    public static HashMap getJobSummary(Object jobID) throws DMAPIException {
        
        HashMap returnData = new HashMap();
        DM_SubmittedJob sj = new DM_SubmittedJob();
        
        ArrayList selection = new ArrayList();
        selection.add("COUNT(DEVICE_ID) DEVCOUNT");
        selection.add("JOB_COMP_STATUS");
        
        String whereClause = new StringBuffer().append("WHERE JOB_ID=").append(jobID).append(" GROUP BY JOB_COMP_STATUS").toString();
        
        ArrayList results = sj.readDataBaseEntries("LastDeviceJobStatus", selection, whereClause, null, -1);
        
        long totalDevices=0;
        
        for (int k=0; k< results.size(); k++) {
            HashMap entry = (HashMap) results.get(k);
            String jobCompStatus = (String) entry.get("JOB_COMP_STATUS");
            Long howMany;
            
            // The count may come back as an Integer.
            try {
                // The count column may come back as an Integer rather than a Long. The failed cast
                // is caught and the value converted.
                howMany = (Long) entry.get("DEVCOUNT");
            } catch (java.lang.ClassCastException e) {
                howMany = new Long(((Integer) entry.get("DEVCOUNT")).toString());
            }
            
            totalDevices += howMany.longValue();
            
            // DELETED is reported as EXCLUDED_FROM_JOB and JOB_SUBMITTED as NOT_ATTEMPTED. Every
            // status, renamed or not, still counts toward ALL_DEVICES.
            if (jobCompStatus.equals("DELETED")) {
                returnData.put("EXCLUDED_FROM_JOB",howMany);
            } else
                if (jobCompStatus.equals("JOB_SUBMITTED")) {
                    returnData.put("NOT_ATTEMPTED",howMany);
                } else {
                    returnData.put(jobCompStatus,howMany);
                }
        }
        
        // Example: 3 rows OK and 2 rows DELETED give OK=3, EXCLUDED_FROM_JOB=2 and ALL_DEVICES=5,
        // with every other known key set to 0 below.
        returnData.put("ALL_DEVICES", new Long(totalDevices));
        
        if (!returnData.containsKey("OK")) {
            returnData.put("OK",new Long(0));
        }
        
        if (!returnData.containsKey("DELAYED")) {
            returnData.put("DELAYED",new Long(0));
        }
        
        if (!returnData.containsKey("DELAYED_BY_SERVER")) {
            returnData.put("DELAYED_BY_SERVER",new Long(0));
        }
        
        if (!returnData.containsKey("FAILED_RETRY")) {
            returnData.put("FAILED_RETRY",new Long(0));
        }
        
        if (!returnData.containsKey("FAILED_NO_RETRY")) {
            returnData.put("FAILED_NO_RETRY",new Long(0));
        }
        if (!returnData.containsKey("REJECTED")) {
            returnData.put("REJECTED",new Long(0));
        }
        
        if (!returnData.containsKey("MESSAGE_LOGGED")) {
            returnData.put("MESSAGE_LOGGED",new Long(0));
        }
        
        
        if (!returnData.containsKey("STARTED")) {
            returnData.put("STARTED",new Long(0));
        }
        if (!returnData.containsKey("CONDITION_NOT_MET")) {
            returnData.put("CONDITION_NOT_MET",new Long(0));
        }
        
        if (!returnData.containsKey("IN_PROGRESS")) {
            returnData.put("IN_PROGRESS",new Long(0));
        }
        
        if (!returnData.containsKey("EXCLUDED_FROM_JOB")) {
            returnData.put("EXCLUDED_FROM_JOB",new Long(0));
        }
        
        if (!returnData.containsKey("NOT_ATTEMPTED")) {
            returnData.put("NOT_ATTEMPTED",new Long(0));
        }
        
        return returnData;
    }
    
    // The below series methods pertain to the addition of a device directly to a job.
    
    /**
     * Adds a device to a pending or executable job.  The device must be in the
     * target device class of the job and, if the job has a query, must meet it.
     * A notification entry is added when the job sends notifications.
     *
     * @param deviceJobEntry This HashMap contains JOB_ID and DEVICE_ID, and optionally
     *       DEVICE_CLASS_ID.
     * @return The deviceJobEntry passed in, with DEVCLASS_ID added.
     * @exception DMAPIException when the job or device is invalid,
     *   or an eligibility test fails.
     */
    
    public static HashMap addDeviceToJob(HashMap deviceJobEntry) throws DMAPIException {
        DM_SubmittedJob sj = new DM_SubmittedJob();
        
        Long jobID = (Long) deviceJobEntry.get("JOB_ID");
        Long deviceID = (Long) deviceJobEntry.get("DEVICE_ID");
        Long dcID = (Long) deviceJobEntry.get("DEVICE_CLASS_ID");
        
        // Without DEVICE_CLASS_ID, the class is looked up from the device. -1 means the device is
        // unknown.
        if (dcID == null) {
            dcID = new Long(getDeviceClassID(deviceID.longValue()));
            if (dcID.longValue() == -1L) {
                throw new DMAPIException("InvalidDeviceID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceID, null);
            }
        }
        deviceJobEntry.put("DEVCLASS_ID",dcID);
        boolean sendNotification = false;
        
        String type = "";
        // Read the job.
        ArrayList select = new ArrayList();
        select.add("SEND_NOTIFICATION");
        select.add("JOB_TYPE");
        select.add("ACTIVATION_TIME");
        select.add("JOB_QUERY_ID");
        select.add("CONNECTION_QUERY_ID");
        select.add("GROUP_NAME");
        select.add("TARGET_DEVCLASS_ID");
        select.add("JOB_STATUS");
        select.add("TARGET_DEVICE_SCOPE");
        select.add("ALL_DEVICES");
        select.add("DEVICES_LISTED");
        
        String where = new StringBuffer().append("WHERE JOB_ID=").append(jobID).toString();
        ArrayList results = sj.readDataBaseEntries("JobHistoryView", select, where, null, -1);
        
        if (results == null || results.size() == 0) {
            throw new DMAPIException("InvalidJobID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", jobID, null);
        }
        
        HashMap hm = (HashMap) results.get(0);
        
        String jobStatus = (String) hm.get("JOB_STATUS");
        // Devices can only be added to PENDING or EXECUTABLE jobs.
        if (!jobStatus.equals("PENDING") && !jobStatus.equals("EXECUTABLE")) {
            throw new DMAPIException("InvalidJobStatus", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceID, jobID, null);
        }
        
        String deviceScope = (String) hm.get("TARGET_DEVICE_SCOPE");
        Long targetDcID = (Long) hm.get("TARGET_DEVCLASS_ID");
        // The device's class must equal the job's target class.
        if (!targetDcID.equals(dcID)) {
            Object[] keys = new Object[3];
            keys[0] = deviceID;
            keys[1] = jobID;
            keys[2] = targetDcID;
            throw new DMAPIException("WrongDeviceClass", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", keys, null);
        }
        
        // We know the job, and now we need to make sure device is eligible.
        Long jobQueryID = (Long) hm.get("JOB_QUERY_ID");
        try {
            // A job with a query accepts only devices that meet it.
            if (jobQueryID != null && !QueryParser.isDeviceInJobQuery(jobQueryID, deviceID, dcID)) {
                throw new DMAPIException("DoesNotMeetQuery", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", deviceID, jobID, null);
            }
        } catch (DMCommonException ex) {
            throw new DMAPIException(ex);
        }
        
        ArrayList sqlCommands = new ArrayList();
        
        // Now assemble the delete of the last device job status,
        // and insert the new entry into the active job table.
        String data1 = new StringBuffer().append("DELETE FROM LAST_DEVICE_JOB_STATUS WHERE DEVICE_ID=").append(deviceID).append(" AND ").append("JOB_ID=").append(jobID).toString();
        
        // Clearing the device's earlier LAST_DEVICE_JOB_STATUS row matters.
        // getPotentialDevicesForJob drops devices whose last status for the job is DELETED, so a
        // device removed earlier and added again would otherwise stay excluded.
        sqlCommands.add(data1);
        
        // deviceJobEntry, now holding DEVCLASS_ID, is passed whole as the ACTIVE_JOB row. The
        // caller's map is changed and returned.
        String activeJobData = sj.createInsertStatement("ACTIVE_JOB", deviceJobEntry, null);
        sqlCommands.add(activeJobData);
        
        // Add the job notification item if the job sends notifications.
        String sn = (String) hm.get("SEND_NOTIFICATION");
        
        
        // NEXT_NOTIFY_TIME is the job's activation time, which may be null.
        if (sn != null && sn.equals("T")) {
            sendNotification = true;
            type = (String) hm.get("JOB_TYPE");
            Date actTime = (Date) hm.get("ACTIVATION_TIME");
            
            HashMap notifyEntry = new HashMap();
            notifyEntry.put("JOB_ID", jobID);
            notifyEntry.put("DEVICE_ID", deviceID);
            notifyEntry.put("NEXT_NOTIFY_TIME",actTime);
            
            String notifyInsertData = sj.createInsertStatement("JOB_NOTIFICATION",notifyEntry, null);
            sqlCommands.add(notifyInsertData);
        }
        
        // Execute all at once.
        sj.processBatch(sqlCommands);
        
        return deviceJobEntry;
    }
    
    /**
     * Removes the devices matching the where clause from their jobs: the ACTIVE_JOB and
     * JOB_NOTIFICATION rows are deleted, LAST_DEVICE_JOB_STATUS is marked as deleted,
     * an ACTIVE_JOB_HISTORY row and a DeviceJobEndEvent are added for each.
     * Non-enrollment jobs with a device list or query that have no active devices
     * left are then marked as completed.
     *
     * @param whereClause The where clause selecting rows of SubmittedJobPlusDevices.
     * @return The number of records deleted for active jobs.
     * @exception DMAPIException when the where clause is missing or
     *         a database error occurs.
     */
    
    
    public static int removeDeviceFromJob(String whereClause) throws DMAPIException {
        if (whereClause == null || whereClause.length() == 0) {
            throw new DMAPIException("MissingWhereClauseForDelete", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }
        
        DM_SubmittedJob sj = new DM_SubmittedJob();
        ArrayList selection = new ArrayList();
        selection.add("JOB_ID");
        selection.add("DEVICE_ID");
        selection.add("DEVCLASS_ID");
        selection.add("ENROLLMENT_JOB");
        selection.add("TARGET_DEVICE_SCOPE");
        selection.add("GROUP_NAME");  // The original JOB GROUP_NAME
        selection.add("JOB_QUERY_ID");  // The evaluated job query.
        selection.add("CONNECTION_QUERY_ID");
        selection.add("ALL_DEVICES"); // The all devices flag.
        selection.add("DEVICES_LISTED"); // The fan out devices are in place.
        selection.add("SEND_NOTIFICATION");
        
        // do a select and build up the list of job_ids
        ArrayList ajData = sj.readDataBaseEntries("SubmittedJobPlusDevices", selection, whereClause, null, -1);
        
        
        // The return value counts the rows read from SubmittedJobPlusDevices, i.e. device-job
        // pairs removed, not jobs.
        int howMany = ajData.size();
        if (howMany == 0) {
            return howMany;
        }
        
        ArrayList sqlCommands = new ArrayList();
        ArrayList insertEntries = new ArrayList();
        
        for (int x=0; x<ajData.size();x++) {
            HashMap row1 = (HashMap) ajData.get(x);
            Long jID = (Long) row1.get("JOB_ID");
            Long dID = (Long) row1.get("DEVICE_ID");
            Long dcID = (Long) row1.get("DEVCLASS_ID");
            String deleteCmd = new StringBuffer().append("DELETE FROM ACTIVE_JOB WHERE JOB_ID=").append(jID).append(" AND DEVICE_ID=").append(dID).toString();
            sqlCommands.add(deleteCmd);
            String deleteNotify = new StringBuffer().append("DELETE FROM JOB_NOTIFICATION WHERE JOB_ID=").append(jID).append(" AND DEVICE_ID=").append(dID).toString();
            sqlCommands.add(deleteNotify);
            
            String insertEvent = new StringBuffer().append("INSERT INTO PENDING_EVENT (TYPE, LONG1, LONG2, LONG3, STRING1)").append(
            " VALUES ('DeviceJobEndEvent',").append(dID).append(",").append(dcID).append(",").append(jID).append(",'").
            append("DELETED").append("')").toString();
            sqlCommands.add(insertEvent);
            
            // Update the last_device_job_status for this activity
            String updateStatus = new StringBuffer().append("UPDATE LAST_DEVICE_JOB_STATUS SET JOB_COMP_STATUS='").append("DELETED").
            append("', MESSAGE_KEY=NULL,DMS_ID=NULL,MESSAGE_PARMS=NULL WHERE JOB_ID=").append(jID).append(" AND DEVICE_ID=").append(dID).toString();

            // Setting the status to DELETED is what getPotentialDevicesForJob uses to leave this
            // device out of the job's potential devices.
            sqlCommands.add(updateStatus);

            HashMap row = new HashMap();
            row.put("JOB_ID",row1.get("JOB_ID"));
            row.put("DEVICE_ID",row1.get("DEVICE_ID"));
            row.put("DEVCLASS_ID",row1.get("DEVCLASS_ID"));
            row.put("JOB_COMP_STATUS","DELETED");
            insertEntries.add(row);
        }
        
        // Now do the multiple line insert.
        ArrayList al = sj.createInsertStatements("ACTIVE_JOB_HISTORY", insertEntries, null);
        // One ACTIVE_JOB_HISTORY row with status DELETED is added per removed pair, in the same
        // batch as the deletes.
        for (int z=0; z<al.size(); z++) {
            sqlCommands.add((String) al.get(z));
        }
        
        sj.processBatch(sqlCommands);
        
        // Collect the non-enrollment jobs with a device list or a query;
        // they may now be complete.
        ArrayList testJobList = new ArrayList();
        for (int x=0; x<ajData.size();x++) {
            HashMap hm = (HashMap) ajData.get(x);
            String enroll = (String) hm.get("ENROLLMENT_JOB");
            String slist = (String) hm.get("DEVICES_LISTED");
            Long jquery = (Long) hm.get("JOB_QUERY_ID");
            // Only non-enrollment jobs with a device list or query are checked. Jobs for all
            // devices or a group can still gain devices, so they are never completed here.
            if (enroll.equals("F")) {
                // Its fan out.
                if (slist.equals("T") || jquery != null) {
                    // Its still a candidate for removal.
                    testJobList.add(hm.get("JOB_ID"));
                }
            }
        }
        
        // If the above job list is 0, just return the howMany.
        if (testJobList.size() == 0) {
            return howMany;
        }
        
        // A job is complete when no active job rows are left.
        ArrayList completeList = new ArrayList();
        
        for (int x=0; x<testJobList.size(); x++) {
            String where = new StringBuffer().append("WHERE JOB_ID=").append((Long) testJobList.get(x)).toString();
            long count = sj.countDataBaseEntries("ACTIVE_JOB", where);
            // A candidate job with no ACTIVE_JOB rows left is complete.
            if (count == 0L) {
                // Add the job to the removal list.
                completeList.add(testJobList.get(x));
            }
        }
        
        // If the above completeList is 0, just return the howMany.
        if (completeList.size() == 0) {
            return howMany;
        }
        
        // Delete the completed jobs, mark the job history as completed
        // and queue a JobCompleteEvent.
        
        sqlCommands.clear();
        
        for (int x=0; x<completeList.size(); x++) {
            String command = new StringBuffer().append("DELETE FROM SUBMITTED_JOB WHERE JOB_ID=").append(completeList.get(x)).toString();
            sqlCommands.add(command);
            // The completed job leaves SUBMITTED_JOB, its history gets JOB_STATUS 'M', and a
            // JobCompleteEvent is queued for it.
            command = new StringBuffer().append("UPDATE JOB_HISTORY SET JOB_STATUS='M' WHERE JOB_ID=").append(completeList.get(x)).toString();
            sqlCommands.add(command);
            String sql3 = new StringBuffer().append("INSERT INTO PENDING_EVENT (TYPE, LONG1) VALUES ('JobCompleteEvent', ").append(completeList.get(x)).append(")").toString();
            sqlCommands.add(sql3);
        }
        
        sj.processBatch(sqlCommands);
        
        return howMany;
    }
    
    /**
     * Searches for device job status history using the DeviceJobHistoryView.
     *
     * @param selection The fields to be returned.
     * @param whereClause The where clause specifies the conditions for
     *        which a device job history record matches.
     * @param sort The sort specification.
     * @param maxSize The maximum number of job status entries to be
     *       returned.
     * @return An array of job status entries.
     * @exception DMAPIException when a database error occurs.
     */
    
    public static ArrayList readDeviceJobHistory(ArrayList selection, String whereClause, String sort, long maxSize) throws DMAPIException {
        DM_SubmittedJob sj = new DM_SubmittedJob();
        
        return  sj.readDataBaseEntries("DeviceJobHistoryView", selection, whereClause, sort, maxSize);
    }
    
    public static int processExpiredJobs() throws DMAPIException{
        int howmanyJobs = 0;
        
        DM_SubmittedJob sj = new DM_SubmittedJob();
        
        DBRequest dbReq = new DBRequest();
        
        
        // Post an expiration event for each expired job if anyone listens for it.
        
        if (DMSEventManager.hasListener("JobExpirationEvent")) {
            // Expiration events are posted before the SUBMITTED_JOB delete further down. The event
            // only goes out while the job row is still there, so each expired job is reported by
            // one run only.
            String whereClause = " WHERE JOB_ID IN (SELECT JOB_ID FROM JobHistoryView WHERE JOB_STATUS = 'EXPIRED')";
            ArrayList selection = new ArrayList();
            selection.add("JOB_ID");
            selection.add("JOB_TYPE");
            selection.add("JOB_DESCRIPTION");
            selection.add("JOB_STATUS");
            
            ArrayList results = sj.readDataBaseEntries("JobHistoryView", selection, whereClause, null, -1);
            
            for (int k=0; k< results.size(); k++) {
                HashMap entry = (HashMap) results.get(k);
                
                // Only jobs still present in SUBMITTED_JOB get an event.
                
                long job_id = ((Long) entry.get("JOB_ID")).longValue();
                
                // The selected literal only signals that a row exists. Any non-empty result means
                // the job is still in SUBMITTED_JOB.
                String sql = new StringBuffer().append("SELECT DISTINCT 'AB' from SUBMITTED_JOB WHERE JOB_ID= " ).append(job_id).toString();
                
                String ab  = null;
                try{
                    ab = dbReq.processStringRequest(sql);
                }catch(DMCommonException dmc){
                    throw new DMAPIException(dmc);
                }
                
                
                if ( ab != null && ab.length() > 0){
                    // Create a DMS event with the job ID, job type, and job description as parms.
                    
                    DMSEvent event = new DMSEvent();
                    event.add("EventType","JobExpirationEvent");
                    event.add("JobId",entry.get("JOB_ID"));
                    event.add("JobType",entry.get("JOB_TYPE"));
                    if (entry.get("JOB_DESCRIPTION") != null) {
                        event.add("JobDescription", entry.get("JOB_DESCRIPTION"));
                    }
                    
                    // Fire off the event.
                    
                    DMSEventManager.postEvent(event);
                }
                
                
            }
            
        }
        
        /*
         *  If someone listens for DeviceJobEndEvent, remove the API_NOTIFICATION_EVENTS
         *  rows of completed jobs without recent status changes.
         */
        
        
        if (DMSEventManager.hasListener("DeviceJobEndEvent")) {
            ArrayList selection = new ArrayList();
            selection.add("JOB_ID");
            
            String whereClause = " WHERE JOB_ID IN (SELECT JOB_ID FROM JobHistoryView WHERE JOB_STATUS = 'COMPLETED') AND (EVENT_TYPE = 'DeviceJobEndEvent' OR EVENT_TYPE = 'JobCompleteEvent' OR EVENT_TYPE = 'JobExpirationEvent')";
            
            ArrayList results = sj.readDataBaseEntries("API_NOTIFICATION_EVENTS", selection, whereClause, null, -1);
            
            for (int k=0; k< results.size(); k++) {
                HashMap entry = (HashMap) results.get(k);
                long job_id = ((Long) entry.get("JOB_ID")).longValue();
                // The time comes from the database clock, not the JVM. A job's notification rows
                // are dropped once none of its LAST_DEVICE_JOB_STATUS rows changed in the last
                // day.
                Date current = getJavaDate();
                GregorianCalendar cdate = new GregorianCalendar();
                cdate.setTime(current);
                cdate.add(Calendar.DATE, -1);
                Date yesterday = cdate.getTime();
               whereClause = new StringBuffer().append("WHERE job_id = ") .append(job_id).append(" AND Last_modified > ").append(sj.processDate(yesterday)).toString();
                
                long count = sj.countDataBaseEntries("LAST_DEVICE_JOB_STATUS",whereClause);
                
                if (count == 0 ){
                    whereClause = new StringBuffer().append("WHERE job_id = ") .append(job_id).toString();
                    sj.deleteDataBaseEntries("API_NOTIFICATION_EVENTS",whereClause);
                }
            }
            
            
        }
        
        /*
         *  If interactive jobs are allowed, the records with completed jobs are removed from
         *  API_INTERACTIVE_EVENTS.
         */
        
        Boolean t = CommonConfig.getDMSAllowInteractiveJobs();
        // A missing setting counts as false.
        boolean allow_interactive = false;
        if (t != null){
            allow_interactive = t.booleanValue();
        }
        
        if (allow_interactive){
            String whereClause = " WHERE JOB_ID IN (SELECT JOB_ID FROM JobHistoryView WHERE JOB_STATUS = 'COMPLETED')";
            
            DM_API.delete("API_INTERACTIVE_EVENTS",whereClause);
        }
        
        // Remove the expired jobs from SUBMITTED_JOB and mark them in JOB_HISTORY.
        ArrayList batch = new ArrayList();
        String sql1 = "DELETE FROM SUBMITTED_JOB WHERE JOB_ID IN (SELECT JOB_ID FROM JobHistoryView WHERE JOB_STATUS = 'EXPIRED')";
        // J_STATUS != 'X' restricts the update to history rows not already set to 'X'.
        String sql2 = "UPDATE JOB_HISTORY SET job_status='X' WHERE JOB_ID IN (SELECT JOB_ID FROM JobHistoryView WHERE JOB_STATUS = 'EXPIRED' AND J_STATUS !='X')";
        
        String sql3 = "DELETE FROM API_NOTIFICATION_EVENTS WHERE JOB_ID IN (SELECT JOB_ID FROM JobHistoryView WHERE JOB_STATUS= 'CANCELED' OR JOB_STATUS= 'EXPIRED')AND (EVENT_TYPE = 'JobCompleteEvent' OR EVENT_TYPE = 'DeviceJobEndEvent')";
        
        String sql5 = "DELETE FROM API_INTERACTIVE_EVENTS WHERE JOB_ID IN (SELECT JOB_ID FROM JobHistoryView WHERE JOB_STATUS= 'CANCELED' OR JOB_STATUS= 'EXPIRED')";
        
        batch.add(sql1);
        batch.add(sql2);
        
        int[] howmany = sj.processBatch(batch);
        
        // The first count belongs to the SUBMITTED_JOB delete, so the return value is the number
        // of jobs newly taken out of SUBMITTED_JOB in this run.
        howmanyJobs = howmany[0]; // Number of jobs removed from SUBMITTED_JOB.
        
        // Clean up the event tables for canceled and expired jobs.
        
        batch.clear();
        // The event-table cleanup runs in its own batch after the jobs are marked. Unlike the
        // blocks above, it does not depend on listeners or configuration.
        batch.add(sql3);
        batch.add(sql5);
        
        sj.processBatch(batch);
        
        return howmanyJobs;
    }
    
    /**
     * Determines whether a device could be assigned a submitted job.
     * The device must be in the target device class of the job, and the job must
     * have neither a device list nor a query.  Jobs for all devices then apply
     * according to their target device scope, and a group job requires the
     * user of the device to be in the group.
     *
     * @param deviceID The Device to be checked for eligibility.
     * @param jobID The Job ID to be checked
     * @return TRUE if the Device is eligible for assignment to the Job,
     * otherwise FALSE.
     * @exception DMAPIException if an ID is null or the device cannot be found.
     */
    
    public static boolean couldDeviceBeAssignedJob(Long deviceID, Long jobID) throws DMAPIException {
        if (deviceID == null) {
            throw new DMAPIException("InvalidDeviceID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }
        if (jobID == null) {
            throw new DMAPIException("InvalidJobID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }
        ArrayList selection = new ArrayList();
        selection.add("JOB_ID");
        selection.add("TARGET_DEVCLASS_ID");
        selection.add("JOB_QUERY_ID");
        selection.add("CONNECTION_QUERY_ID");
        selection.add("GROUP_NAME");
        selection.add("ALL_DEVICES");
        selection.add("DEVICES_LISTED");
        selection.add("TARGET_DEVICE_SCOPE");
        selection.add("SUBMITTED_TIME");
        
        // Read the the job table and get all the info
        String whereClause = new StringBuffer().append("WHERE JOB_ID=").append(jobID).toString();
        DM_SubmittedJob sj = new DM_SubmittedJob();
        ArrayList jobResult = sj.readDataBaseEntries("SUBMITTED_JOB", selection, whereClause, null, 1);
        
        // An unknown job ID returns false rather than throwing, while an unknown device ID throws
        // below.
        if (jobResult == null || jobResult.size() == 0) {
            return false;
        }
        HashMap hm = (HashMap) jobResult.get(0);
        
        Long tdcID = (Long) hm.get("TARGET_DEVCLASS_ID");
        Long qID = (Long) hm.get("JOB_QUERY_ID");
        Long cqID = (Long) hm.get("CONNECTION_QUERY_ID");
        String groupName = (String) hm.get("GROUP_NAME");
        String allDevices = (String) hm.get("ALL_DEVICES");
        String staticDevices = (String) hm.get("DEVICES_LISTED");
        String targetScope = (String) hm.get("TARGET_DEVICE_SCOPE");
        Date submitDate = (Date) hm.get("SUBMITTED_TIME");
        
        // Read the the device table and get the info
        selection.clear();
        selection.add("DEVICE_ID");
        selection.add("DEVICE_CLASS_ID");
        selection.add("USER_NAME");
        selection.add("NEW_DEVICE");
        selection.add("ENROLLED_TIMESTAMP");
        
        whereClause = new StringBuffer().append("WHERE DEVICE_ID=").append(deviceID).toString();
        
        ArrayList deviceResult = sj.readDataBaseEntries("Device", selection, whereClause, null, 1);
        if (deviceResult == null || deviceResult.size() == 0) {
            throw new DMAPIException("InvalidDeviceID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }
        HashMap hm2 = (HashMap) deviceResult.get(0);
        
        // Check the device class of the Device to see if the Device is in the class of the job
        Long dcID = (Long) hm2.get("DEVICE_CLASS_ID");
        
        if (!dcID.equals(tdcID)) {
            return false;
        }
        // Jobs with a device list or a query fix their devices at creation, so no other device can
        // be assigned.
        if (staticDevices.equals("T") || qID != null) {
            // This is a static devices or a query job
            return false;
        }
        
        String userName = (String) hm2.get("USER_NAME");
        String newDevice = (String) hm2.get("NEW_DEVICE");
        Date whenEnrolled = (Date) hm2.get("ENROLLED_TIMESTAMP");
        
        // These early true returns, BOTH and NEW with a new device, skip the group check further
        // down.
        if (allDevices.equals("T") && targetScope.equals("BOTH")) {
            return true;
        }
        if (allDevices.equals("T") && targetScope.equals("NEW") && newDevice.equals("T")) {
            return true;
        }
        if (allDevices.equals("T") && targetScope.equals("EXISTING")) {
            // Not a new device
            if (newDevice.equals("T") || whenEnrolled == null) {
                // For EXISTING scope, a device that is new or has never enrolled is not eligible.
                return false;
            }
            // Did the device enroll before the job was submitted?
            if (submitDate.before(whenEnrolled)) {
                // A device that enrolled after the job was submitted is not eligible for an
                // EXISTING-scope job.
                return false;
            }
        }
        
        // If there is a group name, is the user of the device
        // in that group?
        if (groupName != null) {
            // Every case not returned above reaches here, including jobs not for all devices. A
            // group job requires the device's user to be in the group.
            SubscriptionManager sm = SubscriptionManager.getSubscriptionManager();
            ArrayList groupsForUser = sm.listGroupsForUser(userName);
            if (!(groupsForUser.contains(groupName))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns the IDs of the submitted jobs of the device class of the specified
     * device that have neither a device list nor a query, target existing or all devices,
     * were submitted after the device was last evaluated, and whose group (if any)
     * contains the user of the device.
     *
     * @param deviceID The identifier for the Device.
     * @return A list of job IDs, or null if no job qualifies.
     * @exception DMAPIException if the device cannot be found.
     */
    
    public static ArrayList getAdditionalJobsForDevice(Long deviceID) throws DMAPIException {
        ArrayList arrayOfJobs = null;
        
        if (deviceID == null) {
            throw new DMAPIException("InvalidDeviceID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }
        
        // Get the device class ID and the user name for the device
        // and the date the device was last evaluated.
        
        DM_SubmittedJob sj = new DM_SubmittedJob();
        String sqlCmd = new StringBuffer().append("SELECT DEVICE_CLASS_ID, USER_NAME, LAST_EVALUATED_TIMESTAMP FROM DEVICE WHERE DEVICE_ID=").append(deviceID).toString();
        ArrayList result = sj.processSelect(sqlCmd, 1);
        
        if (result == null || result.size() == 0) {
            throw new DMAPIException("InvalidDeviceID", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }
        
        HashMap hm = (HashMap) result.get(0);
        Date lastEvaluatedTimestamp = (Date) hm.get("LAST_EVALUATED_TIMESTAMP");
        String userName = (String) hm.get("USER_NAME");
        Long devClassID = (Long) hm.get("DEVICE_CLASS_ID");
        
        // Read the submitted jobs of the device class that have no
        // device list and no query.
        
        String sqlSelect = new StringBuffer().append("SELECT JOB_ID, GROUP_NAME FROM SUBMITTED_JOB")
        .append(" WHERE TARGET_DEVCLASS_ID=").append(devClassID)
        .append(" AND DEVICES_LISTED ='F'")
        .append(" AND TARGET_DEVICE_SCOPE IN ('BOTH','EXISTING')")
        .append(" AND JOB_QUERY_ID IS NULL").toString();
        
        // If the device has been evaluated before, there is no reason to get jobs
        // that were submitted before
        if (lastEvaluatedTimestamp != null) {
            // Jobs submitted before the device was last evaluated are skipped. A device that was
            // never evaluated sees every qualifying job.
            sqlSelect = new StringBuffer().append(sqlSelect).append(" AND SUBMITTED_TIME > ").append(sj.processDate(lastEvaluatedTimestamp)).toString();
        }
        
        // For each of the selected jobs, check if the user of the device is a member of the
        // target group (if specified)
        
        result = sj.processSelect(sqlSelect, -1);
        // Returns null rather than an empty list when no job passes the SQL filter. If jobs pass
        // but all fail the group test, the result is an empty list.
        if (result == null || result.size() == 0) {
            return null;
        }
        
        ArrayList jobList = new ArrayList();
        ArrayList groupList = null;
        
        for (int x=0; x<result.size(); x++) {
            HashMap temp = (HashMap)result.get(x);
            Long jID = (Long)temp.get("JOB_ID");
            String gName = (String)temp.get("GROUP_NAME");
            if (gName != null && gName.length() > 0) {
                // Get the list of groups of the user once
                // and save the list for the next pass thru.
                if (groupList == null) {
                    
                    // The user's groups are fetched at most once, on the first group job. With no
                    // user name, the list stays empty and every group job is excluded.
                    if (userName != null && userName.length() > 0) {
                        SubscriptionManager sm = SubscriptionManager.getSubscriptionManager();
                        groupList = sm.listGroupsForUser(userName);
                    }
                    
                    if(groupList == null) {
                        groupList = new ArrayList();
                    }
                }
                
                if (groupList.contains(gName)) {
                    jobList.add(jID);
                }
            } else {
                jobList.add(jID);
            }
        }
        
        return (jobList);
    }
    
    /**
     * Returns the devices of the given device class whose users are
     * members of the group.
     * @param groupName The Group name to be resolved to a list
     *  of devices.
     * @param dcID The Device class identifier
     * @exception DMAPIException when a database error occurs.
     * @return An ArrayList of DEVICE_IDs.
     */
    
    public static ArrayList determineDevicesForGroup(String groupName, Long dcID) throws DMAPIException {
        
        ArrayList groupDeviceList = new ArrayList();
        SubscriptionManager sm = SubscriptionManager.getSubscriptionManager();
        ArrayList userList = sm.listUsersInGroup(groupName);
        
        if (userList == null || userList.size() == 0) {
            // We're done; just return the empty list.
            return groupDeviceList;
        }
        // Select the devices of the users in the group, splitting the
        // user names into chunks for the IN list.
        
        ArrayList selection = new ArrayList();
        selection.add("DEVICE_ID");
        
        DM_SubmittedJob sj = new DM_SubmittedJob();
        
        
        // The IN list is left open here. Each flush and the final select close it with ")".
        String where = new StringBuffer().append("WHERE DEVICE_CLASS_ID=").append(dcID).append(" AND ").append("USER_NAME").append(" IN (").toString();
        int processNum = 0;
        for (int x=0; x<userList.size(); x++) {
            // Flushes once more than 300 names are in the IN list, so each query carries 301 user
            // names. With 700 users, the selects hold 301, 301 and 98 names. The user at x starts
            // the next list, which is why processNum restarts at 1.
            if (processNum > 300) {
                // Big user group.
                processNum = 1; // the current user starts the next chunk
                where = new StringBuffer().append(where).append(")").toString();
                
                ArrayList tempList = sj.readDataBaseEntries("DEVICE", selection, where, null, -1);
                
                if (tempList != null) {
                    for (int z=0; z<tempList.size(); z++) {
                        HashMap h = (HashMap) tempList.get(z);
                        groupDeviceList.add(h.get("DEVICE_ID"));
                    }
                }
                
                where = new StringBuffer().append("WHERE DEVICE_CLASS_ID=").append(dcID).append(" AND ").append("USER_NAME").append(" IN (").toString();
                
                where = new StringBuffer().append(where).append("'").append(escapeQuotes((String) userList.get(x))).append("'").toString();
                
            } else {
                if (processNum > 0) {
                    where = new StringBuffer().append(where).append(",").toString();
                }
                processNum++;
                where = new StringBuffer().append(where).append("'").append(escapeQuotes((String) userList.get(x))).append("'").toString();
            }
        }
        
        where = new StringBuffer().append(where).append(")").toString();
        ArrayList dList = sj.readDataBaseEntries("DEVICE", selection, where, null, -1);
        
        if (dList != null) {
            for (int x=0; x<dList.size(); x++) {
                HashMap hm = (HashMap) dList.get(x);
                groupDeviceList.add(hm.get("DEVICE_ID"));
            }
        }
        return groupDeviceList;
    }
    
    /**
     * Returns the intersection, in the order of deviceList1. [1,2,3] and [2,3,4] give [2,3].
     */
    private static ArrayList mergeDeviceLists(ArrayList deviceList1, ArrayList deviceList2) {
        
        ArrayList results = new ArrayList();
        for (int x=0; x<deviceList1.size(); x++) {
            Object device = deviceList1.get(x);
            if (deviceList2.contains(device)) {
                results.add(device);
            }
        }
        
        return results;
        
    }
    
    
    private static int determineJobTargetScope(HashMap inputEntry) {
        // TARGET_DEVICE_SCOPE parsing
        // ---------------------------------------------------------------
        Integer pt = (Integer) inputEntry.get("ENROLLMENT_JOB_TYPE");
        int processType = -1;
        
        // 0 gives EXISTING, 1 NEW, 2 BOTH, and no entry means 0. Any other value stores a null
        // scope, and createJob fans out no devices for it.
        if (pt == null) {
            processType = 0;
        } else {
            processType = pt.intValue();
            // Removed so the type does not reach the SUBMITTED_JOB insert; the scope replaces it.
            inputEntry.remove("ENROLLMENT_JOB_TYPE");
        }
        
        String deviceScope = null;
        
        if (processType == 1) {
            deviceScope = "NEW";
        } else
            if (processType == 0) {
                deviceScope = "EXISTING";
            } else
                if (processType == 2) {
                    deviceScope = "BOTH";
                }
        
        inputEntry.put("TARGET_DEVICE_SCOPE",deviceScope);
        
        return processType;
    }
    
    private static Long determineDeviceClassID(HashMap inputEntry) throws DMAPIException {
        
        // TARGET_DEVCLASS_ID takes precedence. DEVICE_CLASS_NAME is only consulted, and then
        // replaced by the ID, when the ID is missing.
        Long dcID = (Long) inputEntry.get("TARGET_DEVCLASS_ID");
        if (dcID == null) {
            String dcName = (String) inputEntry.get("DEVICE_CLASS_NAME");
            if (dcName == null) {
                throw new DMAPIException("DeviceClassRequiredForJob", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
            }
            long dcId = getDeviceClassID(dcName);
            if (dcId == -1) {
                throw new DMAPIException("BadDeviceClassForDeviceInsert", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", dcName, null);
            }
            
            dcID = new Long(dcId);
            inputEntry.put("TARGET_DEVCLASS_ID", new Long(dcId));
            inputEntry.remove("DEVICE_CLASS_NAME");
        }
        
        return dcID;
    }
    
    private static boolean willSendNotification(HashMap inputEntry) {
        boolean sendNotification = false;
        // Only the exact value "T" enables notifications.
        if (inputEntry.containsKey("SEND_NOTIFICATION")) {
            String sn = (String) inputEntry.get("SEND_NOTIFICATION");
            if (sn.equals("T")) {
                sendNotification = true;
            }
        }
        return sendNotification;
    }
    
    private static ArrayList determineDevicesForQuery(Object query, Long dcID) throws DMAPIException {
        try {
            return QueryParser.getDeviceIDsFromNamedQuery(query, dcID);
        } catch (DMCommonException ex) {
            throw new DMAPIException(ex);
        }
    }
    
    private static ArrayList determineDevicesForCriteria(AbstractQuery query, Long dcID) throws DMAPIException {
        try {
            return QueryParser.getDeviceIDsFromQueryCriteria(query, dcID);
        } catch (DMCommonException ex) {
            throw new DMAPIException(ex);
        }
    }
    
    private static Long processQueryForJob(HashMap inputEntry, String criteria) throws DMAPIException {
        try {
            
            DM_SubmittedJob sj = new DM_SubmittedJob();
            HashMap newJobQueryEntry = new HashMap();
            
            // Check if a query was entered.
            if (inputEntry.containsKey(criteria)) {
                
                // Embedded queries are expanded before storing, so the saved criteria stand alone.
                AbstractQuery aQuery = (AbstractQuery)inputEntry.get(criteria);
                
                // Takes care of all the embedded queries.
                
                aQuery = QueryParser.expandEmbeddedQueries(aQuery);
                newJobQueryEntry.put("QUERY_CRITERIA",aQuery);
                
                // Add a readable string representation of this query criteria.
                if (criteria.equals("CONNECTION_CRITERIA")){
                    // Connection criteria get their viewable text from QueryParserUtil; job
                    // criteria use QueryParser.
                    QueryParserUtil  qUtil = new QueryParserUtil();
                    String viewableCriteria = qUtil.convertToString("VIEW",aQuery);
                    newJobQueryEntry.put("VIEWABLE_CRITERIA",viewableCriteria);
                }else {
                    String viewableCriteria = QueryParser.convertToViewableString(aQuery);
                    newJobQueryEntry.put("VIEWABLE_CRITERIA",viewableCriteria);
                }
                
                // Remove the criteria, so it doesn't get inserted with the job.
                inputEntry.remove(criteria);
            } else {
                
                // Next, check if a query id or name was input.
                
                if (inputEntry.containsKey("QUERY_ID") || inputEntry.containsKey("QUERY_NAME")) {
                    
                    if (inputEntry.containsKey("QUERY_ID")) {
                        AbstractQuery aQuery = QueryParser.getQueryCriteria(inputEntry.get("QUERY_ID"));
                        // A named query is stored under the key of this call, and its viewable
                        // text is only kept for QUERY_CRITERIA. The id or name is consumed so a
                        // later call does not store it again.
                        newJobQueryEntry.put(criteria,aQuery);
                        // Adds the viewable criteria of that named query to the query.
                        String viewableCriteria = QueryParser.convertToViewableString(aQuery);
                        if (criteria.equals("QUERY_CRITERIA")) {
                            newJobQueryEntry.put("VIEWABLE_CRITERIA",viewableCriteria);
                        }
                        
                        inputEntry.remove("QUERY_ID");
                    } else {
                        if (inputEntry.containsKey("QUERY_NAME")) {
                            AbstractQuery aQuery = QueryParser.getQueryCriteria(inputEntry.get("QUERY_NAME"));
                            newJobQueryEntry.put(criteria,aQuery);
                            // Adds the viewable criteria of that named query to the query.
                            String viewableCriteria = QueryParser.convertToViewableString(aQuery);
                            if (criteria.equals("QUERY_CRITERIA")) {
                                newJobQueryEntry.put("VIEWABLE_CRITERIA",viewableCriteria);
                            }
                            
                            inputEntry.remove("QUERY_NAME");
                        }
                    }
                }
            }
            
            // If nothing was found add nothing and return null
            if (newJobQueryEntry.isEmpty()) {
                // With no criteria, id or name, nothing is written and no query ID is set on the
                // job.
                return null;
            }
            
            // Insert into the job_query table.
            newJobQueryEntry = sj.modifyInsertHashMap(newJobQueryEntry,"JOB_QUERY_ID_seq");
            // modifyInsertHashMap draws JOB_QUERY_ID from the sequence. The criteria object is
            // bound separately through a prepared statement.
            String statement = sj.createInsertStatement("JOB_QUERY",newJobQueryEntry, null);
            AbstractQuery queryCriteria = (AbstractQuery) newJobQueryEntry.get("QUERY_CRITERIA");
            
            ArrayList array = new ArrayList();
            array.add(queryCriteria);
            sj.usePreparedStatement(statement, array);
            
            // Put the JOB_QUERY_ID into the inputEntry, so the insert can succeed.
            Long jobQueryID = (Long) newJobQueryEntry.get("JOB_QUERY_ID");
            // The same JOB_QUERY table holds both kinds of query; only the key used on the job row
            // tells them apart.
            if (criteria.equals("QUERY_CRITERIA")) {
                inputEntry.put("JOB_QUERY_ID", jobQueryID);
            } else
                if (criteria.equals("CONNECTION_CRITERIA")) {
                    inputEntry.put("CONNECTION_QUERY_ID",jobQueryID);
                }
            
            return jobQueryID;
            
        } catch (DMCommonException ex) {
            throw new DMAPIException(ex);
        }
    }
    
    private static ArrayList processJobParms(HashMap jobParms, Long jobID, Long dcID, String jobType) throws DMAPIException {
        DM_SubmittedJob sj = new DM_SubmittedJob();
        ArrayList insertJob = new ArrayList();
        
        // Masked parameter keys come from JOB_PARM_TEMPLATE for this device class and job type.
        String sql = new StringBuffer().append("SELECT PARM_KEY FROM JOB_PARM_TEMPLATE WHERE DEVICE_CLASS_ID=").append(dcID).append(" AND JOB_TYPE='").append(escapeQuotes(jobType)).append("' AND MASK='T'").toString();
        ArrayList results = sj.processSelect(sql, -1);
        ArrayList maskedParms = new ArrayList();
        if (results != null) {
            for (int x=0; x<results.size(); x++) {
                HashMap hm = (HashMap) results.get(x);
                maskedParms.add(((String) hm.get("PARM_KEY")).toUpperCase());
            }
        }
        Date now = getJavaDate();
        Set keySet = jobParms.keySet();
        Iterator keyIterator = keySet.iterator();
        while (keyIterator.hasNext()) {
            String parmKey = (String) keyIterator.next();
            // A HashMap accepts a null key, so it is rejected here rather than written as a
            // parameter row.
            if (parmKey == null) {
                throw new DMAPIException("NullJobParmKey", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
            }
            String parmValue = (String) jobParms.get(parmKey);
            // Encrypt masked parameter values
            if (maskedParms.contains(parmKey.toUpperCase())) {
                // Masked keys are matched case-insensitively against the template's PARM_KEY for
                // this device class and job type. The value is encrypted before validation, so
                // validateInsert sees the stored form.
                parmValue = CipherUtils.encryptString(parmValue);
            }
            HashMap columns = new HashMap();
            columns.put("JOB_ID", jobID);
            columns.put("PARM_KEY", parmKey);
            columns.put("PARM_VALUE", parmValue);
            sj.validateInsert("JOB_PARM",columns);
            // LAST_MODIFIED is added after validateInsert, so validation sees only JOB_ID,
            // PARM_KEY and PARM_VALUE.
            columns.put("LAST_MODIFIED",now);
            insertJob.add(columns);
        }
        return insertJob;
    }
    
    // Doubles single quotes for use inside an SQL string literal.
    private static String escapeQuotes(Object value) {
        // Null becomes "null". Each single quote is doubled, so O'Neil becomes O''Neil inside a
        // quoted literal.
        return String.valueOf(value).replace("'", "''");
    }
    
    /**
     * Dates are taken from the database server, so stored times and comparisons share one clock.
     */
    private static Date getJavaDate() throws DMAPIException {
        DBRequest dbRequest = new DBRequest();
        
        try {
            return dbRequest.getDateTime();
        } catch (DMCommonException ex) {
            throw new DMAPIException(ex);
        }
    }
    
    
    private static String activeJobSelect(AbstractQuery query, Long dcID) throws DMAPIException {
        // Build the FROM ... WHERE ... part of the device select for the query.
        
        try {
            
            String[] results = QueryParser.convertToExecutableString(query);
            
            String whereClause = results[0];
            String from  = new StringBuffer().append("FROM ").append(results[1]).toString();
            
            // The device class condition is ANDed onto results[0], which must already be a WHERE
            // clause. The returned "FROM ... WHERE ..." string is appended after select lists that
            // name DeviceView.DEVICE_ID.
            if (dcID != null){
                // Restrict the devices to the target device class.
                whereClause = new StringBuffer().append(whereClause).append(" AND DeviceView.DEVICE_CLASS_ID=").append(dcID).toString();
            }
            
            String activeJobInnerSelect =  new StringBuffer().append(from).append(" ").append(whereClause).toString();
            
            return activeJobInnerSelect;
        } catch (DMCommonException ex) {
            throw new DMAPIException(ex);
        }
        
    }
    
    
    
    private static boolean isLargeJob(String forActiveJobInsert, int processType) throws DMAPIException{
        
        // Call select count(*) and see if it reaches the limit
        
        long dbCount = -1;
        
        try{
            String sqlStatement = null;
            DBRequest dbRequest = new DBRequest();
            sqlStatement = new StringBuffer().append("SELECT COUNT(*) ").append(forActiveJobInsert).toString();
            
            // The count uses the same FROM ... WHERE as the fan-out, so it matches the devices
            // that would be inserted.
            dbCount = dbRequest.processCount(sqlStatement);
        }catch(DMCommonException ex){
            throw new DMAPIException(ex);
        }
        
        // No devices for a job targeting existing devices only
        
        if (dbCount == 0 && processType == 0){
            // Only jobs for existing devices alone fail on an empty match. For scope BOTH, new
            // devices may still join later.
            throw new DMAPIException("NoDevicesForQuery", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }
        // If count reaches the limit, then we do batch inserts
        if (dbCount == -1 || dbCount < largeNumOfTargetDevices){
            // A count of -1 means no count was obtained, and the job is treated as small. At
            // largeNumOfTargetDevices or more matching devices, the fan-out is done in ranges.
            return false;
        }else {
            return true;
        }
        
    }
    
    private static void insertActiveJobBatches(String forActiveJobInsert, ArrayList insertStatements, HashMap jobHM, boolean sendNotification, String nextNotify) throws DMAPIException {
        // perform batch insert
        
        Long jID = (Long) jobHM.get("JOB_ID");
        Long dcID = (Long) jobHM.get("TARGET_DEVCLASS_ID");
        Long qID = (Long) jobHM.get("JOB_QUERY_ID");
        
        DBRequest dbRequest = new DBRequest();
        
        // Get the list of device IDs
        
        ArrayList deviceList = null;
        
        // The ordering by DEVICE_ID is what makes the index ranges below line up with contiguous
        // ID ranges. Without it, the ranges could overlap or skip devices.
        String selectDevices = new StringBuffer().append("SELECT DISTINCT DeviceView.DEVICE_ID ").append(forActiveJobInsert).append(" ORDER BY ").append("DeviceView").append(".DEVICE_ID").toString();
        
        
        try{
            deviceList = dbRequest.processIdList(selectDevices);
        }catch(DMCommonException ex){
            throw new DMAPIException(ex);
        }
        
        // An empty device list aborts before anything is executed, and the job insert is never
        // run.
        if (deviceList == null || deviceList.isEmpty()) {
            throw new DMAPIException("NoDevicesForQuery", "com.syrerio.dms.dmapi.DMAPIExceptionMsgs", null);
        }
        
        // The range conditions are appended with " AND ...", so forActiveJobInsert must end in a
        // WHERE clause. activeJobSelect always builds it that way.
        String data = new StringBuffer().append("INSERT INTO ACTIVE_JOB (DEVICE_ID, JOB_ID, DEVCLASS_ID) ").append(
        "SELECT DISTINCT DeviceView.DEVICE_ID, ").append(jID).append(", ").append(dcID).append(" ").append(
        forActiveJobInsert).toString();
        
        
        String data2 = "";
        if (sendNotification) {
            if (nextNotify != null) {
                data2 =  new StringBuffer().append("INSERT INTO JOB_NOTIFICATION (DEVICE_ID, JOB_ID, NEXT_NOTIFY_TIME) ").append(
                "SELECT DISTINCT DeviceView.DEVICE_ID, ").append(jID).append(", ").append(nextNotify).append(" ").append(
                forActiveJobInsert).toString();
            } else {
                data2 = new StringBuffer().append("INSERT INTO JOB_NOTIFICATION (DEVICE_ID, JOB_ID) ").append(
                "SELECT DISTINCT DeviceView.DEVICE_ID, ").append(jID).append(" ").append(
                forActiveJobInsert).toString();
            }
        }
        
        // Cycle through deviceList
        
        int howMany = devicesPerTransaction;
        
        // The first range starts at the lowest matching device ID.
        Long startID = (Long) deviceList.get(0);
        int arraySize = deviceList.size();
        
        // Each pass covers an inclusive range of DEVICE_ID values, not a row count. With 2,500 IDs
        // and a step of 1,000, the ranges are indices 0..1000, then 1001..2000, then 2001 onward.
        // So the first chunk holds one device more than the step, and the last one has no upper
        // bound.
        for(int x=0; x < arraySize; x = x + howMany){
            
            // find end
            
            int y = x+howMany;
            if ( y >= arraySize){
                y = arraySize -1;
            }
            
            // When the step runs past the list, y is clamped to the last index. That marks the
            // chunk as final, so it gets no upper bound.
            Long endID = (Long) deviceList.get(y);
            if (x > 0){
                // A later chunk starts one index past the previous end ID, because the previous
                // range already included that ID. startID falls back to endID only when x is the
                // last index.
                if (x < (arraySize -1)){
                    startID = (Long) deviceList.get(x+1);
                }else {
                    startID = endID;
                }
            }
            
            // Now build up new sql statements
            
            String insertSQL = new StringBuffer().append(data).append(" AND ").append("DeviceView").append(".DEVICE_ID >= ").append(startID).toString();
            String notifySQL = "";
            
            if (sendNotification){
                notifySQL = new StringBuffer().append(data2).append(" AND ").append("DeviceView").append(".DEVICE_ID >= ").append(startID).toString();
            }
            
            // Only the final chunk is left open-ended (DEVICE_ID >= startID). Devices that match
            // the query after the ID list was read are still inserted there. A single-device list
            // takes this branch on the first pass.
            if ( y != (arraySize - 1)){
                insertSQL = new StringBuffer().append(insertSQL).append(" AND DeviceView.DEVICE_ID <= ").append(endID).toString();
                
                insertStatements.add(insertSQL);
                
                if (sendNotification){
                    notifySQL = new StringBuffer().append(notifySQL).append(" AND DeviceView.DEVICE_ID <= ").append(endID).toString();
                    insertStatements.add(notifySQL);
                }
            }else { // Done
                
                insertStatements.add(insertSQL);
                if (sendNotification){
                    insertStatements.add(notifySQL);
                }
                break;
                
            }
            
        } // Finished list
        
        // Now reset the inserting flag for the job
        
        String updateFlag = new StringBuffer().append("UPDATE SUBMITTED_JOB SET INSERTING = NULL WHERE JOB_ID=").append(jID).toString();
        
        // Runs last, after every chunk, so INSERTING stays 'T' on the job while its ACTIVE_JOB
        // rows are still being added.
        insertStatements.add(updateFlag);
        
        // Now process the ArrayList
        
        
        try {
            // insertStatements already holds the SUBMITTED_JOB insert and any JOB_PARM inserts
            // built by createJob. They run here one statement at a time, before the ACTIVE_JOB
            // chunks, so the job row exists before its devices are added.
            for (int x = 0; x<insertStatements.size(); x++){
                String insertCmd = (String) insertStatements.get(x);
                
                dbRequest.processInsert(insertCmd);
                
            }
        } catch(DMCommonException ex){
            // try to delete submitted job, job history and query
            
            String sqldelete1 = new StringBuffer().append("DELETE FROM SUBMITTED_JOB WHERE JOB_ID=").append(jID).toString();
            
            String sqldelete2 = new StringBuffer().append("DELETE FROM JOB_HISTORY WHERE JOB_ID=").append(jID).toString();
            
            String sqldelete3 = new StringBuffer().append("DELETE FROM JOB_QUERY WHERE JOB_QUERY_ID=").append(qID).toString();
            
            // process each
            
            try{
                // After any failed statement, the job rows are removed in this order:
                // SUBMITTED_JOB, JOB_HISTORY, then the job query. The original failure is rethrown
                // only if all three deletes succeed.
                dbRequest.processDelete(sqldelete1);
            }catch(DMCommonException ex2){
                throw new DMAPIException(ex2);
            }
            
            try{
                dbRequest.processDelete(sqldelete2);
            }catch(DMCommonException ex2){
                throw new DMAPIException(ex2);
            }
            
            try{
                dbRequest.processDelete(sqldelete3);
            }catch(DMCommonException ex2){
                throw new DMAPIException(ex2);
            }
            
            throw new DMAPIException(ex);
        }
    }
}
