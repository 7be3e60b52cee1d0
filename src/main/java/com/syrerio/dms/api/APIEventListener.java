/*
 * Forwards device and job events from the server's event manager to external applications that
 * registered for them in the API_NOTIFICATION_EVENTS table. The constructor registers a filter for
 * eight event types and opens one shared JMS topic connection. For each batch passed to
 * processDMSEvents, findDeviceEvents and findJobCompletionEvents match the events against the
 * registration records and build one field map per delivery. Each map goes either to a JMS topic,
 * through a session that createSession opens lazily and the batch closes at its end, or out as an
 * HTTP GET query. Registrations tied to expired, removed or cancelled jobs are then deleted.
 */
package com.syrerio.dms.api;

import com.syrerio.dms.common.CipherUtils;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.DeviceManagementServerServlet;
import com.syrerio.dms.dmserver.event.DMSEvent;
import com.syrerio.dms.dmserver.event.DMSEventFilter;
import com.syrerio.dms.dmserver.event.DMSEventListener;
import com.syrerio.dms.dmserver.event.DMSEventManager;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Built once through init. The connection factory, topics and connection that the constructor
 * stores in fields are reused by every later batch.
 */
public class APIEventListener implements DMSEventListener {
    public static final String copyright =
        "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

    private static final String NLS_PROPERTIES_FILE =
        "com.syrerio.dms.api.APIExceptionMsgs";

    /**
     * Keys of the field maps built for delivery; each becomes a JMS map entry name or an HTTP
     * query parameter name. NOTIFICATION_ID, JOB_ID, DEVICE_ID and EVENT_TYPE also replace the
     * upper-case column keys of the registration records read in processDMSEvents.
     */
    private static final String NOTIFICATION_ID = "notificationID";
    private static final String EVENT_TYPE = "event";
    private static final String JOB_ID = "jobID";
    private static final String DEVICE_ID = "deviceID";
    private static final String DEVICE_NAME = "device_name";
    private static final String DEVICE_CLASS_NAME = "device_class_name";
    private static final String DEVICE_EVENT_MESSAGE = "message";
    private static final String DEVICE_EVENT_SEVERITY = "severity";

    private static final String USER_NAME = "user_name";
    private static final String FRIENDLY_NAME = "friendly_name";
    private static final String JOB_COMP_STATUS = "status";
    /**
     * TARGET_URL and FILTER equal the column names of the registration records, so those values
     * are read without renaming. TARGET_URL is removed from each outgoing map before sending.
     */
    private static final String TARGET_URL = "TARGET_URL";
    private static final String JOB_TYPE = "job_type";
    private static final String JOB_DESCRIPTION = "job_description";
    private static final String FILTER = "FILTER";

    /**
     * Keys looked up in the Transaction resource bundle by the constructor; a missing value for
     * any of them is logged and setup goes on.
     */
    private static final String PROVIDER_KEY = "JMS.PROVIDER_URL";
    private static final String JMS_USER = "JMS.ConUser";
    private static final String JMS_PW = "JMS.ConPassword";

    /**
     * Looked up once in the constructor and kept so createSession can build a replacement
     * connection.
     */
    private TopicConnectionFactory tcf = null;
    private Topic jobCompleteTopic = null;
    private Topic jobEventTopic = null;
    private Topic deviceEventTopic = null;    
    /**
     * Null when JMS setup was skipped or failed, in which case createSession refuses to open a
     * session; createSession replaces it when it reconnects.
     */
    private TopicConnection conn = null;
    /**
     * The three publishers and the session exist only from the first JMS delivery of a batch until
     * the end of processDMSEvents, which closes the session and nulls all four.
     */
    private TopicPublisher jobCompletePublisher = null;
    private TopicPublisher deviceEventPublisher = null;
    private TopicPublisher jobEventPublisher = null;
    private TopicSession session = null;
    /**
     * Kept after construction so createSession can reconnect with the same credentials. A blank
     * user ID is stored as null, which selects the connection call without credentials.
     */
    private String userid = null;
    private String password = null;
    private String jms_name_server = null;

    /**
     * The new instance is not stored here; its constructor registers it with the event manager.
     */
    public static void init() {
        // This call is made to cause the construction of APIEventListener
        new APIEventListener();
    }

