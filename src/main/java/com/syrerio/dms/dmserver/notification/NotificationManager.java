/*
 * Keeps one static notification service that turns pending JOB_NOTIFICATION rows into notification
 * requests and delivers them through a handler for each notification type. A background Processor
 * thread, which runs once init has succeeded and a provider is registered, polls under a polling
 * lock. On each poll it adds rows for newly submitted jobs, claims this server's rows, updates
 * notify counts and times, and hands device jobs either back to a handler queue as retries or to
 * the provider that owns their device class. Callers of notify get a time-based notification ID,
 * the Request is stored under it and queued, and each Queue starts a worker thread when needed to
 * drain it. Handler statuses come back through receiveStatus to a status queue and its listeners,
 * while logStatus feeds a log queue. The maps that link device jobs, notification IDs and requests
 * are shared by these threads and are accessed under the NotificationManager class lock; the
 * provider list uses its own monitor.
 */
package com.syrerio.dms.dmserver.notification;

import com.syrerio.dms.common.CipherUtils;
import com.syrerio.dms.common.DBOperation;
import com.syrerio.dms.common.DBRequest;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.common.QueryParser;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmapi.DM_SubmittedJob;
import com.syrerio.dms.dmserver.DeviceManagementServerServlet;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimeZone;

/**
 * This is the DMS Notification Manager, the one and only.
 * A DMS server registers to receive notifications by specifying the
 * device classes of jobs it is interested in and a supressing flag.
 * When a job is being executed, the DMS Notification Manager is invoked with
 * a notification message to be sent to the device in order to run the job on the mobile device.
 * The DMS Notification Manager invoke the corresponding notification handler
 * that is responsible to deliver the notification info to the device by using a particular
 * transport mechanism.
 *
 */

