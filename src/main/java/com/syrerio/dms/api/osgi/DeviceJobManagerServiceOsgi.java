package com.syrerio.dms.api.osgi;

import com.syrerio.dms.api.APIException;
import com.syrerio.dms.api.AbstractQuery;
import com.syrerio.dms.api.DeviceJob;
import com.syrerio.dms.api.DeviceJobManager;
import com.syrerio.dms.api.DeviceJobManagerService;
import com.syrerio.dms.api.DeviceManagerException;
import com.syrerio.dms.api.Query;
import com.syrerio.dms.api.QueryUtils;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * Implementation of the {@link DeviceJobManagerService} interface for the
 * OSGi environment.
 * @see DeviceJobManagerService
 */
public class DeviceJobManagerServiceOsgi implements DeviceJobManagerService {
    /**
     * Constant string that the class itself never reads.
     */
    public final static String copyright =
        "\n" + "\n" + "(C) Copyright Sample Vendor 2000, 2002\n" + "\n";

    /**
     * Holds no state, so one instance can serve any number of callers.
     */
    public DeviceJobManagerServiceOsgi() {
    }

    /**
     * Creates a new job and assigns it to a device for processing.
     */
    public void createDeviceJob(long jobID, long device_id)
        throws DeviceManagerException {
        // get the default locale
        java.util.Locale locale = java.util.Locale.getDefault();

        // write a trace entry here
        DMRASTraceLogger.entry(
            this,
            "createDeviceJob",
            11,
            "jobID = " + jobID + " device_id = " + device_id + " Locale = " + locale);

        // The locale is set on the APIException before getMessage() is read, so the message text
        // wrapped into the DeviceManagerException is in that locale. Only the message is carried
        // over; the original exception is not attached as a cause.
        try {
            // The default locale is not passed to this manager call; it is used only to localise
            // the error message.
            DeviceJobManager.createDeviceJob(jobID, device_id);
        } catch (APIException e) {
            // tell the exception what locale we're in
            e.setLocale(locale);

            // wrap the API exception into a new service exception
            throw new DeviceManagerException(e.getMessage());
        }
    }

    /**
     * Retrieves the details about the job associated with the given job
     * and device identifiers.
     */
    public DeviceJob getDeviceJob(long jobID, long device_id)
        throws DeviceManagerException {
        // get the default locale
        java.util.Locale locale = java.util.Locale.getDefault();

        // write a trace entry here
        DMRASTraceLogger.entry(
            this,
            "getDeviceJob",
            11,
            "jobID = " + jobID + " device_id = " + device_id + " Locale = " + locale);

        // The default locale is passed to the manager as well as used for the error message, so
        // returned job details and error text share a locale.
        try {
            return DeviceJobManager.getDeviceJob(jobID, device_id, locale);
        } catch (APIException e) {
            // tell the exception what locale we're in
            e.setLocale(locale);

            // wrap the API exception into a new service exception
            throw new DeviceManagerException(e.getMessage());
        }
    }

    /**
     * Retrieves details about job and device pairings that satisfy the given query.
     * <p>
     * If successful, the method returns an array of {@link DeviceJob} objects, each
     * of which describes a job/device pairing that matches the results of the query.
     * If no records satisfy the query, the array is of length zero.
     */
    public DeviceJob[] getDeviceJobsFromQuery(Query queryParm)
        throws DeviceManagerException {
        // get the default locale
        java.util.Locale locale = java.util.Locale.getDefault();

        // write a trace entry here
        DMRASTraceLogger.entry(
            this,
            "getDeviceJobsFromQuery",
            11,
            "queryParm = " + queryParm + " Locale = " + locale);

        // A null queryParm reaches queryParm.getMaxRecords() only after the conversion, so any
        // NullPointerException escapes unwrapped rather than as a DeviceManagerException.
        try {
            // create the query structure
            AbstractQuery query = QueryUtils.convertQueryParmToQuery(queryParm);

            // get the job devices from the query
            DeviceJob[] djobs =
                DeviceJobManager.getDeviceJobsFromQuery(query, queryParm.getMaxRecords(), locale);

            // if nothing was found, return an empty list
            if (djobs == null)
                djobs = new DeviceJob[0];

            // Callers are promised an array, never null; with no matches it has length zero.
            return djobs;
        } catch (APIException e) {
            // tell the exception what locale we're in
            e.setLocale(locale);

            // wrap the API exception into a new service exception
            throw new DeviceManagerException(e.getMessage());
        }
    }