    /**
     * Registers with the event manager before any JMS work, so the listener is in place even when
     * no connection can be made. Only JMSException and NamingException from the setup are caught,
     * and each leaves conn null.
     */
    APIEventListener() {
        final String method = "APIEventListener";
        DMRASTraceLogger.entry(this, method, 11);

        // create a filter
        DMSEventFilter[] myFilter = new DMSEventFilter[1];
        // One filter lists the eight event types that the delivery and clean-up code below
        // handles: the device job end event, three device events and four job events.
        myFilter[0] = new DMSEventFilter("API event listener");
        myFilter[0].add("EventType",
            1,
            "DeviceJobEndEvent");
        myFilter[0].add("EventType",
            1,
            "DeviceCreateEvent");
        myFilter[0].add("EventType",
            1,
            "DeviceDeleteEvent");
        myFilter[0].add("EventType",
            1,
            "DeviceAsyncEvent");
        myFilter[0].add("EventType",
            1,
            "JobExpirationEvent");
        myFilter[0].add("EventType",
            1,
            "JobCancelEvent");
        myFilter[0].add("EventType",
            1,
            "JobRemoveEvent");
        myFilter[0].add("EventType",
            1,
            "JobCompleteEvent");

        // register with the EventManager
        DMSEventManager.addDMSEventListener(this, myFilter);

        // Setting the system property com.syrerio.eDMS.nojms=true skips JMS setup. The listener
        // stays registered, and JMS targets then fail in createSession with DMS_NO_JMS_CONNECTION.
        String no_jms = System.getProperty("com.syrerio.eDMS.nojms");

        if (no_jms != null && no_jms.equalsIgnoreCase("true")) {
            DMRASTraceLogger.debug(
                1048576L,
                this,
                "constructor",
                11,
                "nojms=true, skip JMS setup");
            DMRASTraceLogger.exit(this, method, 11);
            return;
        }

        try {
            // Get the Transaction.properties object.
            PropertyResourceBundle configBundle =
                (PropertyResourceBundle) PropertyResourceBundle.getBundle("Transaction");

            // If the "JMS.PROVIDER_URL" is missing then ignore it.
            try {
                // Optional. Without it the default InitialContext is used and the
                // component-environment names below apply.
                jms_name_server = configBundle.getString(PROVIDER_KEY);
            } catch (MissingResourceException mre) {
                DMRASTraceLogger.debug(
                    1048576L,
                    this,
                    "constructor",
                    11,
                    "Missing Transaction.properties key - " + PROVIDER_KEY);
            }

            // If name server is not null but blank treat as null
            if (jms_name_server != null && jms_name_server.length() == 0)
                jms_name_server = null;

            InitialContext context = null;

            // A provider URL selects a separate naming service, and the factory and topics are
            // then looked up under plain names.
            if (jms_name_server != null) {
                Hashtable properties =
                    new Hashtable();
                properties.put(javax.naming.Context.PROVIDER_URL,
                    jms_name_server);
                context = new InitialContext(properties);
            } else {
                context = new InitialContext();
            }

            // If JMS name server parameter is missing then assume JMS within WAS container.
            if (jms_name_server == null) {
                tcf =
                    (TopicConnectionFactory) context.lookup(
                        "java:comp/env/jms/DMEventTCF");
                jobCompleteTopic =
                    (Topic) context.lookup(
                        "java:comp/env/jms/DMDeviceJobCompleteEventTopic");
		deviceEventTopic =
                    (Topic) context.lookup(
                        "java:comp/env/jms/DMDeviceEventTopic");
                jobEventTopic =
                    (Topic) context.lookup(
                        "java:comp/env/jms/DMJobEventTopic");
            } else {
                // Plain names are used here because the java:comp/env prefix exists only inside a
                // container's component environment.
                tcf =
                    (TopicConnectionFactory) context.lookup(
                        "jms/IBM/DMEventTCF");
                jobCompleteTopic =
                    (Topic) context.lookup(
                        "jms/IBM/DMDeviceJobCompleteEventTopic");
		deviceEventTopic =
                    (Topic) context.lookup(
                        "jms/IBM/DMDeviceEventTopic");
                jobEventTopic =
                    (Topic) context.lookup(
                        "jms/IBM/DMJobEventTopic");
            }

            // Used to set the userid
            try {
                // Optional. A missing key leaves userid null, and the connection is then made
                // without credentials.
                userid = configBundle.getString(JMS_USER);
            } catch (MissingResourceException mre) {
                DMRASTraceLogger.debug(
                    1048576L,
                    this,
                    "constructor",
                    11,
                    "Missing Transaction.properties key - " + JMS_USER);
            }

            try {
                // A failed decryption is treated like a missing key and leaves password null; the
                // password is only used when a user ID is also set.
                password = CipherUtils.decryptPassword("Transaction", JMS_PW);
            } catch (DMCommonException dme) {
                DMRASTraceLogger.debug(
                    1048576L,
                    this,
                    "constructor",
                    11,
                    "Missing Transaction.properties key - " + JMS_PW);
            }

            // If user id is not null but blank treat as null
            if (userid != null && userid.length() == 0)
                userid = null;

            // With a user ID, the connection authenticates with the decrypted password, which may
            // be null. Without one, the factory's default user identity is used.
            if (userid != null) {
                conn = tcf.createTopicConnection(userid, password);
            } else {
                conn = tcf.createTopicConnection();
            }
            // Started once here; createSession starts its replacement connection the same way
            // after a reconnect.
            conn.start();
        } catch (JMSException jme) {
            DMRASTraceLogger.exception(
                this,
                "APIEventListener",
                11,
                jme);
            DeviceManagementServerServlet.getMessageLogger().message(
                4L,
                this,
                "APIEventListener",
                "DMS_JMS_CONNECT_ERROR",
                jme);
            // A null connection makes every later JMS delivery fail in createSession with
            // DMS_NO_JMS_CONNECTION, while HTTP targets still work.
            conn = null;
        } catch (NamingException nme) {
            DMRASTraceLogger.exception(
                this,
                "APIEventListener",
                11,
                nme);
            DeviceManagementServerServlet.getMessageLogger().message(
                4L,
                this,
                "APIEventListener",
                "DMS_SERVEREXCEPTION_PARM",
                nme);
            // Naming failures, such as an absent JNDI entry, end the same way with a null
            // connection.
            conn = null;
        }
        DMRASTraceLogger.exit(this, method, 11);
    }

