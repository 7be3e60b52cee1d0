package com.syrerio.tes.server.mqseries;

import com.ibm.logging.ILogger;
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.pcf.MQCFH;
import com.ibm.mq.pcf.PCFParameter;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides a method for removing orphaned subscriber queues and deleting
 * the subscription in the IBM Message Broker and Agent.  A subscription is orphaned
 * when it has a queue associated with it but no processes have the queue open for input.
 */
class SubCleaner
{
	/**
	 * PCF parameter ids for the topic and registered queue name read from broker subscriber
	 * messages.
	 */
	protected static final int MQCACF_TOPIC        = 3031;
	protected static final int MQCACF_REG_Q_NAME   = 3043;
	protected static final String JMS_QUEUE_PREFIX = "SYSTEM.JMS.ND.";

	/**
	 * Maps an orphaned queue name to its topic; it is filled by refresh and always cleared when
	 * removeOldSubscriptions ends.
	 */
	protected Hashtable invalidSubscribers = null;

	protected String topic;
	protected String qMgrName;
	protected TESQueueManager qMgr;

	private final static ILogger trcLogger = LogManagerFactory.getTraceLogger("MSManagerTrc");
	private final static ILogger msgLogger = LogManagerFactory.getMessageLogger("MSManagerMsg");

	/**
	 * default constructor
	 */
	SubCleaner()
	{
	}//end SubCleaner

	/**
	 * alternative constructor
	 */
	SubCleaner(TESQueueManager qMgr, String qMgrName)
	{
		if(trcLogger.isLogging())
		{
			trcLogger.entry(0L, this, "SubCleaner", qMgr, qMgrName);
		}//end if
		initialize(qMgr, qMgrName);
		if(trcLogger.isLogging())
		{
			trcLogger.exit(0L, this, "SubCleaner");
		}//end if
	}//end SubCleaner

	/**
	 * Reads the broker's subscriber report from SUB_INFO_QUEUE and returns queue name mapped to
	 * topic for JMS non-durable queues that no process has open for input.
	 */
	private Hashtable findInvalidSubscribers()
	throws Exception
	{
		if(trcLogger.isLogging())
		{
			trcLogger.entry(0L, this, "findInvalidSubscribers");
		}//end if

		Hashtable retval = new Hashtable();
		try
		{
			MQQueue queue = qMgr.accessQueue(QMConfig.SUB_INFO_QUEUE, MQC.MQOO_INQUIRE +
		                             MQC.MQOO_INPUT_AS_Q_DEF);
			try
			{
				MQGetMessageOptions gmo = new MQGetMessageOptions();

				// get the queue depth 'n' of the subscriber queue. Do a loop 'n' times
				// so we don't go into an infinite loop if new messages keep coming in
				int size = queue.getCurrentDepth();

				// Messages are consumed destructively, so each report is processed once; the depth
				// is read before the loop so new arrivals cannot keep it running.
				for(int i=0; i<size; i++) {
					MQMessage msg = new MQMessage();
					// With default get options there is no wait, so if the queue is drained early
					// this throws MQException and the whole scan fails.
					queue.get(msg,gmo);
					MQCFH cfh = new MQCFH(msg);
					String newTopic = "";
					Vector queuesForTopic = new Vector();

					for(int j=0; j < cfh.parameterCount; j++) {
						PCFParameter param = PCFParameter.nextParameter(msg);
						if (param.getParameter() == MQCACF_TOPIC) {
							newTopic = (String)param.getValue();
							// get the name of topic and put it in a structure (capture local queues only)
							newTopic = newTopic.substring(newTopic.lastIndexOf("/Identities/")+12, newTopic.length());
						}
						else
						if (param.getParameter() == MQCACF_REG_Q_NAME) {
							String newQueue = ((String)param.getValue()).trim();
							// newQueue is a JMS subscriber queue only if it begins with
							// SYSTEM.JMS.ND. note: ND=Non-Durable
							if (newQueue.startsWith(JMS_QUEUE_PREFIX))
								queuesForTopic.addElement(newQueue);
						}
					}//end for

					// process the JMS queues for this topic looking for orphaned queues
					Enumeration enumeration = queuesForTopic.elements();

					while(enumeration.hasMoreElements()) {
						String queueName = (String)enumeration.nextElement();
						if(!isSubscriberValid(newTopic, queueName)) {
							// A duplicate queue name overwrites the earlier topic, so only the
							// last topic seen is kept.
							retval.put(queueName,newTopic);
						}//end if
					}//end while
				}//end for
			}
			finally
			{
				queue.close();
			}//end finally
		}
		catch(MQException e)
		{
			if(trcLogger.isLogging())
			{
				trcLogger.exception(0L, this, "findInvalidSubscribers", e);
			}//end if
			throw e;
		}
		finally
		{
			if(trcLogger.isLogging())
			{
				trcLogger.exit(0L, this, "findInvalidSubscribers", retval);
			}//end if
		}//end finally
		return retval;
	}//end findInvalidSubscribers

	/**
	 * initializes this SubCleaner.
	 */
	final void initialize(TESQueueManager qMgr, String qMgrName)
	{
		if(trcLogger.isLogging())
		{
			trcLogger.entry(0L, this, "initialize", qMgr, qMgrName);
		}//end if
		this.qMgr = qMgr;
		this.qMgrName = qMgrName;
		topic = new StringBuffer("MQ/S/").append(qMgrName).append("*/Subscribers/Identities/*").toString();
		if(trcLogger.isLogging())
		{
			trcLogger.exit(0L, this, "initialize");
		}//end if
	}//end initialize