public class NotificationManager implements NotificationConstants,
                                            NotificationStatusListener {

    public static final String copyright =
        "\n\n" +
        "(C) Copyright Sample Vendor 2000, 2002" +
        "\n\n";

    private static final String className = NotificationManager.class.getName();

    /**
     * Shared marker stored as the value in the classFound map of addNotificationProvider, where
     * only the presence of a key matters.
     */
    private static final Object PRESENT = new Object();
    /**
     * Placeholder notification ID that process() stores for a device job it hands to a provider;
     * notify later overwrites it with a real ID, because notify re-points only device jobs that
     * already have an entry.
     */
    private static final Long DUMMY_ID = new Long(0);

    /**
     * Maps each registered NotificationProvider to the full Long[] of device class IDs it asked
     * for, including IDs another provider already owned. removeNotificationProvider uses this
     * array to find the provider's entries, and the map size decides when the Processor thread
     * starts or stops.
     */
    private static HashMap providerToDeviceClassIDs = new HashMap();
    /**
     * Ordered list of Provider entries with at most one per device class. process() always takes
     * the head and may rotate it to the tail, which gives round-robin turns over device classes.
     * It has its own monitor because the Processor thread reads it outside the synchronized static
     * methods.
     */
    private static LinkedList deviceClassIDToProvider = new LinkedList();
    /**
     * Device job to notification ID: DUMMY_ID while a provider holds the job, a real ID once
     * notify has run for it. A present entry makes NotifyThread flag the job with 13 instead of
     * 11. Entries go when the notify count reaches its limit or a status reports 12 or 14, and the
     * whole map is replaced when another server has claimed this server's work.
     */
    private static HashMap deviceJobIDToNotificationID = new HashMap();
    /**
     * Notification ID to the Request built by notify, holding the caller's message, type and
     * listener. process() uses it to resend retries, and StatusThread uses it to route statuses to
     * the right listener. Entries are never removed one by one; only updatePollingRecord drops
     * them, by replacing the whole map.
     */
    private static HashMap notificationIDToRequest = new HashMap();
    /**
     * Notification type to its Queue. init fills it from the NOTIFICATION_HANDLER table, and
     * notify adds types it finds there later; notifyInternal expects the type to be present.
     */
    private static HashMap notificationTypeToQueue = new HashMap();

    /**
     * Queues without a handler: statusQueue (status true) runs StatusThread and logQueue runs
     * LogThread. init creates both only after it has found the DMS_ID and polling record, so they
     * stay null until then.
     */
    private static Queue statusQueue = null;
    private static Queue logQueue = null;
    /**
     * The single instance. It is passed to handlers and put in notifyInternal's Requests as the
     * status listener, so handler statuses come back to receiveStatus, and it is also the source
     * object for logged messages.
     */
    private static NotificationManager manager = null;
    /**
     * Created by init. init or addNotificationProvider starts it when providers exist, and
     * removeNotificationProvider stops it when the last provider leaves.
     */
    private static Processor processor = null;
    /**
     * Set only at the end of a fully successful init. While it is false, init can run again, and
     * notify and logStatus return without doing anything.
     */
    private static boolean initialized = false;

    /**
     * Last ID returned by generateID, kept so that IDs keep strictly increasing even when two
     * calls fall in the same millisecond.
     */
    private static long lastID;

    /**
     * Upper bound on the device IDs placed in one IN list by NotifyThread; larger sets are split
     * over several DEVICE_NOTIFICATION reads.
     */
    private static final int MAX_ELEMENTS_IN_WHERE = 990;

    /**
     * Background poller for one DMS server. Each cycle waits pollInterval, adds JOB_NOTIFICATION
     * rows for new jobs, claims this server's rows through updatePollingRecord, reloads job class
     * notification attributes and runs process() over the providers. If nothing was processed, it
     * tries to take over the rows of a server that stopped polling. The loop lasts only while
     * myThread refers to the running thread, so stop(), or stop followed by start(), ends the old
     * loop at its next check.
     */
    static class Processor implements Runnable {

        /**
         * Holds the running poll thread's identity and also serves as the run flag: run() keeps
         * looping only while this equals Thread.currentThread(). It is volatile so the poller sees
         * a null or new value written by stop() or start() on another thread.
         */
        private volatile Thread myThread;
        private Long myServerID;
        private int pollInterval; // interval in milliseconds
        /**
         * Budget of job_notification records handled per process() call, summed over all
         * providers; it is also passed to each JobNotificationHelper.
         */
        private int pollMaxNumber;
        /**
         * Rebuilt at the start of every poll and shared within that poll by updatePollingRecord
         * and getJobsFromAnotherServer (through select) and by process (through getResults).
         */
        private JobNotificationHelper jobNotificationHelper;
        /**
         * JobClassID to Attributes for job classes whose NOTIFICATION_POLICY is ALLOWED or ALWAYS,
         * rebuilt on each poll that claimed records. A job class missing here has its notify count
         * set to -1 and gets no notification.
         */
        private HashMap jobClassIDToAttributes;

        /**
         * Converts the poll interval to milliseconds, e.g. 300 seconds becomes 300000, the timeout
         * that run() passes to wait(). An interval of 0 seconds gives wait(0), which waits until
         * notify() is called.
         */
        Processor(Long serverID, int pollIntervalInSeconds,
                  int pollNumberOfDeviceJobs) {
            myServerID = serverID;
            pollInterval = pollIntervalInSeconds * 1000;
            pollMaxNumber = pollNumberOfDeviceJobs;
        }

        /**
         * Creates the daemon poll thread only when none is set, so repeated calls from init and
         * addNotificationProvider never make a second poller. As a daemon thread it does not keep
         * the JVM alive.
         */
        void start() {
            if (myThread == null) {
                myThread = new Thread(this);
                myThread.setDaemon(true);
                myThread.setName("NotificationManager");
                myThread.start();
            }
        }

        // called by removeNotificationProvider()
        void stop() {
            // The reference is cleared before the waiter is woken, so when wait() returns in run()
            // the identity check fails and the loop breaks instead of polling once more. notify()
            // needs this object's monitor, hence the synchronized block.
            if (myThread != null) {
                myThread = null;
                synchronized(this) {
                    notify();
                }
            }
        }

        /**
         * Each iteration waits, checks that it is still the current poller, and then polls. A
         * DMAPIException from the job class read is printed and the loop goes on to the next poll,
         * so a database error does not end the thread.
         */
        public void run() {
            DMRASTraceLogger.debug(this, "run", 2,
                                   "Processor.run() start");
            while (myThread == Thread.currentThread()) {
                synchronized(this) {
                    // The wait can end early through stop() or a spurious wakeup. Both lead to a
                    // new poll unless the thread reference was cleared or replaced.
                    try {wait(pollInterval);} catch (InterruptedException e) {};
                }
                if (myThread != Thread.currentThread()) {
                    DMRASTraceLogger.debug(this, "run",
                                           2,
                                           "notification poll thread stop, number" +
                                           " of providers = " +
                                           providerToDeviceClassIDs.size());
                    break;
                }
                DMRASTraceLogger.debug(this, "run", 2,
                                       "notification poll thread awake, number" +
                                       " of providers = " +
                                       providerToDeviceClassIDs.size());
                try {
                    int processed = 0;
                    // A new helper is created for each poll, before updatePollingRecord runs,
                    // because that method, getJobsFromAnotherServer and process all work with this
                    // field.
                    jobNotificationHelper = new JobNotificationHelper(myServerID, pollMaxNumber);

                   // add any new job_notification records
                   addJobNotificationRecords(myServerID);

                   // update my job_notification table with records to be evaluated
                    if (updatePollingRecord()) {
                        ArrayList selection = new ArrayList();
                        selection.add("JOB_TYPE");
                        selection.add("DEVICE_CLASS_ID");
                        selection.add("NOTIFY_MAX_TIMES");
                        selection.add("MIN_NOTIFY_INTERVAL");
                        // Only job classes with policy ALLOWED or ALWAYS are loaded. Any other
                        // policy leaves the class out of jobClassIDToAttributes, which process
                        // treats as not notifiable.
                        String where = "WHERE NOTIFICATION_POLICY = 'ALLOWED' OR " +
                                       "NOTIFICATION_POLICY = 'ALWAYS'";
                        ArrayList results = DM_API.read("JOB_CLASS", selection,
                                                        where, null, -1);

                        // Job class attributes are refreshed on every poll so that
                        // job classes added later are picked up.
                        jobClassIDToAttributes = new HashMap();
                        jobClassIDToAttributes = new HashMap();
                        if (results != null && results.size() > 0) {
                            for (int i = 0; i < results.size(); i++) {
                                HashMap result = (HashMap)results.get(i);
                                String jobType = (String)result.get("JOB_TYPE");
                                Long deviceClassID = (Long)result.get("DEVICE_CLASS_ID");
                                Long maxCount = (Long)result.get("NOTIFY_MAX_TIMES");
                                Long interval = (Long)result.get("MIN_NOTIFY_INTERVAL");
                                JobClassID jobClassID = new JobClassID(jobType, deviceClassID);
                                Attributes attributes = new Attributes(maxCount, interval);
                                jobClassIDToAttributes.put(jobClassID, attributes);
                            }
                        }
                        processed = process();
                        DMRASTraceLogger.debug(this, "run", 2,
                                               "processed " + processed +
                                               " job_notification records");
                    }

                    // The identity is checked again after process, which stops early once stop()
                    // was called, so a stopped poller does not go on to claim another server's
                    // rows. A takeover is tried only when this poll processed nothing, so a busy
                    // server leaves other servers' work alone.
                    if (myThread == Thread.currentThread()) {
                        // try to get jobs from another server with near expired polling interval
                        if (processed == 0 && getJobsFromAnotherServer()) {
                            processed = process();
                            DMRASTraceLogger.debug(this, "run", 2,
                                                   "processed " + processed +
                                                   " job_notification records");
                        }
                    } else {
                        DMRASTraceLogger.debug(this, "run",
                                               2,
                                               "notification poll thread stop, number" +
                                               " of providers = " +
                                               providerToDeviceClassIDs.size());
                        break;
                    }
                }
                catch (DMAPIException e) {
                    System.out.println("NotificationManager.Processor.run: exception");
                    e.printStackTrace();
                }
            }
            DMRASTraceLogger.debug(this, "run", 2,
                                   "Processor.run() end");
        }

        /**
         * Visits providers at most as many times as the list is long, always taking index 0. For
         * each head provider it reads that device class's records from the helper and rotates the
         * head if they fit in the remaining budget. It then works out each record's next
         * NOTIFY_COUNT and NEXT_NOTIFY_TIME, holds back records whose stored message is unexpired,
         * applies suppression, and sends device jobs either as retries of an earlier request or as
         * new work to the provider. It returns the number of records read, which run() uses to
         * decide on a takeover.
         */
        int process() {
            int processed = 0;
            for (int h = 0; h < deviceClassIDToProvider.size(); h++) {
                if (processed >= pollMaxNumber || myThread != Thread.currentThread())
                    break;

                Provider aProvider = null;

                // Read under the list's own monitor because addNotificationProvider and
                // removeNotificationProvider can change it from other threads between iterations;
                // a list emptied meanwhile ends the loop.
                synchronized(deviceClassIDToProvider) {
                    if (deviceClassIDToProvider.size() > 0)
                        aProvider = (Provider)deviceClassIDToProvider.get(0);
                }

                if (aProvider == null) // no more provider registered
                    break;

                NotificationProvider provider = aProvider.provider;
                Long deviceClassID = aProvider.deviceClassID;
                boolean doSuppression = aProvider.doSuppression;
                try {
                    // get job_notification records for this device class
                    String where = "WHERE DMS_ID = " + myServerID + " AND " +
                                   "DEVICE_CLASS_ID" +
                                   " = " + deviceClassID;
                    // pollNumber is the budget still left in this call, e.g. pollMaxNumber 100
                    // with 60 already processed leaves 40. The head is rotated to the tail only
                    // when its results fit in that budget; otherwise it stays at the head, so the
                    // next call starts with the same provider again.
                    int pollNumber = pollMaxNumber - processed;
                    ArrayList results = jobNotificationHelper.getResults(deviceClassID);
                    if (results.size() <= pollNumber) {
                        synchronized(deviceClassIDToProvider) {
                            // rotate the list
                            if (deviceClassIDToProvider.size() > 1)
                                deviceClassIDToProvider.add(deviceClassIDToProvider.remove(0));
                        }
                    }
                    if (results.size() == 0) {
                        DMRASTraceLogger.debug(this, "process",
                                               2,
                                               "got no job_notification record for device class ID " +
                                               deviceClassID);
                    } else {
                        DMRASTraceLogger.debug(this, "process",
                                               2,
                                               "got " + results.size() +
                                               " job_notification records for device class ID " +
                                               deviceClassID);
                        // The budget counts records read, not notifications sent, so records later
                        // held back by an unexpired message or the count limit still use up
                        // pollMaxNumber.
                        processed += results.size();

                        // One database timestamp is used for every record of this provider pass,
                        // both for the expiry comparison and as the base of NEXT_NOTIFY_TIME, so
                        // all records see the same moment.
                        Date dbDate = new DBOperation().getDateTime();
                        ArrayList notifyRecords = new ArrayList();
                        ArrayList removeDevices = new ArrayList();
                        HashMap nextNotifyTimes = new HashMap();
                        // Holds at most one pending UPDATE per DeviceJobID; a later put for the
                        // same key, such as adding the MSG_EXPIRE_TIME reset, replaces the earlier
                        // text. The WHERE clause is appended only when the batch is built.
                        HashMap tempSqlStatements = new HashMap();
                        for (int i = 0; i < results.size(); i++) {
                            HashMap result = (HashMap)results.get(i);
                            Long jobID = (Long)result.get("JOB_ID");
                            Long deviceID = (Long)result.get("DEVICE_ID");
                            String jobType = (String)result.get("JOB_TYPE");
                            Long notifyCount = (Long)result.get("NOTIFY_COUNT");
                            Date msgExpireTime = (Date)result.get("MSG_EXPIRE_TIME");
                            String notificationType = (String)result.get("NOTIFICATION_TYPE");
                            JobClassID jobClassID = new JobClassID(jobType, deviceClassID);
                            Attributes attributes = (Attributes)jobClassIDToAttributes.get(jobClassID);
                            DeviceJobID deviceJobID = new DeviceJobID(deviceID, jobID);
                            String sql = null;

                            // The count this notification would reach, e.g. a stored NOTIFY_COUNT
                            // of 0 gives 1.
                            long newCount = (long)(notifyCount + 1);
                            
                            // Count limit, e.g. with NOTIFY_MAX_TIMES 3: stored counts 0 and 1
                            // become 1 and 2 with a new NEXT_NOTIFY_TIME. Stored count 2 gives
                            // newCount 3, which reaches the limit, so NOTIFY_COUNT is set to -1.
                            // Because the send test below uses <=, that third record is still
                            // notified, which makes three notifications in all. A job class
                            // without attributes goes to -1 at once.
                            if (attributes == null ||
                                newCount >= attributes.notifyMaxCount) {
                                sql = "UPDATE JOB_NOTIFICATION SET NOTIFY_COUNT = -1";
                                tempSqlStatements.put(deviceJobID, sql);
                            } else {
                                // All records of one job class in this pass share a single
                                // NEXT_NOTIFY_TIME, computed once as dbDate plus the class
                                // interval in minutes and cached per JobClassID. For example, a
                                // dbDate at 10:00 with an interval of 15 gives 10:15 GMT.
                                String nextNotifyTime = (String)nextNotifyTimes.get(jobClassID);
                                if (nextNotifyTime == null) {
                                    nextNotifyTime =
                                        generateDateString(dbDate, Calendar.MINUTE, attributes.notifyInterval);
                                    nextNotifyTimes.put(jobClassID, nextNotifyTime);
                                }
                                sql = "UPDATE JOB_NOTIFICATION SET " +
                                    "NOTIFY_COUNT = " + newCount + ", " +
                                      "NEXT_NOTIFY_TIME = " + nextNotifyTime;
                                tempSqlStatements.put(deviceJobID, sql);
                            }

                            // receiveStatus sets MSG_EXPIRE_TIME from the handler's
                            // getMessageStoredMinutes. While that time is still later than dbDate,
                            // no new notification is sent for the record, and with suppression on
                            // the device is handed to SuppressionHelper in removeDevices. The
                            // count and the next time are still updated above.
                            if (msgExpireTime != null && msgExpireTime.after(dbDate)) {
                                if (doSuppression)
                                    removeDevices.add(deviceID);
                            } else {
                                // An absent or past expiry time lets the record be sent. A past
                                // one is cleared in the same UPDATE, so later passes no longer
                                // compare against it.
                                if (sql != null && msgExpireTime != null) {
                                    sql += ", MSG_EXPIRE_TIME = NULL";
                                    tempSqlStatements.put(deviceJobID, sql);
                                }
                                if (attributes != null &&
                                    newCount <= attributes.notifyMaxCount) {
                                    notifyRecords.add(new DeviceJobData(deviceID, jobID, jobType,
                                                                        newCount, attributes.notifyInterval,
                                                                        notificationType));
                                }
                            }
                        }

                        DMRASTraceLogger.debug(this, "process",
                                               2,
                                               "Before suppression size=" + notifyRecords.size());

                        // With suppression on, SuppressionHelper receives this Processor, the
                        // device class, the candidate records, the devices with unexpired messages
                        // and dbDate, and the list it returns replaces the candidates.
                        if (doSuppression)
                            notifyRecords = new SuppressionHelper(this, deviceClassID, notifyRecords,
                                                                  removeDevices, dbDate).doSuppression();

                        DMRASTraceLogger.debug(this, "process",
                                               2,
                                               "After suppression size=" + notifyRecords.size());
                        // Splits the remaining records into two groups. A device job that already
                        // maps to a notification ID whose stored Request has the same notification
                        // type is a retry, grouped by notification ID. Every other record is new
                        // work, grouped by notification type for the provider.
                        int retryCount = 0, nonretryCount = 0;
                        HashMap retries = new HashMap();
                        HashMap nonretries = new HashMap();
                        for (int i = 0; i < notifyRecords.size(); i++) {
                            DeviceJobData record = (DeviceJobData)notifyRecords.get(i);
                            DeviceJobID deviceJobID =
                                new DeviceJobID(record.deviceID, record.jobID);
                            Long notificationID;
                            Request request = null;
                            // The lookup and the marking happen in one locked step, so DUMMY_ID is
                            // written only for device jobs that are not yet tracked; a device job
                            // that already has an entry keeps it, whatever its value.
                            synchronized (NotificationManager.class) {
                                notificationID =
                                    (Long)deviceJobIDToNotificationID.get(deviceJobID);
                                if (notificationID != null)
                                    request = (Request)notificationIDToRequest.get(notificationID);
                                else // mark this device job as handed to a provider
                                    deviceJobIDToNotificationID.put(deviceJobID, DUMMY_ID);
                            }
                            // A tracked device job whose Request is missing, or whose stored type
                            // differs from the record's type, is treated as new work and handed to
                            // the provider again.
                            if (request != null &&
                                request.notificationType.equals(record.notificationType)) {
                                DeviceJobIDArray deviceJobIDs = (DeviceJobIDArray)retries.get(notificationID);
                                if (deviceJobIDs == null) {
                                    deviceJobIDs = new DeviceJobIDArray();
                                    retries.put(notificationID, deviceJobIDs);
                                }
                                deviceJobIDs.addDeviceJobID(deviceJobID);
                                retryCount++;
                            } else {
                                DeviceJobIDArray deviceJobIDs = (DeviceJobIDArray)nonretries.get(record.notificationType);
                                if (deviceJobIDs == null) {
                                    deviceJobIDs = new DeviceJobIDArray();
                                    nonretries.put(record.notificationType, deviceJobIDs);
                                }
                                deviceJobIDs.addDeviceJobID(deviceJobID);
                                nonretryCount++;
                            }
                        }

                        // A stop request here ends the whole provider loop before any UPDATE is
                        // written or any notification sent for this provider, although its records
                        // were already counted and marked.
                        if (myThread != Thread.currentThread()) // stop
                            break;

                        DMRASTraceLogger.debug(this, "process",
                                               2,
                                               retryCount + " retries and " +
                                               nonretryCount + " nonretries.");

                        // batch update NOTIFY_COUNT or NEXT_NOTIFY_TIME in database
                        ArrayList sqlStatements = new ArrayList();
                        // Each final statement is the pending SET text plus the key's WHERE
                        // clause, and all of them go into one batch.
                        Iterator iterator = tempSqlStatements.keySet().iterator();
                        while (iterator.hasNext()) {
                            DeviceJobID deviceJobID = (DeviceJobID)iterator.next();
                            String sql = (String)tempSqlStatements.get(deviceJobID);
                            sql += " WHERE JOB_ID = " + deviceJobID.getJobID() +
                                   " AND DEVICE_ID = " + deviceJobID.getDeviceID();
                            sqlStatements.add(sql);

                            // "UPDATE JOB_NOTIFICATION SET NOTIFY_COUNT = " is exactly 43
                            // characters long, so characters 43 and 44 hold the start of the new
                            // count. The limit statement reads "-1" there, while e.g.
                            // "NOTIFY_COUNT = 2, ..." reads "2,". A job that reached its limit
                            // stops being tracked.
                            if (sql != null && sql.substring(43,45).equals("-1")) {
                                // if this job reached maximum notification, clean up
                                synchronized (NotificationManager.class) {
                                    deviceJobIDToNotificationID.remove(deviceJobID);
                                }
                                
                            }
                        }

                        // These count and time updates are written before any notification for
                        // this provider is sent.
                        if (sqlStatements.size() > 0) {
                            DBRequest dbReq = new DBRequest();
                            dbReq.processBatch(sqlStatements);
                        }

                        // resend notification for devices having failed notifications
                        // (retrial)
                        iterator = retries.keySet().iterator();
                        // Retries are resent under their existing notification ID with the stored
                        // Request's message and type, without going through the provider.
                        // notifyInternal builds a separate Request for the queue, and the stored
                        // one stays unchanged in notificationIDToRequest.
                        while (iterator.hasNext()) {
                            Long notificationID = (Long)iterator.next();
                            Request request;
                            synchronized (NotificationManager.class) {
                                request = (Request)notificationIDToRequest.get(notificationID);
                            }
                            if (request != null) {
                                DeviceJobIDArray deviceJobIDs = (DeviceJobIDArray)retries.get(notificationID);
                                DMRASTraceLogger.debug(this, "process",
                                                       2,
                                                       "process(): callNotifyInteral: "
                                                       + deviceJobIDs.toString());
                                notifyInternal(notificationID, request.message, deviceJobIDs,
                                               request.notificationType);
                            }
                        }

                        // new notification requests to provider
                        iterator = nonretries.keySet().iterator();
                        // New work goes to the device class's provider in one call per
                        // notification type, carrying all of that type's device jobs. Any notify
                        // call made for these device jobs finds the DUMMY_ID marks set above and
                        // replaces them with its new notification ID.
                        while (iterator.hasNext()) {
                            String notificationType = (String)iterator.next();
                            DeviceJobIDArray deviceJobIDs = (DeviceJobIDArray)nonretries.get(notificationType); 
                            DMRASTraceLogger.debug(this, "process",
                                                   2,
                                                   "process(): callProvider: "
                                                   + deviceJobIDs.toString() +
                                                   " notificationType=" + notificationType);
                            provider.processDeviceJobs(deviceJobIDs.toArray(), notificationType);
                        }

                    }
                } catch (DMCommonException e) {
                    DMRASTraceLogger.debug(this, "run",
                                           2, "Exception received: " +
                                           e.getMessage());
                    System.out.println
                        ("NotificationManager.Processor.process: exception received. ");
                    e.printStackTrace();
                }
            }

            return processed;
        }

        /**
         * Looks up the attributes loaded by the last poll that claimed records; null means the job
         * class is not notifiable.
         */
        Attributes getJobClassIDToAttributes(JobClassID jobClassID) {
            return (Attributes)jobClassIDToAttributes.get(jobClassID);
        }

        /**
         * Returns the shared map itself. Code here reads and writes it while holding the
         * NotificationManager class lock, and updatePollingRecord can replace it, leaving holders
         * of this reference with the old map.
         */
        HashMap getDeviceJobIDToNotificationID() {
            return deviceJobIDToNotificationID;
        }

        /*
         * Update my polling record in the database to claim work.
         */
        boolean updatePollingRecord() {
            // Claims this server's own work in one transaction under the polling lock, trying the
            // lock a second time after 3 seconds if needed. It reads the POLLING_DMS_ID of this
            // server's NOTIFICATION_POLLING row, discards the in-memory tracking maps if another
            // server's ID is there, writes its own ID back and lets the helper select its records.
            // It returns true only when that select yields rows; failing to get the lock, a
            // missing polling row or any exception all give false.
            DBOperation dbOp = null;
            int isolationLevel = -1;
            boolean autoCommit = false;
            boolean updated = false;
            ArrayList results = new ArrayList();

            DMRASTraceLogger.entry(className, "updatPollingRecord",
                                   2);

            NotificationPollingLock myLock = new NotificationPollingLock(myServerID);

            try {
                boolean haveLock = true;
                if (!myLock.lock()) {
                    Thread.sleep(3000);
                    haveLock = myLock.lock();
                }
                if (haveLock) {

                    dbOp = new DBOperation();
                    // The isolation level is raised to at least READ_COMMITTED and autocommit is
                    // switched off for this transaction; the finally block restores both on the
                    // same connection before closing it.
                    isolationLevel = dbOp.getTransactionIsolation();
                    if (isolationLevel < Connection.TRANSACTION_READ_COMMITTED)
                        dbOp.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                    autoCommit = dbOp.getAutoCommit();
                    if (autoCommit)
                        dbOp.setAutoCommit(false);
                    String sql = "SELECT POLLING_DMS_ID FROM NOTIFICATION_POLLING WHERE " +
                                     "DMS_ID = " + myServerID;
                    dbOp.executeQuery(sql);
                    ResultSet rs = dbOp.getRs();
                    Long pollingServerID = null;
                    if (rs.next()) {
                        pollingServerID = new Long(rs.getLong("POLLING_DMS_ID"));
                    }

                    // Without a polling row for this server nothing is selected, so results stays
                    // empty and the method returns false.
                    if (pollingServerID != null) {
                        if (!pollingServerID.equals(myServerID)) {
                            DMRASTraceLogger.debug(this, "updatePollingRecord",
                                                   2,
                                                   "another server " + pollingServerID +
                                                   " took over my work");
                            // A foreign ID in POLLING_DMS_ID means another server's
                            // getJobsFromAnotherServer has claimed this server's rows, so the
                            // notification IDs and requests tracked here are discarded and both
                            // maps start empty.
                            synchronized (NotificationManager.class) {
                                deviceJobIDToNotificationID = new HashMap();
                                notificationIDToRequest = new HashMap();
                            }
                        }
                        sql = "UPDATE NOTIFICATION_POLLING SET " +
                              "POLLING_DMS_ID = " + myServerID + " WHERE " +
                              "DMS_ID = " + myServerID;

                        dbOp.executeUpdate(sql);
                        // The helper selects inside the same transaction as the POLLING_DMS_ID
                        // update, so the claim and the read are committed together.
                        results = jobNotificationHelper.select(dbOp);
                    }
                    // The commit also runs when no polling row existed, ending a transaction that
                    // only read.
                    dbOp.commit();

                    if (results == null || results.size() == 0) {
                        updated = false;
                    } else {
                        updated = true;
                    }

                    DMRASTraceLogger.debug(this, "updatePollingRecords",
                                           2,
                                           "polling " + results.size() +
                                           " job_notification records");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the transaction is rolled back and the method returns false; the
                // finally block still restores the connection and unlocks.
                if (dbOp != null)
                    dbOp.rollback();
            } finally {
                if (dbOp != null) {
                    try {
                        if (autoCommit)
                            dbOp.setAutoCommit(true);
                        if (isolationLevel < Connection.TRANSACTION_READ_COMMITTED)
                            dbOp.setTransactionIsolation(isolationLevel);
                        dbOp.close();
                    } catch (Exception e) {e.printStackTrace();}
                }
                // Unlock runs on every path, including when both lock attempts failed.
                myLock.unlock();
            }

            DMRASTraceLogger.exit(className, "updatPollingRecord",
                                  2);

            return updated;
        }

        /*
         * Try to find another DMS server that is not polling for a while and
         * obtain the rows for it for processing.
         */
        boolean getJobsFromAnotherServer() {
            // Picks the other server whose polling row has the oldest LAST_MODIFIED and, once it
            // has been idle long enough, claims its job_notification rows. The first read happens
            // outside the lock. The claim then rereads that row inside the lock and a transaction,
            // and goes ahead only if LAST_MODIFIED still equals the value read first. run() calls
            // process() again when this returns true.
            DMRASTraceLogger.entry(className, "getJobsFromAnotherServer",
                                   2);

            ArrayList results = null;
            Long downServerID = null;
            Long downServerPollInterval =  null;
            Long downServerPollingServerID = null;
            Date downServerLastModified = null;
            long elapsedTime = 0;
            boolean getJobs = true;
            NotificationPollingLock myLock = new NotificationPollingLock(myServerID);

            //look for downServerID
            try {
                String sql = "SELECT * FROM NOTIFICATION_POLLING WHERE " +
                             "DMS_ID != " + myServerID + " " +
                             "ORDER BY LAST_MODIFIED";
                DBRequest dbReq = new DBRequest();
                results = dbReq.processSelect(sql, -1);
                if (results == null || results.size() == 0) {
                   getJobs = false;
                } else {
                    // Only the first row, the one with the oldest LAST_MODIFIED, is considered;
                    // any other idle servers are left for later polls.
                    HashMap result = (HashMap)results.get(0);
                    downServerID = (Long)result.get("DMS_ID");
                    downServerPollInterval = (Long)result.get("POLLING_INTERVAL");
                    downServerPollingServerID = (Long)result.get("POLLING_DMS_ID");
                    downServerLastModified = (Date)result.get("LAST_MODIFIED");
                    Date dbDate = new DBOperation().getDateTime();

                    // Idle limit in milliseconds: 900000 (15 minutes) by default, or three of the
                    // other server's polling intervals when that interval exceeds 300 seconds. For
                    // example, 600 seconds gives 3 * 600 * 1000 = 1800000 ms, or 30 minutes.
                    long limit = 900000; // default to 15 minutes = 3 * 300 * 1000

                    if (downServerPollInterval.longValue() > 300) {
                        // wait for at least 3 polling intervals of that server
                        limit = 3 * downServerPollInterval.longValue() * 1000;
                    }

                    // Both times come from the database, so the idle time does not depend on this
                    // JVM's clock.
                    elapsedTime = dbDate.getTime() - downServerLastModified.getTime();

                    if (elapsedTime < limit) {
                        getJobs = false;
                    }
                }
            } catch (DMCommonException e) {
                e.printStackTrace();
                getJobs = false;
            }

            if (getJobs) {
                getJobs = false;
                // The message is logged only when the idle server still polls for itself; when
                // some server has already claimed it, the takeover goes on without the message.
                if (downServerPollingServerID.equals(downServerID)) {
                    DMRASTraceLogger.debug(this, "getJobsFromAnotherServer",
                                           2,
                                           "server " + downServerID +
                                           " has not been polling for about " +
                                           elapsedTime/60000 + " minutes");
                }

                DBOperation dbOp = null;
                int isolationLevel = -1;
                boolean autoCommit = false;
                try {
                    boolean haveLock = true;
                    if (!myLock.lock()) {
                        Thread.sleep(3000);
                        haveLock = myLock.lock();
                    }

                    if (haveLock) {
                        dbOp = new DBOperation();
                        isolationLevel = dbOp.getTransactionIsolation();
                        if (isolationLevel < Connection.TRANSACTION_READ_COMMITTED)
                            dbOp.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                        autoCommit = dbOp.getAutoCommit();
                        if (autoCommit)
                            dbOp.setAutoCommit(false);

                        String sql =
                            "SELECT LAST_MODIFIED FROM NOTIFICATION_POLLING WHERE " +
                            "DMS_ID = " + downServerID;
                        DBRequest dbReq = new DBRequest();
                        results = dbReq.processSelect(sql, 1);
                        Date lastModified = null;
                        if (results != null && results.size() > 0) {
                            HashMap result = (HashMap)results.get(0);
                            lastModified = (Date)result.get("LAST_MODIFIED");
                        }
                        // The claim proceeds only if LAST_MODIFIED still equals the value from the
                        // first read; otherwise the transaction is committed without any change.
                        if (lastModified != null && lastModified.equals(downServerLastModified)) {
                            // get job_notification records from another server
                            results = jobNotificationHelper.select(dbOp, downServerID);
                            // Writing this server's ID into the idle server's POLLING_DMS_ID
                            // records the takeover. If the idle server returns, its
                            // updatePollingRecord sees the foreign ID, clears its tracking maps
                            // and writes its own ID back.
                            sql = "UPDATE NOTIFICATION_POLLING SET " +
                                  "POLLING_DMS_ID = " + myServerID + " WHERE " +
                                  "DMS_ID = " + downServerID;
                            dbOp.executeUpdate(sql);
                        }
                        dbOp.commit();

                        if (results == null || results.size() == 0)
                            getJobs = false;
                        else
                            getJobs = true;

                        DMRASTraceLogger.debug(this, "getJobsFromAnotherServer",
                                               2,
                                               "taking over server " + downServerID +
                                               "'s " + results.size() +
                                               " job_notification records");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (dbOp != null)
                        dbOp.rollback();
                } finally {
                    if (dbOp != null) {
                        try {
                            if (autoCommit)
                                dbOp.setAutoCommit(true);
                            if (isolationLevel < Connection.TRANSACTION_READ_COMMITTED)
                                dbOp.setTransactionIsolation(isolationLevel);
                            dbOp.close();
                        } catch (Exception e) {e.printStackTrace();}
                    }
                    myLock.unlock();
                }
            }

            DMRASTraceLogger.exit(className, "getJobsFromAnotherServer",
                                  2);

            return getJobs;
        }
        
        /**
         * Creates JOB_NOTIFICATION rows owned by dmsID, one per target device, for jobs submitted
         * since the last evaluation. The search window runs from LAST_EVALUATED_TIMESTAMP
         * (exclusive) to the current database time (inclusive). The upper bound becomes the new
         * LAST_EVALUATED_TIMESTAMP only after every job was handled, so a failure partway through
         * leaves the window to be searched again. The method runs under the polling lock and is
         * skipped for this poll, without retry, when the lock is not free at once.
         */
        private void addJobNotificationRecords(Long dmsID) {
            DMRASTraceLogger.debug(className, "addJobNotificationRecords",
                    2, "Entry");
            
            DBRequest dbRequest = new DBRequest();
            ArrayList al;
            Date currentDatabaseTimestamp = null;
            NotificationPollingLock myLock = new NotificationPollingLock(myServerID);
            
            try {
                if (!myLock.lock()) return;
                
                //Determine when we last checked for jobs
                String selectSQL = "SELECT LAST_EVALUATED_TIMESTAMP FROM NOTIFICATION_POLLING_LOCK ";
                // A null timestamp means no evaluation has been recorded yet; the lower bound is
                // then left out of the job search, so every qualifying job submitted up to now is
                // considered.
                al = dbRequest.processSelect(selectSQL, 1);
                Date lastEvaluatedTimestamp = null;
                if (al != null && al.size()>0) {
                    HashMap hm = (HashMap) al.get(0);
                    lastEvaluatedTimestamp = (Date) hm.get("LAST_EVALUATED_TIMESTAMP");
                    if (lastEvaluatedTimestamp != null) {
                        DMRASTraceLogger.debug(className, "addJobNotificationRecords",
                                2, "Last time Notification Manager checked for jobs was: "
                                + lastEvaluatedTimestamp);
                    } else {
                        DMRASTraceLogger.debug(className, "addJobNotificationRecords",
                                2, "First time NotificationManager ever checked for jobs");
                    }
                }
                
                //Downloadable jobs will be in SUBMITTED_JOB table with TARGET_DEVICE_SCOPE IN ('EXISTING','BOTH')
                // Set the current database timestamp. New jobs with submit dates later than this will be skipped for 
                // now and will be found later.
                currentDatabaseTimestamp = dbRequest.getDateTime();
                //Search for jobs for which we need to create JOB_NOTIFICATION records in the database
                selectSQL = "SELECT JOB_ID, CONNECTION_QUERY_ID, GROUP_NAME, TARGET_DEVCLASS_ID, " +
                             "ACTIVATION_TIME, SUBMITTED_TIME, TARGET_DEVICE_SCOPE, ALL_DEVICES " +
                             "FROM SUBMITTED_JOB WHERE " +
                             "SEND_NOTIFICATION='T' AND " +
                             "DEVICES_LISTED='F' AND " +
                             "TARGET_DEVICE_SCOPE IN ('EXISTING','BOTH') AND " +
                             "JOB_QUERY_ID IS NULL AND " +
                             "SUBMITTED_TIME <= "+processDate(currentDatabaseTimestamp);
                if (lastEvaluatedTimestamp != null) {
                    selectSQL += " AND SUBMITTED_TIME > "+processDate(lastEvaluatedTimestamp);
                }
                al = dbRequest.processSelect(selectSQL, -1);
                DMRASTraceLogger.debug(className, "addJobNotificationRecords",
                        2, "Found " + al.size() +
                        " jobs to consider adding to JOB_NOTIFICATION table");
                // Each job gets its own batch of INSERTs, and every row's NEXT_NOTIFY_TIME is the
                // job's ACTIVATION_TIME.
                for (int x=0;x<al.size();x++) {
                    HashMap hm = (HashMap) al.get(x);
                    Long dcID = (Long) hm.get("TARGET_DEVCLASS_ID");
                    Long jobID = (Long) hm.get("JOB_ID");
                    Long cQueryID = (Long) hm.get("CONNECTION_QUERY_ID");
                    String groupName = (String) hm.get("GROUP_NAME");
                    Date actDate = (Date)hm.get("ACTIVATION_TIME");
                    Date subDate = (Date)hm.get("SUBMITTED_TIME");
                    String targetScope = (String)hm.get("TARGET_DEVICE_SCOPE");
                    String allDevices = (String)hm.get("ALL_DEVICES");
                    
                    String insertSQL = "INSERT INTO JOB_NOTIFICATION (DMS_ID, NEXT_NOTIFY_TIME, " +
                                        "JOB_ID, DEVICE_ID) VALUES (" + dmsID + "," +
                                        processDate(actDate) + "," + jobID + ",";
                    
                    //Devices already in the active job history of this job are skipped
                    ArrayList batchSQL = new ArrayList();
                    // Devices that already appear in ACTIVE_JOB_HISTORY for this job get no row; a
                    // null result counts as no exempt devices.
                    String selectExemptDevices = "SELECT DISTINCT DEVICE_ID " +
                                                    "FROM ACTIVE_JOB_HISTORY " +
                                                    "WHERE JOB_ID=" + jobID;
                    ArrayList xList = dbRequest.processIdList(selectExemptDevices);
                    if (xList == null) xList = new ArrayList();

                    // Targets are chosen in this order: ALL_DEVICES 'T' takes devices of the
                    // class, otherwise a GROUP_NAME takes the group's devices of that class,
                    // otherwise a CONNECTION_QUERY_ID takes the devices its query matches. A job
                    // with none of these gets no rows.
                    if (allDevices.equals("T")) {
                        DMRASTraceLogger.debug(className, "addJobNotificationRecords",
                                2, "This job is for all devices" +
                                " of the device class " + jobID);
                        String selectAllDevices = "SELECT DEVICE_ID FROM DEVICE WHERE " +
                                                  "DEVICE_CLASS_ID" +
                                                  "=" +dcID;
                        // Scope EXISTING keeps only devices created no later than the job's
                        // SUBMITTED_TIME; scope BOTH takes every device of the class present now.
                        if (targetScope.equals("EXISTING")) {
                            selectAllDevices += " AND CREATION_TIMESTAMP <= " 
                                + processDate(subDate);
                        }
                        
                        //Get list of all devices
                        ArrayList allDeviceList = dbRequest.processIdList(selectAllDevices);
                        
                        // A null device list skips this job, so no batch is run for it.
                        if (allDeviceList == null) {
                            DMRASTraceLogger.debug(className, "addJobNotificationRecords",
                                    2, "This job has" +
                                    " no devices to notify: " + jobID);
                            continue;
                        }
                        
                        //Add entries for devices that are not exempt
                        for (int z = 0; z < allDeviceList.size(); z++) {
                            Long dID = (Long) allDeviceList.get(z);
                            if (!xList.contains(dID)) {
                                String insertThis = insertSQL + dID + ")";
                                batchSQL.add(insertThis);
                            }
                        }
                    } else if (groupName != null) {
                        DMRASTraceLogger.debug(className, "addJobNotificationRecords",
                                2, "This job is" + 
                                " for a group: " + jobID);
                        ArrayList groupDevices = DM_SubmittedJob.determineDevicesForGroup(groupName,dcID);
                        
                        if (groupDevices == null) groupDevices = new ArrayList();
                        
                        //For devices that can be located, add entries
                        for (int z = 0; z < groupDevices.size(); z++) {
                            Long dID = (Long) groupDevices.get(z);
                            if (!xList.contains(dID)) {
                                String insertThis = insertSQL + dID + ")";
                                batchSQL.add(insertThis);
                            } 
                        }
                    } else if (cQueryID != null) {
                        ArrayList connectionDevices = QueryParser.getDeviceIDsFromJobQuery(cQueryID,dcID);
                        if (connectionDevices == null) connectionDevices = new ArrayList();
                        //For devices that can be located, add entries
                        for (int z = 0; z < connectionDevices.size(); z++) {
                            Long dID = (Long) connectionDevices.get(z);
                            if (!xList.contains(dID)) {
                                String insertThis = insertSQL + dID + ")";
                                batchSQL.add(insertThis);
                            } 
                        }
                    }
                    
                    //Finally do all the batch sql for a job
                    if (batchSQL.size() > 0) {
                        //Large batches are processed in chunks of 500 statements
                        int howBig = batchSQL.size();
                        // Batches of up to 500 statements go in one call, and larger ones go in
                        // chunks of 500. For example, 1200 statements are sent as indexes 0 to
                        // 499, then 500 to 999, then the last 200 from 1000 to 1199.
                        if (howBig<=500) {
                            dbRequest.processBatch(batchSQL);
                        } else {
                            ArrayList processArray = new ArrayList();
                            int start = 0;
                            int end = start + 499;
                            while (end < howBig) {
                                for (int z=start; z<=end; z++) {
                                    processArray.add(batchSQL.get(z));
                                }
                                dbRequest.processBatch(processArray);
                                processArray.clear();
                                start = end + 1;
                                end = start + 499;
                            }
                            if (start <= howBig) {
                                for (int z=start;z < howBig;z++) {
                                    processArray.add(batchSQL.get(z));
                                }
                                dbRequest.processBatch(processArray);
                            }
                        }
                    }
                }
                
                // Update the LAST_EVALUATED_TIMESTAMP to the current DB timestamp
                try {
                    // A failure of this update alone is printed and leaves the old bound in place,
                    // so the same window is searched again on the next poll.
                    if(currentDatabaseTimestamp != null) {
                        String sql = "UPDATE NOTIFICATION_POLLING_LOCK SET LAST_EVALUATED_TIMESTAMP = ";
                        sql += "" + processDate(currentDatabaseTimestamp);

                        dbRequest.processUpdate(sql);
                    }
                } catch (DMCommonException ex) {
                    System.out.println("NotificationManager.addJobNotificationRecords update last evaluated timestamp failed:");
                    ex.printStackTrace();
                }
            } catch (Exception e) {
                System.out.println("NotificationManager.addJobNotificationRecords failed:");
                e.printStackTrace();
            } finally {
                myLock.unlock();
            }
        }
        
        /**
         * Formats a Date in GMT as a JDBC timestamp escape of the form {ts 'yyyy-MM-dd HH:mm:ss'}
         * for direct use in SQL text; the argument is cast to Date, so a value of any other type
         * throws ClassCastException.
         */
        private String processDate(Object value) {
            SimpleDateFormat formatter =
                new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
            formatter.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
            String dval = "{ts '" + formatter.format( (Date)value )  + "'}";
            return(dval);
        }

        /**
         * Returns the elements of deviceList1 that also occur in deviceList2, in deviceList1's
         * order, with any duplicates from deviceList1 kept. Each contains call scans deviceList2,
         * so the cost grows with the product of the two sizes.
         */
        private ArrayList mergeDeviceLists(ArrayList deviceList1, ArrayList deviceList2) {
            //Determine the set of devices that overlaps between these two 
            ArrayList results = new ArrayList();
            for (int x=0;x<deviceList1.size();x++) {
                Object device = deviceList1.get(x);
                if(deviceList2.contains(device)) {
                    results.add(device);
                }
            }
            return(results);
        }
    }

    /**
     * One device class assigned to a provider, together with that registration's suppression flag;
     * one entry of deviceClassIDToProvider.
     */
    private static class Provider {
        NotificationProvider provider;
        Long deviceClassID;
        boolean doSuppression;
        Provider(NotificationProvider provider, Long deviceClassID, boolean doSuppression) {
            this.provider = provider;
            this.deviceClassID =  deviceClassID;
            this.doSuppression =  doSuppression;
        };
    }

    /**
     * Everything needed to send or resend a notification. The copy kept in notificationIDToRequest
     * carries the caller's listener, while the copy notifyInternal puts on a queue carries
     * manager.
     */
    private static class Request {
        Long notificationID;
        NotificationMessage message;
        DeviceJobIDArray deviceJobIDs;
        String notificationType;
        NotificationStatusListener listener;
        Request(Long notificationID, NotificationMessage message,
                DeviceJobIDArray deviceJobIDs, String notificationType,
                NotificationStatusListener listener) {
            this.notificationID = notificationID;
            this.message = message;
            this.deviceJobIDs = deviceJobIDs;
            this.notificationType = notificationType;
            this.listener = listener;
        };
        public String toString() {
            String str = "";
            str += "[notificationID: " + notificationID;
            str+= " notificationMsg: " + message;
            str+= " devicdJobIDs: " + deviceJobIDs;
            str+= " notificationType: " + notificationType;
            str+= " notificationStatusListner: " + listener.getClass().getName() + "]";
            return str;
        }
    }

    /**
     * Worker for one notification type's Queue; its constructor starts the thread at once. run()
     * drains the queue in batches until dequeue returns an empty list, which also makes the queue
     * start a new worker on its next enqueue.
     */
    private static class NotifyThread implements Runnable {

        private Queue queue;

        NotifyThread(Queue queue) {
            this.queue = queue;
            new Thread(this).start();
        }

        /**
         * For each Request it loads the notification attributes of the target devices from
         * DEVICE_NOTIFICATION and decrypts each value. It builds one NotificationTarget per
         * device, with its job IDs and a code per job, and passes all targets with the message to
         * the queue's handler, naming manager as the status listener. A DMAPIException skips only
         * the current request.
         */
        public void run() {
            DMRASTraceLogger.debug(this, "run", 2,
                                   "NotifyThread.run() start");
            ArrayList elements = queue.dequeue();
            while (elements.size() > 0) {
                DMRASTraceLogger.debug(this, "run", 2,
                                       "got " + elements.size() +
                                       " notify queue elements: " + elements.toString());
                for (int i = 0; i < elements.size(); i++) {
                    try {
                        Request request = (Request)elements.get(i);
                        Long[] deviceIDs = request.deviceJobIDs.getDeviceIDs();
                        ArrayList targetList = new ArrayList();
                        HashMap deviceAttributes = new HashMap();
                        ArrayList selection = new ArrayList();
                        selection.add("DEVICE_ID");
                        selection.add("ATTRIBUTE_NAME");
                        selection.add("ATTRIBUTE_VALUE");
                        StringBuffer deviceIDList;
                        // Splits the device IDs into IN lists of at most MAX_ELEMENTS_IN_WHERE.
                        // For 2000 IDs, 2000 / 990 = 2 with remainder 20, giving three reads of
                        // 990, 990 and 20 IDs. For 1980 IDs the remainder is 0, so it is set to
                        // 990 and two full reads follow. Zero IDs give no read at all.
                        int numOfSelects = deviceIDs.length / MAX_ELEMENTS_IN_WHERE;
                        int remainder = deviceIDs.length % MAX_ELEMENTS_IN_WHERE;

                        if (remainder > 0)
                            numOfSelects++;
                        else
                            remainder = MAX_ELEMENTS_IN_WHERE;

                        int numOfDeviceIDs = 0;
                        int at = 0;
                        // `at` advances through deviceIDs across all reads, so each ID is used
                        // once; the last read takes `remainder` IDs and every earlier read takes a
                        // full MAX_ELEMENTS_IN_WHERE.
                        for (int t = 1; t <= numOfSelects; t++) {
                            if (t == numOfSelects)
                                numOfDeviceIDs = remainder;
                            else
                                numOfDeviceIDs = MAX_ELEMENTS_IN_WHERE;

                            // The device IDs are split over several selects to bound
                            // the number of elements in the WHERE clause.
                            deviceIDList = new StringBuffer("(").append(deviceIDs[at++]);
                            for (int j = 1; j < numOfDeviceIDs; j++)
                                deviceIDList.append(", ").append(deviceIDs[at++]);
                            deviceIDList.append(")");

                            DMRASTraceLogger.debug(this, "run",
                                                   2,
                                                   "device ID list = " + deviceIDList);

                            String where = "WHERE DEVICE_ID IN " + deviceIDList;
                            ArrayList results = DM_API.read("DEVICE_NOTIFICATION",
                                                            selection, where, null, -1);
                            if (results != null && results.size() > 0) {
                                for (int j = 0; j < results.size(); j++) {
                                    HashMap result = (HashMap)results.get(j);
                                    Long deviceID = (Long)result.get("DEVICE_ID");
                                    String attributeName = (String)result.get("ATTRIBUTE_NAME");
                                    String attributeValue = (String)result.get("ATTRIBUTE_VALUE");
                                    // just set the decrypted value
                                    attributeValue =
                                        CipherUtils.decryptString(attributeValue);
                                    
                                    // Attributes are collected per device across all reads; a
                                    // later row with the same attribute name for a device
                                    // overwrites the earlier value.
                                    HashMap attributes = (HashMap)deviceAttributes.get(deviceID);
                                    if (attributes == null) {
                                        attributes = new HashMap();
                                        deviceAttributes.put(deviceID, attributes);
                                    }
                                    attributes.put(attributeName, attributeValue);
                                }
                            }
                        }
                        // Only devices with at least one DEVICE_NOTIFICATION row become targets,
                        // so a device without attributes receives nothing from this request.
                        Iterator iterator = deviceAttributes.keySet().iterator();
                        while (iterator.hasNext()) {
                            Long deviceID = (Long)iterator.next();
                            Long[] jobIDs = request.deviceJobIDs.getJobIDs(deviceID);
                            int[] retries = new int[jobIDs.length];
                            for (int j = 0; j < jobIDs.length; j++) {
                                Object trackedID;
                                synchronized (NotificationManager.class) {
                                    trackedID = deviceJobIDToNotificationID.get
                                        (new DeviceJobID(deviceID, jobIDs[j]));
                                }
                                // Each job of a device gets code 13 when its device job is present
                                // in deviceJobIDToNotificationID and 11 otherwise; StatusThread
                                // reads per-job codes from statuses and acts only on 12 and 14.
                                if (trackedID != null) {
                                    retries[j] = 13;
                                } else {
                                    retries[j] = 11;
                                }
                            }
                            NotificationTarget target = new NotificationTarget(request.notificationID,
                                                                               deviceID, jobIDs,
                                                                               retries, (HashMap)deviceAttributes.get(deviceID));
                            targetList.add(target);
                        }
                        if (targetList.size() > 0) {
                            NotificationTarget[] targetArray = new NotificationTarget[targetList.size()];
                            for (int j = 0; j < targetList.size(); j++)
                                targetArray[j] = (NotificationTarget)targetList.get(j);
                            // Naming manager as the listener routes the handler's status arrays
                            // back through receiveStatus and from there to the status queue.
                            queue.handler.notify(request.message, targetArray, manager);
                        }
                    } catch (DMAPIException e) {
                        System.out.println("NotificationManager.NotifyThread.run: exception");
                        e.printStackTrace();
                    }
                }
                elements = queue.dequeue();
            }
            DMRASTraceLogger.debug(this, "run", 2,
                                   "NotifyThread.run() end");
        }
    }

    /**
     * Drains statusQueue, where each element is a NotificationStatus[] that came through
     * receiveStatus. Statuses are grouped by the listener of the Request stored under their
     * notification ID, and each listener receives its own array. The per-job codes then update
     * JOB_NOTIFICATION and the tracking map.
     */
    private static class StatusThread implements Runnable {

        private Queue queue;

        StatusThread(Queue queue) {
            this.queue = queue;
            new Thread(this).start();
        }

        public void run() {
            DMRASTraceLogger.debug(this, "run", 2,
                                   "StatusThread.run() start");
            ArrayList elements = queue.dequeue();

            while (elements.size() > 0) {
                DMRASTraceLogger.debug(this, "run", 2,
                                       "got " + elements.size() + " status queue elements");
                for (int i = 0; i < elements.size(); i++) {
                    NotificationStatus[] statusArray = (NotificationStatus[])elements.get(i);

                    // divide the status in this array into smaller arrays
                    // each of which serves a single listener
                    HashMap listeners = new HashMap();
                    // Statuses whose notification ID has no stored Request are dropped here, so
                    // they reach neither a listener nor the database.
                    for (int j = 0; j < statusArray.length; j++) {
                        Request request;
                        synchronized (NotificationManager.class) {
                            request = (Request)notificationIDToRequest.get
                                                   (statusArray[j].getNotificationID());
                        }
                        // A null listener, from notify called without one, is a valid HashMap key,
                        // so its statuses still reach the database updates below even though no
                        // receiveStatus call is made for them.
                        if (request != null) {
                            ArrayList statusList = (ArrayList)listeners.get(request.listener);
                            if (statusList == null) {
                                statusList = new ArrayList();
                                listeners.put(request.listener, statusList);
                            }
                            statusList.add(statusArray[j]);
                        }
                    }

                    // process each status array
                    Iterator iterator = listeners.keySet().iterator();
                    while (iterator.hasNext()) {
                        NotificationStatusListener listener = (NotificationStatusListener)iterator.next();
                        ArrayList statusList = (ArrayList)listeners.get(listener);
                        statusArray = new NotificationStatus[statusList.size()];
                        for (int j = 0; j < statusList.size(); j++)
                            statusArray[j] = (NotificationStatus)statusList.get(j);
                        if (listener != null)
                            listener.receiveStatus(statusArray);

                        // batch update of notify count
                        String sql;
                        ArrayList sqlStatements = new ArrayList();
                        for (int j = 0; j < statusArray.length; j++) {
                            Long notificationID = statusArray[j].getNotificationID();
                            Long deviceID = statusArray[j].getDeviceID();
                            Long[] jobIDs = statusArray[j].getJobIDs();
                            int[] retries = statusArray[j].getRetries();

                            for (int k = 0; k < retries.length; k++) {
                                DeviceJobID deviceJobID =
                                    new DeviceJobID(deviceID, jobIDs[k]);
                                // Only codes 12 and 14 act. Both stop tracking the device job, and
                                // 12 also queues a statement setting NOTIFY_COUNT to -1. Every
                                // other code leaves the row and the map unchanged.
                                switch (retries[k]) {
                                    case 12:
                                        // reset the notification count to -1 to get notifications again.
                                        sql = "UPDATE JOB_NOTIFICATION SET NOTIFY_COUNT = -1 WHERE " +
                                              "JOB_ID = " + jobIDs[k] + " AND " +
                                              "DEVICE_ID = " + deviceID;
                                        sqlStatements.add(sql);
                                        // falls through to remove the notification ID association
                                    case 14: // clean up
                                        synchronized (NotificationManager.class) {
                                            deviceJobIDToNotificationID.remove(deviceJobID);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        // Each listener's updates go in one batch; a failure is printed and the
                        // next listener's statuses are still handled.
                        if (sqlStatements.size() > 0) {
                            try {
                                DBRequest dbReq = new DBRequest();
                                dbReq.processBatch(sqlStatements);
                            } catch (DMCommonException e) {
                                System.out.println("NotificationManager.StatusThread.run: exception");
                                e.printStackTrace();
                            }
                        }
                    }
                }
                elements = queue.dequeue();
            }
            DMRASTraceLogger.debug(this, "run", 2,
                                   "StatusThread.run() end");
        }
    }

    /**
     * Drains logQueue, filled by logStatus. For each status it trims the device's older rows and
     * then writes one NOTIFICATION_STATUS row with the status text, message key and parameters. A
     * DMAPIException skips only that status.
     */
    private static class LogThread implements Runnable {

        private Queue queue;

        LogThread(Queue queue) {
            this.queue = queue;
            new Thread(this).start();
        }

        public void run() {
            DMRASTraceLogger.debug(this, "run", 2,
                                   "LogThread.run() start");
            ArrayList elements = queue.dequeue();
            while (elements.size() > 0) {
                DMRASTraceLogger.debug(this, "run", 2,
                                       "got " + elements.size() + " log queue elements: " +
                                       elements.toString());
                for (int i = 0; i < elements.size(); i++) {
                    try {
                        NotificationStatus status = (NotificationStatus)elements.get(i);
                        int statusCode = status.getStatus();
                        String statusString = "NS_UNKNOWN";
                        // Any code outside 1 to 4 is stored as NS_UNKNOWN.
                        switch (statusCode) {
                            case 1:
                                statusString = "NS_DELIVERED";
                                break;
                            case 2:
                                statusString = "NS_SUBMITTED";
                                break;
                            case 3:
                                statusString = "NS_FAILED_RETRY";
                                break;
                            case 4:
                                statusString = "NS_FAILED_NO_RETRY";
                                break;
                            default:
                                break;
                        }

                        // delete old records before adding a new one so that only
                        // the latest few status records per device are kept
                        ArrayList selection = new ArrayList();
                        selection.add("LAST_MODIFIED");
                        String where = "WHERE " + "DEVICE_ID" + " = " +
                                       status.getDeviceID();
                        String sort = "LAST_MODIFIED";
                        ArrayList results = DM_API.read("NOTIFICATION_STATUS",
                                                        selection, where, sort, -1);
                        // Keeps the newest four rows before the insert, so at most five exist
                        // afterwards. With six rows r0 to r5 in ascending LAST_MODIFIED order,
                        // index 6 - 4 = 2 makes r2 the cutoff. r0 and r1, being strictly older,
                        // are deleted, leaving r2 to r5 plus the new row; rows with exactly the
                        // cutoff time are kept.
                        if (results != null && results.size() > 4) {
                            HashMap result = (HashMap)results.get(results.size() - 4);
                            Date lastModified = (Date)result.get("LAST_MODIFIED");
                            where = where + " AND LAST_MODIFIED < " +
                                    generateDateString(lastModified);
                            DM_API.delete("NOTIFICATION_STATUS", where);
                        }

                        // MESSAGE_KEY and MESSAGE_PARMS are stored only when present, and the
                        // parameters are copied from the array into a list for DM_API.insert.
                        HashMap record = new HashMap();
                        record.put("DEVICE_ID", status.getDeviceID());
                        record.put("NOTIFICATION_STATUS", statusString);
                        String messageKey = status.getMessageKey();
                        if (messageKey != null)
                            record.put("MESSAGE_KEY", messageKey);
                        Object[] messageParms = status.getMessageParms();
                        if (messageParms != null && messageParms.length > 0) {
                            ArrayList parms = new ArrayList();
                            for (int j = 0; j < messageParms.length; j++)
                                parms.add(messageParms[j]);
                            record.put("MESSAGE_PARMS", parms);
                        }
                        DM_API.insert("NOTIFICATION_STATUS", record);
                    } catch (DMAPIException e) {
                        System.out.println("NotificationManager.LogThread.run: exception");
                        e.printStackTrace();
                    }
                }
                elements = queue.dequeue();
            }
            DMRASTraceLogger.debug(this, "run", 2,
                                   "LogThread.run() end");
        }
    }

    /**
     * Work queue whose worker thread is started on demand. A set handler makes it a notification
     * queue served by NotifyThread; otherwise status picks StatusThread (true) or LogThread
     * (false). processing tells whether a worker is live, and only the worker clears it, when it
     * dequeues an empty list. Both methods share one lock, so an enqueue that follows then sees
     * false and starts a fresh worker, and no element is left waiting with no worker.
     */
    private static class Queue {
        NotificationHandler handler = null;
        private boolean status = false;
        private ArrayList elements = new ArrayList();
        private volatile boolean processing = false;
        Queue(NotificationHandler handler) {
            this.handler = handler;
        }
        Queue(boolean status) {
            this.status = status;
        }
        synchronized void enqueue(Object queueElement) {
            elements.add(queueElement);
            if (!processing) {
                if (handler != null)
                    new NotifyThread(this);
                else if (status)
                    new StatusThread(this);
                else
                    new LogThread(this);
                processing = true;
            }
        }
        /**
         * Hands the worker everything queued so far and starts a new list, so enqueue never waits
         * while the worker handles a batch.
         */
        synchronized ArrayList dequeue() {
            ArrayList temp = elements;
            elements = new ArrayList();
            if (temp.size() == 0)
                processing = false;
            return temp;
        }
    }

    /**
     * Private so that init creates the single instance held in manager.
     */
    private NotificationManager() {}

    // doubles single quotes so that a value can be embedded in a quoted SQL literal
    private static String escapeQuotes(String value) {
        if (value == null)
            return null;
        // For example, O'Brien becomes O''Brien inside a quoted literal; null is returned as is,
        // and concatenation then writes it as the text null.
        return value.replace("'", "''");
    }

    /**
     * After one successful run, later calls return at once. It builds a Queue for each handler
     * listed in NOTIFICATION_HANDLER, finds this host's DMS_ID and creates or updates its
     * NOTIFICATION_POLLING row with the poll interval. It then creates the status and log queues
     * and the Processor. Any early return leaves initialized false, so a later call repeats the
     * setup; being static synchronized, it holds the same class lock as notify and the provider
     * methods.
     */
    public static synchronized void init(String hostName, int pollIntervalInSeconds,
                                         int pollNumberOfDeviceJobs) {
        if (initialized)
            return;

        try {

            manager = new NotificationManager();

            ArrayList selection = new ArrayList();
            selection.add("NOTIFICATION_TYPE");
            selection.add("NOTIFICATION_HANDLER_CLASS");
            ArrayList results = DM_API.read
                ("NOTIFICATION_HANDLER", selection, null, null, -1);
            if (results != null && results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    HashMap result = (HashMap)results.get(i);
                    String notificationType = (String)result.get("NOTIFICATION_TYPE");
                    String handlerClassName = (String)result.get("NOTIFICATION_HANDLER_CLASS");
                    try {
                        Class handlerClass = Class.forName(handlerClassName);
                        NotificationHandler handler = (NotificationHandler)handlerClass.newInstance();
                        DMRASTraceLogger.debug(className, "init",
                                               2,
                                               "got an instance of notification handler " +
                                               handlerClassName);
                        // A handler class that cannot be loaded or instantiated is logged and
                        // skipped; its type gets no queue here, and notify tries the table again
                        // when that type is requested.
                        notificationTypeToQueue.put(notificationType, new Queue(handler));
                    } catch (ClassNotFoundException e) {
                        DeviceManagementServerServlet.getMessageLogger().message
                            (4L, manager, "init",
                             "DMS_HANDLERCLASS_NOT_VALID", handlerClassName);
                        e.printStackTrace();
                    } catch (java.lang.InstantiationException e) {
                        DeviceManagementServerServlet.getMessageLogger().message
                            (4L, manager, "init",
                             "DMS_HANDLERCLASS_NOT_VALID", handlerClassName);
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        DeviceManagementServerServlet.getMessageLogger().message
                            (4L, manager, "init",
                             "DMS_HANDLERCLASS_NOT_VALID", handlerClassName);
                        e.printStackTrace();
                    }
                }
            }

            // With no usable handler the method returns before any Processor exists, so providers
            // can still register but nothing polls.
            if (notificationTypeToQueue.size() == 0) {
                DMRASTraceLogger.debug(className, "init",
                                       2,
                                       "no notification handler found, notification disabled");
                return;
            }

            selection = new ArrayList();
            selection.add("DMS_ID");
            // hostName goes through escapeQuotes, and only the first matching DMS_SERVER row is
            // read.
            String where = "WHERE DMS_HOSTNAME = '" + escapeQuotes(hostName) + "'";
            results = DM_API.read("DMS_SERVER", selection, where, null, 1);
            if (results == null || results.size() == 0) {
                System.out.println("NotificationManager.init: failed, no DMS_ID " +
                                   "found for " + hostName);
                return;
            } else {
                HashMap result = (HashMap)results.get(0);
                Long serverID = (Long)result.get("DMS_ID");
                // create or update the polling record of this server
                String sql = "SELECT POLLING_INTERVAL FROM NOTIFICATION_POLLING " +
                             "WHERE DMS_ID = " + serverID;
                DBRequest dbReq = new DBRequest();
                results = dbReq.processSelect(sql, 1);
                // A new polling row names this server as its own poller (POLLING_DMS_ID equal to
                // DMS_ID), which updatePollingRecord treats as no takeover. An existing row has
                // its interval updated only when it differs, e.g. stored 300 and requested 600.
                if (results == null || results.size() == 0) {
                    sql = "INSERT INTO NOTIFICATION_POLLING " +
                          "(DMS_ID, POLLING_INTERVAL, POLLING_DMS_ID) " +
                          "VALUES (" + serverID + ", " + pollIntervalInSeconds + ", " +
                          serverID + ")";
                    int rc = dbReq.processInsert(sql);
                    if (rc == 0) {
                        System.out.println("NotificationManager.init: failed, unable to " +
                                       "create polling record for " + hostName);
                        return;
                    }
                } else {
                    result = (HashMap)results.get(0);
                    Long pollingInterval = (Long)result.get("POLLING_INTERVAL");
                    if (pollingInterval.longValue() != pollIntervalInSeconds) {
                        sql = "UPDATE NOTIFICATION_POLLING " +
                              "SET POLLING_INTERVAL = " + pollIntervalInSeconds + " " +
                              "WHERE DMS_ID = " + serverID;
                        dbReq.processUpdate(sql);
                    }
                }

                statusQueue = new Queue(true);
                logQueue = new Queue(false);
                processor = new Processor
                    (serverID, pollIntervalInSeconds, pollNumberOfDeviceJobs);
                // Polling starts here only if providers registered before init; otherwise the
                // first addNotificationProvider call starts it.
                if (providerToDeviceClassIDs.size() > 0)
                    processor.start();
                initialized = true;
            }
        } catch (DMAPIException e) {
            System.out.println("NotificationManager.init: failed, exception");
            e.printStackTrace();
        } catch (DMCommonException e) {
            System.out.println("NotificationManager.init: failed, exception");
            e.printStackTrace();
        }
    }

    /**
     * Registers by device class name with suppression on.
     */
    public static synchronized boolean addNotificationProvider
                                           (NotificationProvider provider, String[] deviceClassNames) {
        return addNotificationProvider(provider, deviceClassNames, true);
    }

    /**
     * Resolves the names to IDs with one DEVICE_CLASS read and delegates to the ID variant. Names
     * that are not found are printed and ignored while the names that are found still register. It
     * returns false only for missing parameters, when no name matches, or when the read throws.
     */
    public static synchronized boolean addNotificationProvider
                                           (NotificationProvider provider, String[] deviceClassNames,
                                            boolean doSuppression) {
        if (provider == null || deviceClassNames == null || deviceClassNames.length == 0) {
            System.out.println
                ("NotificationManager.addNotificationProvider: failed, null parameter");
            return false;
        }

        try {
            ArrayList selection = new ArrayList();
            selection.add("DEVICE_CLASS_ID");
            selection.add("DEVICE_CLASS_NAME");
            // Builds the IN list with each name escaped, e.g. names A and B'x give ('A', 'B''x').
            StringBuffer deviceClassList = new StringBuffer("('").append(escapeQuotes(deviceClassNames[0]));
            for (int i = 1; i < deviceClassNames.length; i++) {
                deviceClassList.append("', '").append(escapeQuotes(deviceClassNames[i]));
            }
            deviceClassList.append("')");
            DMRASTraceLogger.debug(className, "addNotificationProvider",
                                   2,
                                   "device class list = " + deviceClassList);
            String where = "WHERE " + "DEVICE_CLASS_NAME" +
                               " IN " + deviceClassList;
            ArrayList results = DM_API.read("DEVICE_CLASS", selection, where, null, -1);
            if (results == null || results.size() == 0) {
                System.out.println("NotificationManager.addNotificationProvider: " +
                                   "failed, no device class found");
                return false;
            } else {
                Long[] deviceClassIDs = new Long[results.size()];
                for (int i = 0; i < results.size(); i++) {
                    HashMap result = (HashMap)results.get(i);
                    deviceClassIDs[i] = (Long)result.get("DEVICE_CLASS_ID");
                }

                // Missing names are reported only when fewer rows came back than names were given.
                if (results.size() < deviceClassNames.length) {
                    HashMap classFound = new HashMap();
                    for (int i = 0; i < results.size(); i++) {
                        HashMap result = (HashMap)results.get(i);
                        classFound.put(result.get("DEVICE_CLASS_NAME"), PRESENT);
                    }
                    for (int i = 0; i < deviceClassNames.length; i++) {
                        if (classFound.get(deviceClassNames[i]) == null) {
                            System.out.println
                                ("NotificationManager.addNotificationProvider: " +
                                 "device class " + deviceClassNames[i] +
                                 " not found, ignored");
                        }
                    }
                }

                return addNotificationProvider(provider, deviceClassIDs, doSuppression);
            }
        } catch (DMAPIException e) {
            System.out.println
                ("NotificationManager.addNotificationProvider: failed, exception");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The default is to turn on suppression to filter the job_notification
     * records with overlapping targets.
     */
    public static synchronized boolean addNotificationProvider
                                           (NotificationProvider provider, Long[] deviceClassIDs) {
        // Registers by device class ID with suppression on.
        return addNotificationProvider(provider, deviceClassIDs, true);
    }

    /**
     * DMS applications register a NotificationProvider instance to receive
     * notification requests for jobs of the specified device classes.
     * If a device class is handled by multiple providers, only the first
     * one registered will get notification for that device class.
     **/
    public static synchronized boolean addNotificationProvider
                                           (NotificationProvider provider, Long[] deviceClassIDs,
                                            boolean doSuppression) {
        // Any earlier registration of the same provider is removed first, so registering again
        // replaces it. Each device class is added only if no Provider entry covers it yet, so a
        // class owned by another provider stays with that one. The full ID array is still stored
        // for this provider.
        if (provider == null || deviceClassIDs == null || deviceClassIDs.length == 0) {
            System.out.println
                ("NotificationManager.addNotificationProvider: failed, null parameter");
            return false;
        } else {
            DMRASTraceLogger.debug(className, "addNotificationProvider",
                                   2,
                                   "number of device classes = " + deviceClassIDs.length +
                                   ", doSuppression = " + doSuppression);
        }

        removeNotificationProvider(provider);

        providerToDeviceClassIDs.put(provider, deviceClassIDs);

        synchronized(deviceClassIDToProvider) {
            for (int i = 0; i < deviceClassIDs.length; i++) {
                boolean exists = false;
                for (int j = 0; j < deviceClassIDToProvider.size(); j++) {
                    Provider aProvider = (Provider)deviceClassIDToProvider.get(j);
                    if (aProvider != null) {
                        if (aProvider.deviceClassID.equals(deviceClassIDs[i])) {
                            exists = true;
                            break;
                        }
                    }
                }
                if (!exists)
                    deviceClassIDToProvider.add(new Provider(provider, deviceClassIDs[i], doSuppression));
                else
                    System.out.println("NotificationManager.addNotificationProvider: " +
                                       "device class " + deviceClassIDs[i] + " already " +
                                       "registered by a provider, ignored");
            }
        }

        // The poller starts when this is the only registered provider and init has created it;
        // start() does nothing while a thread is set. If the removal above stopped the poller
        // because this provider was the only one, this call starts a new thread, and the old
        // thread leaves its loop at its next identity check.
        if (processor != null && providerToDeviceClassIDs.size() == 1)
            processor.start();

        return true;
    }

    /**
     * Removes the provider's entries that match both device class and provider, and stops the
     * poller when no provider is left. Entries for classes owned by another provider stay, and an
     * unknown provider changes nothing.
     */
    public static synchronized void removeNotificationProvider(NotificationProvider provider) {
        if (provider == null) {
            return;
        }

        Long[] deviceClassIDs = (Long[]) providerToDeviceClassIDs.remove(provider);
        if (deviceClassIDs != null) {
            synchronized(deviceClassIDToProvider) {
                for (int i = 0; i < deviceClassIDs.length; i++) {
                    for (int j = 0; j < deviceClassIDToProvider.size(); j++) {
                        Provider aProvider = (Provider)deviceClassIDToProvider.get(j);
                        if (aProvider != null) {
                            if (aProvider.deviceClassID.equals(deviceClassIDs[i]) &&
                                aProvider.provider.equals(provider)) {
                                deviceClassIDToProvider.remove(j);
                                break;
                            }
                        }
                    }
                }
            }

            if (processor != null && providerToDeviceClassIDs.size() == 0)
                processor.stop();
        }
    }

    /**
     * notify without a listener; StatusThread still applies these statuses to JOB_NOTIFICATION but
     * passes them to no listener.
     */
    public static synchronized Long notify(NotificationMessage message,
                                           DeviceJobID[] deviceJobs, String notificationType) {
        return notify(message, deviceJobs, notificationType, null);
    }

    /**
     * Returns the new notification ID, or null when init has not succeeded, a parameter is
     * missing, or no handler can be loaded for the type. On success the Request is stored under
     * the ID for later retries and status routing, and it is queued for the type's NotifyThread.
     */
    public static synchronized Long notify(NotificationMessage message, DeviceJobID[]
                                           deviceJobs, String notificationType,
                                           NotificationStatusListener listener) {
        DMRASTraceLogger.debug(className, "notify", 2,
                               "notify()");

        if (!initialized)
            return null;

        if (message == null || deviceJobs == null || deviceJobs.length == 0 ||
            notificationType == null) {
            System.out.println("NotificationManager.notify: failed, null parameter");
            return null;
        }

        // A type missing from notificationTypeToQueue is looked up in NOTIFICATION_HANDLER, and
        // its loaded handler gets a new queue; if the lookup or loading fails, notify returns
        // null.
        Queue queue = (Queue)notificationTypeToQueue.get(notificationType);
        if (queue == null) {
            NotificationHandler handler = null;
            try {
                ArrayList selection = new ArrayList();
                selection.add("NOTIFICATION_HANDLER_CLASS");
                String where = "WHERE NOTIFICATION_TYPE = '" +
                               escapeQuotes(notificationType) + "'";
                ArrayList results =
                    DM_API.read("NOTIFICATION_HANDLER", selection, where, null, 1);
                if (results == null || results.size() == 0) {
                    System.out.println("NotificationManager.notify: failed, notification " +
                                       "type " + notificationType + " not found");
                    return null;
                }

                HashMap result = (HashMap)results.get(0);
                String handlerClassName = (String)result.get("NOTIFICATION_HANDLER_CLASS");
                try {
                    Class handlerClass = Class.forName(handlerClassName);
                    handler = (NotificationHandler)handlerClass.newInstance();
                    DMRASTraceLogger.debug(className, "notify",
                                           2,
                                           "got an instance of notification handler " +
                                           handlerClassName);
                    notificationTypeToQueue.put(notificationType, new Queue(handler));
                } catch (ClassNotFoundException e) {
                    DeviceManagementServerServlet.getMessageLogger().message
                        (4L, manager, "notify",
                         "DMS_HANDLERCLASS_NOT_VALID", handlerClassName);
                    e.printStackTrace();
                } catch (java.lang.InstantiationException e) {
                    DeviceManagementServerServlet.getMessageLogger().message
                        (4L, manager, "notify",
                         "DMS_HANDLERCLASS_NOT_VALID", handlerClassName);
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    DeviceManagementServerServlet.getMessageLogger().message
                        (4L, manager, "notify",
                         "DMS_HANDLERCLASS_NOT_VALID", handlerClassName);
                    e.printStackTrace();
                }
            } catch (DMAPIException e) {
                System.out.println("NotificationManager.notify: failed, notification " +
                                   "type " + notificationType + " exception");
                e.printStackTrace();
            }

            if (handler == null)
                return null;
        }

        Long notificationID = new Long(generateID());
        // Only device jobs already in the map, such as those marked DUMMY_ID by process(), are
        // re-pointed to this ID. Device jobs that are not present are not added, so NotifyThread
        // flags them 11 rather than 13.
        for (int i = 0; i < deviceJobs.length; i++) {
            if (deviceJobIDToNotificationID.get(deviceJobs[i]) != null) {
                deviceJobIDToNotificationID.put(deviceJobs[i], notificationID);
            }
        }
        DeviceJobIDArray deviceJobIDs = new DeviceJobIDArray(deviceJobs);
        Request request = new Request(notificationID, message, deviceJobIDs,
                                      notificationType, listener);
        // The stored Request keeps the caller's listener, while the one put on the queue is a
        // separate Request that names manager.
        notificationIDToRequest.put(notificationID, request);
        notifyInternal(notificationID, message, deviceJobIDs, notificationType);
        return notificationID;
    }

    /**
     * Expects the type to have a queue already. notify creates it before calling, and process()
     * passes the types of stored Requests, which notify stores only once the queue exists.
     */
    private static void notifyInternal(Long notificationID,
                                       NotificationMessage message,
                                       DeviceJobIDArray deviceJobIDs,
                                       String notificationType) {
        DMRASTraceLogger.debug(className, "notifyInternal",
                               2,
                               "internal notify()");
        Queue notifyQueue = (Queue)notificationTypeToQueue.get(notificationType);
        Request request = new Request(notificationID, message,
                                      deviceJobIDs, notificationType, manager);
        notifyQueue.enqueue(request);
    }

    /**
     * Generate an ID using current date and time. Check to make sure
     * no duplicate is generated.
     **/
    private static long generateID() {
        // Uses the wall clock in milliseconds but never returns a value at or below the previous
        // one. For example, two calls in millisecond 1000 return 1000 and 1001, and a clock that
        // steps back still yields lastID + 1. Its only caller, notify, holds the class lock, so
        // lastID is never updated by two threads at once.
        long newID = new Date().getTime();
        if (newID <= lastID)
            newID = lastID + 1;
        lastID = newID;
        return newID;
    }

    /**
     * Formats the date without shifting it.
     */
    private static String generateDateString(Date date) {
        return generateDateString(date, 0, 0);
    }

    /**
     * Adds addAmount units of field to the date, then formats it in GMT as a JDBC {ts '...'}
     * literal for SQL text. A zero or negative amount leaves the date unchanged, so an interval of
     * 0 minutes gives the base time itself.
     */
    private static String generateDateString(Date date, int field, int addAmount) {
        GregorianCalendar temp = new GregorianCalendar();
        temp.setTime(date);
        if (addAmount > 0)
            temp.add(field, addAmount);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return "{ts '" + formatter.format(temp.getTime()) + "'}";
    }

    /**
     * notification handlers and providers call this method to log status
     * into database.
     **/
    public static void logStatus(NotificationStatus status) {
        // Drops the status when init has not succeeded, since logQueue is then null, or when
        // status is null; otherwise LogThread writes it later on its own thread.
        if (!initialized)
            return;

        if (status != null)
            logQueue.enqueue(status);
    }

    /**
     * Status callback from handlers, reached because NotifyThread names manager as the listener.
     * For each status with code 2, which LogThread labels NS_SUBMITTED, it stores a
     * MSG_EXPIRE_TIME for every job of that device. That time is the database time plus the
     * handler's getMessageStoredMinutes, and process() holds back further notifications until it
     * passes. The whole array is then queued for StatusThread, even when the update batch failed.
     */
    public void receiveStatus(NotificationStatus[] status) {
        if (status != null && status.length > 0) {
            try {
                Date dbDate = new DBOperation().getDateTime();
                // record when the submitted messages expire
                ArrayList sqlStatements = new ArrayList();
                for (int i = 0; i < status.length; i++) {
                    if (status[i].getStatus() == 2) {
                        int msgStoredMinutes = 0;
                        Request request;
                        synchronized (NotificationManager.class) {
                            request = (Request)notificationIDToRequest.get
                                          (status[i].getNotificationID());
                        }
                        if (request != null) {
                            Queue notifyQueue = (Queue)notificationTypeToQueue.get
                                                             (request.notificationType);
                            if (notifyQueue != null) {
                                msgStoredMinutes = notifyQueue.handler.getMessageStoredMinutes();
                                DMRASTraceLogger.debug(this, "receiveStatus",
                                                       2,
                                                       notifyQueue.handler.getClass() +
                                                       ".getMessageStoredMinutes() returns " +
                                                       msgStoredMinutes);
                            }
                        }

                        // When the handler reports zero or fewer minutes, or the notification ID
                        // has no stored Request, no expiry is set, so the device job can be
                        // notified again at its next due poll.
                        if (msgStoredMinutes > 0) {
                            String msgExpireTime =
                                generateDateString(dbDate, Calendar.MINUTE, msgStoredMinutes);
                            Long deviceID = status[i].getDeviceID();
                            Long[] jobIDs = status[i].getJobIDs();

                            for (int j = 0; j < jobIDs.length; j++) {
                                String sql = "UPDATE JOB_NOTIFICATION SET " +
                                             "MSG_EXPIRE_TIME = " + msgExpireTime + " " +
                                             "WHERE JOB_ID = " + jobIDs[j] + " " +
                                             "AND " + "DEVICE_ID" + " = " + deviceID;
                                sqlStatements.add(sql);
                            }
                        }
                    }
                }

                if (sqlStatements.size() > 0) {
                    DBRequest dbReq = new DBRequest();
                    dbReq.processBatch(sqlStatements);
                }
            } catch (DMCommonException e) {
                System.out.println
                    ("NotificationManager.receiveStatus: exception");
                e.printStackTrace();
            }

            statusQueue.enqueue(status);
        }
    }
}