    /**
     * Handles one batch. It loads every registration record, builds field maps for matching
     * events, delivers each map, closes the JMS session, then deletes registrations ended by
     * expiration, removal or cancellation events in the batch. A failed delivery or deletion is
     * logged and does not stop the rest of the batch.
     */
    public void processDMSEvents(Vector eventVector) {
        // sendEvents collects the field maps from both finders in delivery order; registeredApps
        // holds the converted registration records.
        ArrayList sendEvents = new ArrayList();
        HashMap message;

        ArrayList registeredApps = new ArrayList();

        final String method = "processDMSEvents";

        DMRASTraceLogger.entry(this, method, 11);
        try {
            // If no records, then exit immediately
            long cnt = DM_API.count("API_NOTIFICATION_EVENTS", null);
            if (cnt == 0) {
                DMRASTraceLogger.exit(this, method, 11);
                return;
            }
        } catch (DMAPIException dme) {
            DMRASTraceLogger.exception(
                this,
                "processDMSEvents",
                11,
                dme);
            DeviceManagementServerServlet.getMessageLogger().message(
                4L,
                this,
                "processDMSEvents",
                "DMS_SERVEREXCEPTION_PARM",
                dme);
            DMRASTraceLogger.exit(this, method, 11);
            return;
        }
        try {
            // Reads every registration record; a read failure abandons the batch before any
            // delivery.
            ArrayList records = DM_API.read("API_NOTIFICATION_EVENTS", null, null, null, -1L);

            HashMap record;
            for (int i = 0; i < records.size(); i++) {
                record = (HashMap) records.get(i);
                // Converts the numeric ID columns to strings under the lower-case keys, so the
                // finders can compare them with the string forms of event IDs; a JOB_ID of -1
                // later acts as a wildcard. The casts expect non-null Long values in these
                // columns.
                record.put(
                    NOTIFICATION_ID,
                    ((Long) record.remove("NOTIFICATION_ID")).toString());
                record.put(JOB_ID, ((Long) record.remove("JOB_ID")).toString());
                record.put(
                    DEVICE_ID,
                    ((Long) record.remove("DEVICE_ID")).toString());
                record.put(EVENT_TYPE, (String) record.remove("EVENT_TYPE"));
                registeredApps.add(record);
            }
        } catch (DMAPIException dme) {
            DMRASTraceLogger.exception(this, "processDMSEvents", 11, dme);
            DeviceManagementServerServlet.getMessageLogger().message(
                4L,
                this,
                "processDMSEvents",
                "DMS_SERVEREXCEPTION_PARM",
                dme);
            DMRASTraceLogger.exit(this, method, 11);
            return;
        }
        // Device messages are added first, so within a batch they are delivered before job
        // messages.
        findDeviceEvents(eventVector, registeredApps, sendEvents);
        // get list of registered applications and process them.
        findJobCompletionEvents(eventVector, registeredApps, sendEvents);

        for (int k = 0; k < sendEvents.size(); k++) {
            message = (HashMap) sendEvents.get(k);
            // Removed so the target is not sent as a field. The value jms, in any letter case,
            // means a JMS topic; anything else is treated as a URL.
            String urlstr = (String) message.remove(TARGET_URL);
            String event_type = (String) message.get(EVENT_TYPE);

            if (urlstr.equalsIgnoreCase("jms")) {
                try {
                    // Returns at once when a session already exists, so the session and publishers
                    // are opened at most once per batch while they work. A failure is logged and
                    // only this message is lost; the next JMS message tries again.
                    createSession();

                    MapMessage map_msg = session.createMapMessage();
                    Iterator itr = message.entrySet().iterator();
                    Map.Entry entry;

                    while (itr.hasNext()) {
                        entry = (Map.Entry) itr.next();
                        // Each field of the map becomes a string entry of the JMS map message.
                        map_msg.setString(
                            (String) entry.getKey(),
                            (String) entry.getValue());
                    }

                    // We need to set job_type and status (DeviceJobEndEvent only), so they can be used in JMS subselector
                    if (event_type.equals("DeviceJobEndEvent")) {
                        map_msg.setStringProperty(
                            JOB_TYPE,
                            (String) message.get(JOB_TYPE));
                        map_msg.setStringProperty(
                            JOB_COMP_STATUS,
                            (String) message.get(JOB_COMP_STATUS));
                    }

                    DMRASTraceLogger.debug(
                        1048576L,
                        this,
                        "processDMSEvents",
                        11,
                        "Send JMS message for event_type - "
                            + event_type
                            + " - "
                            + map_msg);

                    // Each of the eight registered types maps to one of the three topics: device
                    // job end, device events, or job events.
                    if (event_type.equals("DeviceJobEndEvent")) {
                        jobCompletePublisher.publish(map_msg);
                    } else if (event_type.equals("DeviceCreateEvent") ||
			       event_type.equals("DeviceDeleteEvent") ||
			       event_type.equals("DeviceAsyncEvent")){
			   deviceEventPublisher.publish(map_msg);		
		    } else if (event_type.equals("JobExpirationEvent") ||
			       event_type.equals("JobCancelEvent") ||
			       event_type.equals("JobRemoveEvent") ||
			       event_type.equals("JobCompleteEvent")){
			   jobEventPublisher.publish(map_msg);
                    }
                } catch (JMSException jme) {
                    DMRASTraceLogger.exception(
                        this,
                        "processDMSEvents",
                        11,
                        jme);
                    DeviceManagementServerServlet.getMessageLogger().message(
                        4L,
                        this,
                        "processDMSEvents",
                        "DMS_SERVEREXCEPTION_PARM",
                        jme);
                } catch (DeviceManagementException dme) {
                    DMRASTraceLogger.exception(
                        this,
                        "processDMSEvents",
                        11,
                        dme);
                    DeviceManagementServerServlet.getMessageLogger().message(
                        4L,
                        this,
                        "processDMSEvents",
                        "DMS_SERVEREXCEPTION_PARM",
                        dme);
                }
            } else {
                // init to process http requests
                StringBuffer url_buffer = new StringBuffer(urlstr);
                if (urlstr.indexOf("?") == -1) {
                    url_buffer.append("?");
                } else {
                    url_buffer.append("&");
                }
                Iterator itr = message.entrySet().iterator();
                Map.Entry entry;

                while (itr.hasNext()) {
                    entry = (Map.Entry) itr.next();
                    url_buffer.append((String) entry.getKey()).append(
                        "=").append(
                        (String) entry.getValue()).append(
                        "&");
                }
                // Drops the trailing & left by the last field.
                url_buffer.deleteCharAt(url_buffer.length() - 1);

                urlstr = url_buffer.toString();

                try {
                    URL url = new URL(urlstr);
                    HttpURLConnection urlcon =
                        (HttpURLConnection) url.openConnection();
                    // This is a static setting, so it applies to HttpURLConnection instances
                    // across the whole JVM, not only this one.
                    HttpURLConnection.setFollowRedirects(true);

                    DMRASTraceLogger.debug(
                        1048576L,
                        this,
                        "processDMSEvents",
                        11,
                        "Send HTTP get request - " + urlstr);

                    // getResponseCode sends the GET and waits for the status line; no response
                    // body is read.
                    urlcon.connect();
                    int response_code = urlcon.getResponseCode();
                    urlcon.disconnect();

                    // Only 200 counts as delivered. Any other status, including other 2xx codes,
                    // is logged with the URL and code.
                    if (response_code != 200) {
                        DMRASTraceLogger.debug(
                            1048576L,
                            this,
                            "processDMSEvents",
                            11,
                            "HTTP Get request failed to - "
                                + urlstr
                                + " - "
                                + response_code);

                        DeviceManagementServerServlet.getMessageLogger().message(
                            2L,
                            this,
                            "processDMSEvents",
                            "API_NOTIFICATION_MSG_FAILED",
                            urlstr,
                            new Integer(response_code));
                    }
                } catch (MalformedURLException e2) {
                    DMRASTraceLogger.exception(this, "processDMSEvents", 11, e2);
                    DeviceManagementServerServlet.getMessageLogger().message(
                        4L,
                        this,
                        "processDMSEvents",
                        "DMS_SERVEREXCEPTION_PARM",
                        e2);
                } catch (IOException e3) {
                    DMRASTraceLogger.exception(this, "processDMSEvents", 11, e3);
                    DeviceManagementServerServlet.getMessageLogger().message(
                        4L,
                        this,
                        "processDMSEvents",
                        "DMS_SERVEREXCEPTION_PARM",
                        e3);
                }
            }
        } // end send events loop
        // Closing here means the next batch opens a fresh session in createSession, and nulling
        // the publishers keeps them from outliving their session. Close errors are ignored because
        // the session is discarded either way.
        if (session != null) {
            // close the current session here and start a new one when it is needed again
            try { session.close();} catch (Exception ee) {}
            session = null;
            jobCompletePublisher = null;
            deviceEventPublisher = null;
	    jobEventPublisher = null;
        }

        // start processing DMSevent vector
        Enumeration e = eventVector.elements();
        DMSEvent event;
        String event_type;
        Long jobidL;
        long jobid;
        while (e.hasMoreElements()) {
            event = (DMSEvent) e.nextElement();
            if (event != null) {
                // Every non-null event must carry an EventType slot. JobId is unboxed only for the
                // three deleting types, so other events may lack it.
                event_type = (String) event.getSlotValue("EventType");
                jobidL = (Long) event.getSlotValue("JobId");
                boolean doit = false;
                // Job completion leaves registrations in place; only expiration, removal and
                // cancellation delete them.
                if (event_type.equals("JobExpirationEvent")) {
                    doit = true;
                } else if (event_type.equals("JobRemoveEvent")) {
                    doit = true;
                } else if (event_type.equals("JobCancelEvent")) {
                    doit = true;
                }
                if (doit) {
                    jobid = jobidL.longValue();
                    try {
                        String whereClause = "";

                        // JobRemoveEvent deletes every registration for the job, whatever event
                        // list it holds.
                        if (event_type.equals("JobRemoveEvent")) {
                            whereClause = "WHERE JOB_ID = " + jobid;
                        } else if (event_type.equals("JobCancelEvent")) {
                            // A cancellation deletes registrations whose event list contains
                            // JobCancelEvent but not JobRemoveEvent, so one watching both survives
                            // until the job is removed. For job 9 the clause is WHERE JOB_ID = 9
                            // AND EVENT_TYPE LIKE '%JobCancelEvent%' AND EVENT_TYPE NOT LIKE
                            // '%JobRemoveEvent%'.
                            whereClause =
                                "WHERE JOB_ID = "
                                    + jobid
                                    + " AND EVENT_TYPE LIKE '%"
                                    + event_type
                                    + "%'";
                            whereClause +=
                                " AND EVENT_TYPE NOT LIKE '%"
                                    + "JobRemoveEvent"
                                    + "%'";
                        } else {
                            // Expiration deletes only registrations whose event list is exactly
                            // JobExpirationEvent; a record listing several types stays.
                            whereClause =
                                "WHERE JOB_ID = "
                                    + jobid
                                    + " AND EVENT_TYPE = '"
                                    + event_type
                                    + "'";
                        }
                        // Registrations with the wildcard JOB_ID -1 do not satisfy these clauses
                        // for a real job ID, so they are kept.
                        int amt =
                            DM_API.delete(
                                "API_NOTIFICATION_EVENTS",
                                whereClause);
                        if (amt > 0) {
                            DMRASTraceLogger.debug(
                                1048576L,
                                this,
                                method,
                                11,
                                "API_NOTIFICATION_EVENT record deleted for - " + jobidL);
                        }
                    } catch (DMAPIException dme) {
                        DMRASTraceLogger.exception(
                            this,
                            method,
                            11,
                            dme);
                        DeviceManagementServerServlet.getMessageLogger().message(
                            4L,
                            this,
                            method,
                            "DMS_SERVEREXCEPTION_PARM",
                            dme);
                    }
                }
            }
        } // end while loop

        DMRASTraceLogger.exit(this, method, 11);
    }