    /**
     * Returns the number of job and device pairings that satisfy the given query.
     */
    public int countDeviceJobsFromQuery(Query queryParm)
        throws DeviceManagerException {
        // get the default locale
        java.util.Locale locale = java.util.Locale.getDefault();

        // write a trace entry here
        DMRASTraceLogger.entry(
            this,
            "countDeviceJobsFromQuery",
            11,
            "queryParm = " + queryParm + " Locale = " + locale);

        // The count applies only the converted query; the record limit used by
        // getDeviceJobsFromQuery is not passed here, so the count can exceed the number of jobs
        // that call returns.
        try {
            // create the query structure
            AbstractQuery query = QueryUtils.convertQueryParmToQuery(queryParm);

            // call the manager to perform the count
            return DeviceJobManager.countDeviceJobsFromQuery(query);
        } catch (APIException e) {
            // tell the exception what locale we're in
            e.setLocale(locale);

            // wrap the API exception into a new service exception
            throw new DeviceManagerException(e.getMessage());
        }
    }

    /**
     * Deletes the given job from the given device.
     */
    public void deleteDeviceJob(long job_id, long device_id)
        throws DeviceManagerException {
        // get the default locale
        java.util.Locale locale = java.util.Locale.getDefault();

        // write a trace entry here
        DMRASTraceLogger.entry(
            this,
            "deleteDeviceJob",
            11,
            "jobID = " + job_id + " device_id = " + device_id + " Locale = " + locale);

        try {
            // Failures are reported only through the wrapped exception; there is no return value
            // to check.
            DeviceJobManager.deleteDeviceJob(job_id, device_id);
        } catch (APIException e) {
            // tell the exception what locale we're in
            e.setLocale(locale);

            // wrap the API exception into a new service exception
            throw new DeviceManagerException(e.getMessage());
        }
    }

    /**
     * Retrieves the status information about a job as an XML element.
     */
    public org.w3c.dom.Element getDeviceJobStatus(long job_id, long device_id)
        throws DeviceManagerException {
        // get the default locale
        java.util.Locale locale = java.util.Locale.getDefault();

        // write a trace entry here
        DMRASTraceLogger.entry(
            this,
            "getDeviceJobStatus",
            11,
            "jobID = " + job_id + " device_id = " + device_id + " Locale = " + locale);

        try {
            // Returns the manager's Element as is, and that includes a null value.
            return (DeviceJobManager
                .getDeviceJobStatusData(job_id, device_id, locale));
        } catch (APIException e) {
            // tell the exception what locale we're in
            e.setLocale(locale);

            // wrap the API exception into a new service exception
            throw new DeviceManagerException(e.getMessage());
        }
    }

    /**
     * Retrieves the status summary of the job and its devices as an XML element.
     */
    public org.w3c.dom.Element getDeviceJobSummary(long job_id)
        throws DeviceManagerException {
        // get the default locale
        java.util.Locale locale = java.util.Locale.getDefault();

        // write a trace entry here
        DMRASTraceLogger.entry(
            this,
            "getDeviceJobSummary",
            11,
            "jobID = " + job_id + " Locale = " + locale);

        try {
            // The summary covers one job across all its devices, so only the job id is given.
            return (DeviceJobManager.getDeviceJobSummary(job_id, locale));
        } catch (APIException e) {
            // tell the exception what locale we're in
            e.setLocale(locale);

            // wrap the API exception into a new service exception
            throw new DeviceManagerException(e.getMessage());
        }
    }

    /**
     * Returns the names of the attributes available for use in a query.
     */
    public java.lang.String[] getQueryAttributeNames()
        throws DeviceManagerException {
        // get the default locale
        java.util.Locale locale = java.util.Locale.getDefault();

        // write a trace entry here
        DMRASTraceLogger.entry(
            this,
            "getQueryAttributeNames",
            11,
            " Locale = " + locale);

        // Unlike the other methods, this call has no try block, so nothing here is caught or
        // localised before it reaches the caller.
        return DeviceJobManager.getQueryAttributeNames();
    }

    /**
     * Returns the possible job completion values.
     */
    public java.lang.String[] getDeviceJobCompletionValues()
        throws DeviceManagerException {
        // get the default locale
        java.util.Locale locale = java.util.Locale.getDefault();

        // write a trace entry here
        DMRASTraceLogger.entry(
            this,
            "getDeviceJobCompletionValues",
            11,
            " Locale = " + locale);

        // As with getQueryAttributeNames, no APIException handling wraps this call.
        return DeviceJobManager.getDeviceJobCompletionValues();
    }