	/**
	 * determined whether a subscriber is still valid or not
	 */
	private boolean isSubscriberValid(String topic, String queueName)
	throws MQException
	{
		if(trcLogger.isLogging())
		{
			trcLogger.entry(0L, this, "isSubscriberValid", topic, queueName);
		}//end if
		boolean retval = false;
		try
		{
			MQQueue subQueue = qMgr.accessQueue(queueName, MQC.MQOO_INQUIRE);
			try
			{
				// Zero input handles marks the subscription as orphaned.
				int activeProcesses = subQueue.getOpenInputCount();

				if(activeProcesses != 0)
				{
					retval = true;
				}//end if
			}
			finally
			{
				subQueue.close();
			}
		}
 		catch(MQException e)
		{
			if(trcLogger.isLogging())
			{
				trcLogger.exception(0L, this, "isSubscriberValid", e);
			}//end if
			//only log this failure
			msgLogger.msg(4, this, "isSubscriberValid", "SUB_QUEUE_NONEXISTENT", "com.syrerio.tes.server.tms.FNG_ms_msg", topic, queueName);
		}
		finally
		{
			if(trcLogger.isLogging())
			{
				trcLogger.exit(0L, this, "isSubscriberValid", retval);
			}//end if
		}
		return retval;
	}//end isSubscriberValid

	/**
	 * refreshes the list of invalid subscribers.
	 */
	private void refresh()
	throws MQException
	{
		if(trcLogger.isLogging())
		{
			trcLogger.entry(0L, this, "refresh");
		}//end if
		try
		{
			//register for output of any topic
			qMgr.regBrokerSubscriber(topic,QMConfig.SUB_INFO_QUEUE);
			try
			{
				invalidSubscribers = null;
				invalidSubscribers = findInvalidSubscribers();
			}
			finally
			{
				qMgr.deregBrokerSubscriber(topic,QMConfig.SUB_INFO_QUEUE);
			}
		}
		catch(MQException e)
		{
			if(trcLogger.isLogging())
			{
				trcLogger.exception(0L, this, "refresh", e);
			}//end if
			throw e;
		}
		catch(Exception ex)
		{
			if(trcLogger.isLogging())
			{
				trcLogger.exception(0L, this, "refresh", ex);
			}//end if
			ex.printStackTrace();
			// Non-MQ failures are wrapped so callers only have to handle MQException.
			throw new MQException(MQC.MQCC_FAILED,0,ex);
		}
		finally
		{
			if(trcLogger.isLogging())
			{
				trcLogger.exit(0L, this, "refresh");
			}//end if
		}//end finally
	}//end refresh

	/**
	 * removes orphaned subscriptions and their subscriber queues.
	 */
	final boolean removeOldSubscriptions()
	{
		if(trcLogger.isLogging())
		{
			trcLogger.entry(0L, this, "removeOldSubscriptions");
		}//end if
		if(qMgr == null)
		{
			// Only the no-argument constructor can leave qMgr unset; initialize must be called
			// first.
			throw new IllegalStateException();
		}//end if
		boolean success = true;
		try
		{
			refresh();
			if(invalidSubscribers != null)
			{
				Enumeration queues = invalidSubscribers.keys();
				while(queues.hasMoreElements())
				{
					String oneQueue = (String)queues.nextElement();
					String topic = (String)invalidSubscribers.get(oneQueue);
					String queueAndTopic = new StringBuffer().append(oneQueue).append(" : ").append(topic).toString();
					try
					{
						msgLogger.msg(1, this, "isSubscriberValid", "ORPHANED_SUB_FOUND", "com.syrerio.tes.server.tms.FNG_ms_msg", topic, oneQueue);

						qMgr.deregBrokerSubscriber(topic, oneQueue);

						msgLogger.msg(1, this, "isSubscriberValid", "DEREGISTER_SUB_SUCCESS", "com.syrerio.tes.server.tms.FNG_ms_msg", topic, oneQueue);

						qMgr.deleteQueue(oneQueue);

						msgLogger.msg(1, this, "isSubscriberValid", "DELETE_QUEUE_SUCCESS", "com.syrerio.tes.server.tms.FNG_ms_msg", oneQueue);
					}
					catch(MQException e)
					{
						msgLogger.msg(2, this, "isSubscriberValid", "ORPHANED_SUB_DLT_FAILED", "com.syrerio.tes.server.tms.FNG_ms_msg", topic, oneQueue);
						// A failure on one subscription does not stop the others; the result just
						// reports that something went wrong.
						success = false;
					}
				}//end while
			}//end if
			else
			{
				// Only reached if refresh returned without a result, which is treated as a
				// failure.
				success = false;
			}//end else
		}
		catch(MQException e)
		{
			if(trcLogger.isLogging())
			{
				trcLogger.exception(0L, this, "removeOldSubscriptions", e);
			}//end if
			success = false;
		}
		finally
		{
			invalidSubscribers = null;
		}//end finally
		if(trcLogger.isLogging())
		{
			trcLogger.exit(0L, this, "removeOldSubscriptions", success);
		}//end if
		return success;
	}//end removeOldSubscriptions

	private static final String COPYRIGHT =
	"\nLicensed Materials - Property of IBM\n" +
	"\n5698-TKS\n" +
	"\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private static final String sClassRevision =
			"$Revision: @(#)30 1.2 tes/src/com/syrerio/tes/server/mqseries/SubCleaner.java, mm_tes, tks_1.1.0 01/01/17 16:30:26 $";

}//end SubCleaner