    /**
     * Splits a comma-separated filter into tokens. StringTokenizer drops empty tokens but does not
     * trim, so SUCCESS,,FAILED gives two tokens, while SUCCESS, FAILED gives SUCCESS and a second
     * token that starts with a space.
     */
    private ArrayList parse_filter(String filter) {
        ArrayList list = new ArrayList();
        StringTokenizer stk = new StringTokenizer(filter, ",");
        while (stk.hasMoreTokens()) {
            list.add(stk.nextToken());
        }
        return list;
    }

    /**
     * Builds messages for the job events and device job end events, merging repeats. Job events
     * collapse to one message per registration, job and type. Device job end events are grouped
     * into one message per registration, job and completion status, whose DEVICE_ID field lists
     * the devices. keysArray holds the keys in first-insertion order, which sets the order of the
     * messages appended to sendEvents.
     */
    private void findJobCompletionEvents(
        Vector eventVector,
        ArrayList registeredApps,
        ArrayList sendEvents) {
        HashMap jobCompletionEvents = new HashMap();
        ArrayList keysArray = new ArrayList();

        String key;
        DMSEvent event;
        Long idL;
        String event_jobid = "";
        String event_devid = "";
        String event_status = "";
        String event_type = "";
        for (int f = 0; f < eventVector.size(); f++) {
            event = (DMSEvent) eventVector.get(f);
            if (event == null) {
                continue;
            }
            event_type = (String)event.getSlotValue("EventType");
            if ((event_type.equals("DeviceJobEndEvent")) ||
		(event_type.equals("JobExpirationEvent")) ||
		(event_type.equals("JobCancelEvent")) ||
		(event_type.equals("JobRemoveEvent")) ||
		(event_type.equals("JobCompleteEvent"))) {
	    DMRASTraceLogger.debug(1048576L, this, "findJobCompletionEvent", 11,
				   "Process "+"JobCompletionEvent/JobEvent" +
				   " - " + event.toString());
            }else{
		continue;
	    }

            // Device ID and completion status exist only for device job end events; other job
            // events keep empty strings, and the filter test below depends on that.
            idL = (Long) event.getSlotValue("JobId");
            event_jobid = idL.toString();
	    event_devid = "";
            event_status = "";
            if (event_type.equals("DeviceJobEndEvent")) {
                idL = (Long) event.getSlotValue("DeviceId");
                event_devid = idL.toString();
		event_status = (String)event.getSlotValue("JobCompletionStatus");
            }

            for (int i = 0; i < registeredApps.size(); i++) {
                HashMap rec = (HashMap) registeredApps.get(i);
                boolean match = false;

                String rec_jobid = (String) rec.get(JOB_ID);
                String rec_devid = (String) rec.get(DEVICE_ID);
                String rec_event = (String) rec.get(EVENT_TYPE);
                String rec_filter = (String) rec.get(FILTER);
                String rec_url = (String) rec.get(TARGET_URL);
                String rec_notid = (String) rec.get(NOTIFICATION_ID);
                // A record matches when its JOB_ID is -1 or this job, its event list contains this
                // type, and, if it has a filter, the filter text contains the status. For job
                // events the status is empty, which every string contains, so the token check
                // below decides.
                if ((rec_jobid.equals("-1") || rec_jobid.equals(event_jobid))
                    && (rec_event.indexOf(event_type) != -1)
                    && (rec_filter == null || rec_filter.indexOf(event_status) != -1)) {

                    // If filter not null and no match then skip
                    if (rec_filter != null) {
		       // The substring test above would let status FAIL through the filter SUCCESS,FAILED;
		       // this token check needs an exact match. No token is ever empty, so a record with a
		       // filter never matches a job event, whose status is empty.
		       ArrayList comp_statuses =
			   parse_filter(
			       rec_filter);
			if (!comp_statuses.contains(event_status)) {
                            continue;
			}
                    }
		    String job_type = "";
                    String job_description = "";
                    // The job type and description are read from JOB_HISTORY once and stored on
                    // the event, so later matching records for the same event reuse them. When no
                    // history row exists, nothing is stored and the read repeats for each matching
                    // record.
                    if (event.getSlotValue("JobType") == null) {
			 try {
                             ArrayList columns = new ArrayList();
                             columns.add("JOB_TYPE");
			     columns.add("JOB_DESCRIPTION");
			     String whereClause = "WHERE JOB_ID = "+event_jobid;	
                             ArrayList records =
                                DM_API.read(
                                    "JOB_HISTORY",
                                    columns,
				    whereClause,
                                    null,
                                    1L);
			    if (records.size() > 0) {
                                HashMap record = (HashMap) records.get(0);
				job_type = (String)record.get("JOB_TYPE");
				job_description = (String)record.get("JOB_DESCRIPTION");
				if (job_description == null) {
						job_description = "";
			        }
				event.add("JobType", job_type);
                                event.add("JobDescription", job_description);
			    }
			} catch (DMAPIException dme) {
                            // On a read failure the message still goes out, with an empty job type
                            // and description.
                            DMRASTraceLogger.exception(
                                this,
                                "findJobCompletionEvents",
                                11,
                                dme);
                            DeviceManagementServerServlet
                                .getMessageLogger().message(
                                4L,
                                this,
                                "findJobCompletionEvents",
                                "DMS_SERVEREXCEPTION_PARM",
                                dme);
			 }
		    } else {
                        job_type = (String)event.getSlotValue("JobType");
                        job_description = (String)event.getSlotValue("JobDescription");
			if (job_description == null) {
				    job_description = "";
			}
		    }
		    if ((event_type.equals("JobExpirationEvent")) ||
			(event_type.equals("JobCancelEvent")) ||
			(event_type.equals("JobRemoveEvent")) ||
			(event_type.equals("JobCompleteEvent"))){
			// Job events carry no device list. A later match with the same registration, job and
			// type replaces the message, while its key keeps the position it first took in
			// keysArray.
			HashMap message = new HashMap();
			message.put(NOTIFICATION_ID, rec_notid);
                        message.put(EVENT_TYPE, event_type);
                        message.put(JOB_ID, event_jobid);
			message.put(TARGET_URL, rec_url);
			message.put(JOB_TYPE, job_type);
                        // The description is URL-encoded only for HTTP targets, using the
                        // one-argument encode and so the platform default encoding.
                        if (rec_url.startsWith("http")) {
                             job_description = URLEncoder.encode(job_description);
			}
			message.put(JOB_DESCRIPTION, job_description);
			key = rec_notid + ":" + event_jobid + ":" + event_type;
			Object prev = jobCompletionEvents.put(key, message);
                        if (prev == null) {
                            keysArray.add(key);
                        }
		    } else {
			// do not post every single record 
			key = rec_notid + ":" + event_jobid + ":" + event_status;
                        // The last key for this registration, job and status is the merge
                        // candidate. For registration 5 and job 9, end events for devices 3 and 4
                        // with status SUCCESS share key 5:9:SUCCESS, and its DEVICE_ID becomes
                        // 3,4.
                        int index = keysArray.lastIndexOf(key);
                        if (index != -1) {
                             // Messages added after the candidate for the same registration and
                             // job are checked. If one already lists this device, its status
                             // changed after the candidate was built, so a new key with the device
                             // ID appended starts a separate message. After 5:9:SUCCESS with 3,4
                             // and 5:9:FAILED with 3, a SUCCESS for device 3 creates
                             // 5:9:SUCCESS:3, placed after the FAILED message.
                             int ii = index+1;
			     while (ii < keysArray.size()) {
                                 String ky = (String)keysArray.get(ii);
				 if (ky.indexOf(rec_notid+":"+event_jobid) != -1) {
                                     HashMap message_jk = (HashMap)jobCompletionEvents.get(ky);
				     String device_ids = (String) message_jk.get(DEVICE_ID);
				     // Whole IDs are compared, so device "7" is not taken as present in "17,27". The
				     // same holds for the membership test further down.
				     if (("," + device_ids + ",").indexOf("," + event_devid + ",") != -1) {
					 // need a unique key here
                                         index = -1; 
					 key = rec_notid + ":" + event_jobid + ":" + event_status+":"+event_devid; 
					 break;
                                     }
                                 }
				 ii++;
                             }
			}
			HashMap message = (HashMap)jobCompletionEvents.get(key);
                        // index is -1 either when no earlier key exists or when the scan split the
                        // key; in both cases a message is started with this single device.
                        if (index == -1) {
                            // 1st time thru loop
                            message = new HashMap();
                            message.put(NOTIFICATION_ID, rec_notid);
                            message.put(EVENT_TYPE, "DeviceJobEndEvent");
                            message.put(JOB_ID, event_jobid);
                            message.put(DEVICE_ID, event_devid);
                            message.put(JOB_COMP_STATUS, event_status);
                            message.put(TARGET_URL, rec_url);
			    message.put(JOB_TYPE, job_type);
                            if (rec_url.startsWith("http")) {
				job_description = URLEncoder.encode(job_description);
			    }
			    message.put(JOB_DESCRIPTION, job_description);
                        } else {
                            // Adds this device to the merged message unless it is already listed.
                            String device_ids = (String) message.get(DEVICE_ID);
                            if (("," + device_ids + ",").indexOf("," + event_devid + ",") == -1) {
                                message.put(DEVICE_ID, device_ids + "," + new Long(event_devid).toString());
			    }	
			}
                        jobCompletionEvents.put(key, message);
                        // A new key goes to the end of keysArray; a merged key is written back at
                        // its own slot, leaving the order unchanged.
                        if (index == -1) {
                            keysArray.add(key);
                        } else {
                            keysArray.set(index, key);
			}
                    }	
                }
	    }
	} 
        // now need to build the sendEvents array 
        for (int i = 0; i < keysArray.size(); i++) {
            // One message is sent per key, in keysArray order.
            sendEvents.add(jobCompletionEvents.get(keysArray.get(i)));
	}
    }    