    /**
     * Registers a URL for device job completion notifications
     * for the given job and device.
     */
    public long registerForJobCompletion(long jobID, long device_id,
        java.lang.String url, java.lang.String[] status)
        throws DeviceManagerException {
        // get the default locale
        java.util.Locale locale = java.util.Locale.getDefault();

        // convert the string array into an ArrayList
        ArrayList jobCompStatus;

        // A null or empty array, or one whose first entry is null, becomes an empty list, so later
        // null entries are kept only when the first is non-null. The list is a fresh ArrayList
        // rather than the fixed-size Arrays.asList view, so the manager can add to or remove from
        // it without an UnsupportedOperationException.
        if ((status == null) || (status.length == 0)
            || (status[0] == null))
            jobCompStatus = new ArrayList();
        else
            jobCompStatus = new ArrayList(Arrays.asList(status));

        // write a trace entry here
        DMRASTraceLogger.entry(
            this,
            "registerForJobCompletion",
            11,
            "job_id = "
                + jobID
                + " deviceID = "
                + device_id
                + " url = "
                + url
                + " status = "
                + jobCompStatus
                + " Locale = "
                + locale);

        try {
            // The "completion" kind must match the string used in deregisterForJobCompletion,
            // since both go through the same manager entry points.
            return DeviceJobManager.registerForJobCompletion(
                "completion",
                jobID,
                device_id,
                url,
                jobCompStatus);
        } catch (APIException e) {
            // tell the exception what locale we're in
            e.setLocale(locale);

            // wrap the API exception into a new service exception
            throw new DeviceManagerException(e.getMessage());
        }
    }

    /**
     * Registers a URL for interactive job notifications
     * for the given job and device.
     */
    public long registerInteractiveJob(long jobID, long device_id,
        java.lang.String url, java.lang.String[] status)
        throws DeviceManagerException {
        // get the default locale
        java.util.Locale locale = java.util.Locale.getDefault();

        // convert the string array into an ArrayList
        ArrayList jobCompStatus;

        // Same rule as registerForJobCompletion: null, empty or a null first entry gives an empty
        // list, and a non-empty array is copied into a resizable ArrayList before it is passed on.
        if ((status == null) || (status.length == 0)
            || (status[0] == null))
            jobCompStatus = new ArrayList();
        else
            jobCompStatus = new ArrayList(Arrays.asList(status));

        // write a trace entry here
        DMRASTraceLogger.entry(
            this,
            "registerForInteractiveJob",
            11,
            "job_id = "
                + jobID
                + " deviceID = "
                + device_id
                + " url = "
                + url
                + " status = "
                + jobCompStatus
                + " Locale = "
                + locale);

        try {
            // Interactive registration shares the completion call and differs only in the
            // "interactive" kind string; deregisterInteractiveJob must pass the same string for
            // its registrations to be found.
            return DeviceJobManager.registerForJobCompletion(
                "interactive",
                jobID,
                device_id,
                url,
                jobCompStatus);
        } catch (APIException e) {
            // tell the exception what locale we're in
            e.setLocale(locale);

            // wrap the API exception into a new service exception
            throw new DeviceManagerException(e.getMessage());
        }
    }

    /**
     * Removes the given completion registration request.
     */
    public void deregisterForJobCompletion(long notification_id)
        throws DeviceManagerException {
        // get the default locale
        java.util.Locale locale = java.util.Locale.getDefault();

        // write a trace entry here
        DMRASTraceLogger.entry(
            this,
            "deregisterForJobCompletion",
            11,
            "notification_id = " + notification_id + " Locale = " + locale);

        try {
            // Uses the "completion" kind so that it pairs with registrations made by
            // registerForJobCompletion, not interactive ones.
            DeviceJobManager.deregisterForJobCompletion(
                "completion",
                notification_id);
        } catch (APIException e) {
            // tell the exception what locale we're in
            e.setLocale(locale);

            // wrap the API exception into a new service exception
            throw new DeviceManagerException(e.getMessage());
        }
    }

    /**
     * Removes the given interactive registration request.
     */
    public void deregisterInteractiveJob(long notification_id)
        throws DeviceManagerException {
        // get the default locale
        java.util.Locale locale = java.util.Locale.getDefault();

        // write a trace entry here
        DMRASTraceLogger.entry(
            this,
            "deregisterForInteractiveJob",
            11,
            "notification_id = " + notification_id + " Locale = " + locale);

        try {
            // Uses the "interactive" kind so that it pairs with registerInteractiveJob.
            DeviceJobManager.deregisterForJobCompletion(
                "interactive",
                notification_id);
        } catch (APIException e) {
            // tell the exception what locale we're in
            e.setLocale(locale);

            // wrap the API exception into a new service exception
            throw new DeviceManagerException(e.getMessage());
        }
    }
}
