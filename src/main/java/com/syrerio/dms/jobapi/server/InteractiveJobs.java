/*
 * Notifies a registered application over JMS when a device job ends, and waits for that
 * application's reply. The constructor reads the interactive-job switch and the reply timeout from
 * configuration, looks up a connection factory and a request and reply queue through JNDI, and
 * opens and starts one queue connection that notifyApplication shares. If that setup fails, the
 * connection is left null. notifyApplication then reads the registrations from the
 * API_INTERACTIVE_EVENTS table and chooses the best match. It sends a map message to the request
 * queue and blocks on the reply queue for a message whose correlation ID equals the request's
 * message ID. It may replace the shared connection when a session cannot be created.
 */
package com.syrerio.dms.jobapi.server;

import com.ibm.logging.MessageCatalog;
import com.syrerio.dms.common.CipherUtils;
import com.syrerio.dms.common.CommonConfig;
import com.syrerio.dms.common.DBConstants;
import com.syrerio.dms.common.DMCommonException;
import com.syrerio.dms.dmapi.DMAPIException;
import com.syrerio.dms.dmapi.DM_API;
import com.syrerio.dms.dmserver.DeviceManagementException;
import com.syrerio.dms.dmserver.DeviceManagementServerServlet;
import com.syrerio.dms.dmserver.PervasiveDeviceID;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class InteractiveJobs implements DBConstants
{
	public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	private static final String copyrightNotice = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
	
	/**
	 * Static and shared by all instances: each constructor replaces it, and if the bundle is
	 * missing it keeps its previous value, which is null before the first successful load.
	 */
	private static MessageCatalog cat = null;
	private static final String NLS_PROPERTIES_FILE = "com.syrerio.dms.dmserver.DeviceManagementServlet";

	private static final String PROVIDER_KEY = "JMS.PROVIDER_URL";
	private static final String JMS_USER = "JMS.ConUser";
	private static final String JMS_PW = "JMS.ConPassword";

	private static final String NOTIFICATION_ID = "notificationID";
	private static final String EVENT_TYPE = "event";
	private static final String JOB_ID = "jobID";
	private static final String DEV_ID = "deviceID";
	private static final String JOB_TYPE = "job_type";
	private static final String JOB_DESCRIPTION = "job_description";
	private static final String JOB_COMP_STATUS = "status";
	private static final String DEVICEJOBENDEVENT = "DeviceJobEndEvent";

	/**
	 * Stays false unless configuration sets it; while false, notifyApplication sends nothing.
	 */
	private boolean allow_interactive = false;
	/**
	 * Reply wait in seconds, multiplied by 1000 for receive; for example, 30 becomes 30000 ms.
	 */
	private int timeout = 30;
	/**
	 * Null means there is no usable JMS connection, and notifyApplication then returns 0 at once.
	 */
	private QueueConnection conn = null;

	Queue jobRequestQueue = null;
	Queue jobReplyQueue = null;
	QueueConnectionFactory qcf = null;
	String userid = null;
	String password = null;
	
	public InteractiveJobs() throws DeviceManagementException
	{
		String jms_name_server = null;
		
		try
		{
			cat = new MessageCatalog(NLS_PROPERTIES_FILE);
		}
		catch (MissingResourceException e)
		{
			System.out.println("The RAS message file, com.syrerio.dms.dmserver.DeviceManagementServlet, was not found.  Localized RAS messages cannot be displayed.\n");
		}
		Boolean allowInteractiveSetting = CommonConfig.getDMSAllowInteractiveJobs();
		if (allowInteractiveSetting != null)
			allow_interactive = allowInteractiveSetting.booleanValue();
		
		// A null setting keeps the default of 30; a non-numeric value makes new Integer throw
		// NumberFormatException, which neither catch below handles.
		String timeoutSetting = CommonConfig.getDMSInteractiveJobsTimeout();
		if (timeoutSetting != null)
			timeout = (new Integer(timeoutSetting)).intValue();

		try
		{
			// A missing Transaction bundle throws MissingResourceException, which the JMS and
			// naming catches do not handle, so it leaves the constructor.
			PropertyResourceBundle configBundle = (PropertyResourceBundle)PropertyResourceBundle.getBundle("Transaction");

			try
			{
				jms_name_server =  configBundle.getString(PROVIDER_KEY);
			}
			catch (MissingResourceException mre)
			{
				DMRASTraceLogger.debug(1048576L, this, "constructor",
					11,
					"Missing Transaction.properties key - " + PROVIDER_KEY);
			}
			// An empty provider URL is treated as absent, so the default InitialContext and the
			// java:comp/env names are used.
			if (jms_name_server != null && jms_name_server.length() == 0)
			{
				jms_name_server = null;
			}

			InitialContext context = null;
			if (jms_name_server != null)
			{
				Hashtable properties = new Hashtable();
				properties.put(Context.PROVIDER_URL, jms_name_server);
				context = new InitialContext(properties);
			}
			else
			{
				context = new InitialContext();
			}
			// Without a provider URL the objects are resolved in the component's local
			// environment; with one, they are looked up by their names on that naming server.
			if (jms_name_server == null)
			{
				qcf = (QueueConnectionFactory)context.lookup("java:comp/env/jms/DMJobCompleteQueueFactory");
				jobRequestQueue = (Queue)context.lookup("java:comp/env/jms/DMJobCompleteRequestQueue");
				jobReplyQueue = (Queue)context.lookup("java:comp/env/jms/DMJobCompleteReplyQueue");
			}
			else
			{
				qcf = (QueueConnectionFactory)context.lookup("/jms/IBM/DMJobCompleteQueueFactory");
				jobRequestQueue = (Queue)context.lookup("/jms/IBM/DMJobCompleteRequestQueue");
				jobReplyQueue = (Queue)context.lookup("jms/IBM/DMJobCompleteReplyQueue");
			}
			
			// Get security principal
			try
			{
				userid =  configBundle.getString(JMS_USER);
			}
			catch (MissingResourceException mre)
			{
				DMRASTraceLogger.debug(1048576L, this, "constructor",
					11,
					"Missing Transaction.properties key - " + JMS_USER);
			}
			try
			{
				// If decryption fails, the password stays null.
				password = CipherUtils.decryptPassword("Transaction", JMS_PW);
			}
			catch (DMCommonException dme)
			{
				DMRASTraceLogger.debug(1048576L, this, "constructor",
					11,
					"Missing Transaction.properties key - " + JMS_PW);
			}

			// An empty user ID counts as none, so the connection is created without credentials
			// and the password is not used.
			if (userid != null && userid.length() == 0)
			{
				userid = null;
			}

			if (userid != null)
				conn = qcf.createQueueConnection(userid, password);
			else
				conn = qcf.createQueueConnection();

			// JMS delivers no messages to receivers until the connection is started, so without
			// this the reply wait in notifyApplication would always time out.
			conn.start();
		}
		catch (JMSException jme)
		{
			DMRASTraceLogger.exception(this, "InteractiveJobs",
				11, jme);
			DeviceManagementServerServlet.getMessageLogger().message(4L,
				this, "InteractiveJobs", "DMS_JMS_CONNECT_ERROR", jme);
			// Null here makes every later notifyApplication call return 0 without sending.
			conn = null;
		}
		catch (NamingException nme)
		{
			DMRASTraceLogger.exception(this, "InteractiveJobs",
				11, nme);
			DeviceManagementServerServlet.getMessageLogger().message(4L,
				this, "InteractiveJobs", "DMS_SERVEREXCEPTION_PARM", nme);
			conn = null;
		}
	}

	/*
	 * Sends a job end event to a registered application and waits for its reply.
	 * Returns 1 if the reply timed out, otherwise 0.
	 */
	public int notifyApplication(PervasiveDeviceID pervasiveDeviceID, JMJobInfo dj, String status)
	{
		// Besides the timeout case, 0 is also returned when the feature is off, when there is no
		// connection, when no registration matches, and when a JMSException or DMAPIException is
		// caught below.
		DMRASTraceLogger.entry(this, "notifyApplication", 0,
				"jobid = " + dj.getId());

		if (!allow_interactive)
		{
			DMRASTraceLogger.debug(this, "notifyApplication", 0, "ALLOW_INTERACTIVE_JOBS = false");
			DMRASTraceLogger.exit(this, "notifyApplication", 0);
			return 0;
		}

		if (conn == null)
		{
			DMRASTraceLogger.debug(this, "notifyApplication", 0, "No connection to JMS Server");
			DMRASTraceLogger.exit(this, "notifyApplication", 0);
			return 0;
		}

		try
		{
			// Selects rows registered for this job or for all jobs (-1), and for this device or
			// for all devices (-1); for job 42 on device 7 that means JOB_ID in {-1, 42} and
			// DEVICE_ID in {-1, 7}.
			String whereClause = "WHERE (JOB_ID = -1 OR JOB_ID = " + dj.getId() + ")" + 
				" AND (DEVICE_ID = -1 OR DEVICE_ID = " + pervasiveDeviceID.getDeviceID() + ")";
			ArrayList records = DM_API.read("API_INTERACTIVE_EVENTS", null, whereClause, null, -1);

			boolean found_one = false;
			long reg_job_id = 0;
			long reg_dev_id = 0;
			String reg_filter = null;
			String reg_target_url = null;
			long reg_not_id = 0;
			String reg_event_type = null;

			// pass 0: job and device match, pass 1: job matches, pass 2: registered for all jobs
			for (int j=0; j < 3 && !found_one; j++)
			{
				for (int i=0; i < records.size(); i++)
				{
					HashMap record = (HashMap)records.get(i);
					reg_job_id = ((Long)record.get("JOB_ID")).longValue();
					reg_dev_id = ((Long)record.get("DEVICE_ID")).longValue();
					reg_filter = (String)record.get("FILTER");
					reg_target_url = (String)record.get("TARGET_URL");
					reg_not_id = ((Long)record.get("NOTIFICATION_ID")).longValue();
					reg_event_type = (String)record.get("EVENT_TYPE");

					if (j == 0)
					{
						if (reg_job_id == dj.getId() && reg_dev_id == pervasiveDeviceID.getDeviceID())
						{
							if (reg_event_type.equals(DEVICEJOBENDEVENT))
							{
								if (reg_filter == null || reg_filter.indexOf(status) != -1)
								{
									found_one = true;
									break;
								}
							}
						}
					}
					else if (j == 1)
					{
						if (reg_job_id == dj.getId())
						{
							if (reg_event_type.equals(DEVICEJOBENDEVENT))
							{
								if (reg_filter == null || reg_filter.indexOf(status) != -1)
								{
									found_one = true;
									break;
								}
							}
						}
					}
					else if (j == 2)
					{
						if (reg_job_id == -1)
						{
							if (reg_event_type.equals(DEVICEJOBENDEVENT))
							{
								if (reg_filter == null || reg_filter.indexOf(status) != -1)
								{
									found_one = true;
									break;
								}
							}
						}
					}
				}
			}

			// No matching registration means nothing is sent and 0 is returned.
			if (!found_one)
			{
				DMRASTraceLogger.debug(this, "notifyApplication", 0, "No registered applications for job event");
				DMRASTraceLogger.exit(this, "notifyApplication", 0);
				return 0;
			}
			
			QueueSession session;
			// If session creation fails, the shared connection is closed and, after a 5 second
			// pause, rebuilt with the same credentials and started, and session creation is tried
			// once more. A second failure throws into the outer JMSException catch, which returns
			// 0.
			try
			{
				session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			}
			catch (JMSException jme)
			{
				DMRASTraceLogger.debug(1048576L, this, "notifyApplication", 11,
					"Create session failed. Reconnect and try again. Exception = "
					+ jme.getMessage());
				conn.close();

				try {
					Thread.sleep(5000);
				} catch (InterruptedException ine) { }

				if (userid != null)
					conn = qcf.createQueueConnection(userid, password);
				else
					conn = qcf.createQueueConnection();

				conn.start();
				session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			}

			try
			{
			// The job ID, job type and status are also set as message properties, because JMS
			// message selectors can only test headers and properties, not map fields.
			QueueSender sender = session.createSender(jobRequestQueue);
			MapMessage requestMsg = session.createMapMessage();
			requestMsg.setString(NOTIFICATION_ID, (new Long(reg_not_id)).toString());
			requestMsg.setString(JOB_ID, (new Long(dj.getId())).toString());
			requestMsg.setString(DEV_ID, (new Long(pervasiveDeviceID.getDeviceID())).toString());
			requestMsg.setString(JOB_TYPE, dj.getType());
			requestMsg.setString(EVENT_TYPE, DEVICEJOBENDEVENT);
			requestMsg.setString(JOB_COMP_STATUS, status);
			requestMsg.setStringProperty(JOB_TYPE, dj.getType());
			requestMsg.setStringProperty(JOB_COMP_STATUS, status);
			requestMsg.setStringProperty(JOB_ID, (new Long(dj.getId())).toString());
			// Tells the receiving application which queue to send its reply to.
			requestMsg.setJMSReplyTo(jobReplyQueue);

			DMRASTraceLogger.debug(this, "notifyApplication", 0,
				"Send request message and receive reply - " + requestMsg);
			sender.send(requestMsg);

			// The provider assigns the message ID during send, so it can only be read afterwards.
			// The selector accepts only a reply whose correlation ID equals that ID, ignoring
			// replies to other requests on the shared reply queue.
			String msgID = requestMsg.getJMSMessageID();
			String selector = "JMSCorrelationID = '" + msgID + "'";
			QueueReceiver receiver = session.createReceiver(jobReplyQueue, selector);

			// A null result means the wait timed out; a timeout setting of 0 calls receive(0),
			// which in JMS waits without limit.
			Message replyMsg = receiver.receive(timeout * 1000);
			if (replyMsg == null)
			{
				DMRASTraceLogger.debug(this, "notifyApplication", 0, "Receive timed out");
				// On timeout this path returns before the exit trace.
				return 1;
			}
			DMRASTraceLogger.exit(this, "notifyApplication", 0);
			return 0;
			}
			finally
			{
				// Runs on every path out of the try, including the timeout return and exceptions;
				// closing the session also closes its sender and receiver.
				session.close();
			}
		}
		catch (JMSException je)
		{
			DMRASTraceLogger.exception(this, "notifyApplication", 0,
				je);
		}
		catch (DMAPIException e)
		{
			DMRASTraceLogger.exception(this, "notifyApplication", 0,
				e);
		}
		return 0;
	}

	public boolean getAllowInteractive()
	{
		return allow_interactive;
	}
}