    /**
     * Adds one message to deviceEvents for each pairing of a device create, delete or async event
     * with a matching registration, with no merging. The record's JOB_ID is not checked here, so
     * only the event list and the device class filter decide.
     */
    private void findDeviceEvents(
        Vector eventVector,
        ArrayList registeredApps, ArrayList deviceEvents) {
        DMSEvent event;

        Enumeration e = eventVector.elements();

        while (e.hasMoreElements()) {
            event = (DMSEvent) e.nextElement();

            if (event != null) {
                String event_type =
                    (String) event.getSlotValue("EventType");
                if ((event_type.equals("DeviceCreateEvent")) ||
                    (event_type.equals("DeviceDeleteEvent")) ||
                    (event_type.equals("DeviceAsyncEvent"))) 
		{
                    DMRASTraceLogger.debug(
                        1048576L,
                        this,
                        "findDeviceEvents",
                        11,
                        "Process DeviceEvent - " + event.toString());
                } else {
                    continue;
                }
                // Device and class IDs are Long slots turned into strings; the casts expect both
                // slots to be present on every device event.
                String event_deviceID =
                    ((Long) event.getSlotValue("DeviceId")).toString();
		String event_deviceClassID = 
		    ((Long)event.getSlotValue("DeviceClassId")).toString();
		String event_device_name =
		    ((String)event.getSlotValue("DeviceName"));
		String event_device_friendly_name =
		    ((String)event.getSlotValue("DeviceFriendlyName"));
		if (event_device_friendly_name == null)
		    event_device_friendly_name = "";
		String event_user_name = 
		    ((String)event.getSlotValue("DeviceOwnerName"));

                String event_message = null;                 
		String event_severity = null;
                // Message text and severity are read only for async events; for the other two
                // types they stay null and are left out of the message.
                if ((event_type.equals("DeviceAsyncEvent")))
                {
                    event_message = ((String)event.getSlotValue("DeviceEventMessage"));
		    if (event_message == null)
			event_message = "";
                    event_severity = ((String)event.getSlotValue("DeviceEventSeverity"));
		    if (event_severity == null)
			event_severity = "";
                }
                          

                int listSize = registeredApps.size();
                for (int i = 0; i < listSize; i++)
                {
                    HashMap rec = (HashMap) registeredApps.get(i);
                    boolean match = false;

                    String rec_event = (String) rec.get(EVENT_TYPE);

                    String rec_filter = (String) rec.get(FILTER);
                    String rec_url = (String) rec.get(TARGET_URL);
		    String rec_notid = (String) rec.get(NOTIFICATION_ID);
                    // A registration matches when its event list contains this type and, if it has
                    // a filter, the filter text contains the device class ID as a substring.
                    // Unlike job statuses, no token check follows.
                    if (rec_event.indexOf(event_type) != -1 
                           && (rec_filter == null 
                               || rec_filter.indexOf(event_deviceClassID) != -1)) 
		    {
                        // The class name is read again for each matching registration. When the
                        // read fails or finds no row, the message carries an empty name.
                        String device_class_name = "";                    
		        try {
                            ArrayList columns = new ArrayList();
                            columns.add("DEVICE_CLASS_NAME");
                            String whereClause =
                                "WHERE DEVICE_CLASS_ID = " + new Long(event_deviceClassID).longValue();
                            ArrayList records =  DM_API.read("DEVICE_CLASS",columns,whereClause,null,1L);
			    if (records.size() > 0) {
                                HashMap record = (HashMap) records.get(0);
				device_class_name = (String)record.get("DEVICE_CLASS_NAME");
                            }
		        } catch (DMAPIException dme) {
                          DMRASTraceLogger.exception(this,"findDeviceEvents",11,dme);
                          DeviceManagementServerServlet.getMessageLogger().message(
                          4L,
                          this,
                          "findDeviceEvents",
                          "DMS_SERVEREXCEPTION_PARM",
                          dme);
                        }
                        HashMap message = new HashMap();
                        message.put(NOTIFICATION_ID, rec_notid);
                        message.put(EVENT_TYPE, event_type);
                        message.put(DEVICE_ID, event_deviceID);
                        message.put(DEVICE_CLASS_NAME, device_class_name);
                        message.put(DEVICE_NAME, event_device_name);
                        message.put(FRIENDLY_NAME, event_device_friendly_name);
                        message.put(USER_NAME, event_user_name);
                        message.put(TARGET_URL, rec_url);
                        if (event_type.equals("DeviceAsyncEvent")) {
                            message.put(DEVICE_EVENT_MESSAGE, event_message);
                            message.put(DEVICE_EVENT_SEVERITY, event_severity);
                        }                    

                        // Each match yields its own message, so one event matching three
                        // registrations produces three deliveries.
                        deviceEvents.add(message);
		    }
                } // for
            } // if
        } // while
    }

    /**
     * Opens the JMS session and its three publishers unless the current batch already has them; a
     * null connection is reported as DMS_NO_JMS_CONNECTION. If creating the session fails, it
     * closes the connection, waits five seconds, makes and starts a new connection with the stored
     * credentials, and tries once more. A second failure, or a failure while reconnecting, reaches
     * the caller as a JMSException.
     */
    private void createSession()
        throws JMSException, DeviceManagementException {
        if (session != null)
            return;

        if (conn == null)
            throw new DeviceManagementException(
                "DMS_NO_JMS_CONNECTION",
                "com.syrerio.dms.dmserver.DeviceManagementServlet",
                null,
                null);

        try {
            session =
                conn.createTopicSession(
                    false,
                    TopicSession.AUTO_ACKNOWLEDGE);
        } catch (JMSException jme) {
            DMRASTraceLogger.debug(
                1048576L,
                this,
                "createSession",
                11,
                "Create session failed. Reconnect and try again. Exception = "
                    + jme.getMessage());
            session = null;
            // close the connection
            conn.close();
            // An interrupt only ends the pause early, and reconnection goes ahead.
            try { Thread.sleep(5000); } catch (InterruptedException ine) {}
            // make a new connection and then create a new session
            if (userid != null) {
                conn = tcf.createTopicConnection(userid, password);
            } else {
                conn = tcf.createTopicConnection();
            }
            conn.start();
            // create new session
            session =
                conn.createTopicSession(
                    false,
                    TopicSession.AUTO_ACKNOWLEDGE);
        }

        // All three publishers are bound to the new session and are discarded with it at the end
        // of the batch.
        jobCompletePublisher = session.createPublisher(jobCompleteTopic);
	deviceEventPublisher = session.createPublisher(deviceEventTopic);
        jobEventPublisher = session.createPublisher(jobEventTopic);
    }

}
