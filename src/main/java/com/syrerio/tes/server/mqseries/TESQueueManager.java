package com.syrerio.tes.server.mqseries;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.pcf.MQCFH;
import com.ibm.mq.pcf.MQCFIN;
import com.ibm.mq.pcf.MQCFSL;
import com.ibm.mq.pcf.MQCFST;
import com.ibm.mq.pcf.PCFParameter;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Queue manager connection that also sends PCF admin commands and publish/subscribe broker
 * messages through one TESPCFAgent owned by this instance.
 */
public class TESQueueManager extends MQQueueManager
{
	/** 
	 * pcfAgent is the PCF agent used by this queue manager to
	 * send PCF messages to the queue manager and the broker.
	 */
	protected TESPCFAgent pcfAgent = null;

	/** 
	 * waitInterval is the number of seconds we must wait 
	 * while talking to the broker. The default is 30 seconds.
	 */
	protected int waitInterval = 30; 

	private   static final ILogger trcLogger = LogManagerFactory.getTraceLogger("MSManagerTrc");
	private   static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private final static String sClassRevision = "$Revision: @(#)26 1.1 tes/src/com/syrerio/tes/server/mqseries/TESQueueManager.java, mm_tes, tks_1.1.0 00/12/11 21:47:27 $";

	// Publish/subscribe broker constants
	public final static int MQCMD_DELETE_PUBLICATION 		= 60;
	public final static int MQCMD_DEREGISTER_PUBLISHER 		= 61;
	public final static int MQCMD_DEREGISTER_SUBSCRIBER 	= 62;
	public final static int MQCMD_PUBLISH 			  		= 63;
	public final static int MQCMD_REGISTER_PUBLISHER 		= 64;
	public final static int MQCMD_REGISTER_SUBSCRIBER 		= 65;
	public final static int MQCMD_REQUEST_UPDATE 	    	= 66;
	public final static int MQCMD_BROKER_INTERNAL			= 67;

	public final static int MQIACF_REGISTRATION_OPTIONS		= 1081;
	public final static int MQIACF_PUBLICATION_OPTIONS		= 1082;

	public final static int MQDELO_NONE						= 0;
	public final static int MQDELO_LOCAL					= 4; 

	public final static int MQPUBO_NONE						= 0;
	public final static int MQPUBO_CORREL_ID_AS_IDENTITY	= 1;
	public final static int MQPUBO_RETAIN_PUBLICATION 		= 2;
	public final static int MQPUBO_OTHER_SUBSCRIBERS_ONLY 	= 4;
	public final static int MQPUBO_NO_REGISTRATION 			= 8;
	public final static int MQPUBO_IS_RETAINED_PUBLICATION 	= 16;
 
	public final static int MQREGO_NONE    					= 0;
	public final static int MQREGO_CORREL_ID_AS_IDENTITY 	= 1;
	public final static int MQREGO_ANONYMOUS			  	= 2;
	public final static int MQREGO_LOCAL	  	  			= 4;
	public final static int MQREGO_DIRECT_REQUESTS   		= 8;
	public final static int MQREGO_NEW_PUBLICATIONS_ONLY   	= 16;
	public final static int MQREGO_PUBLISH_ON_REQUEST_ONLY 	= 32;
	public final static int MQREGO_DEREGISTER_ALL          	= 64;
	public final static int MQREGO_INCLUDE_STREAM_NAME 		= 128;
	public final static int MQREGO_INFORM_IF_RETAINED	    = 256;

	public final static int MQCACF_STREAM_NAME 				= 3030;
	public final static int MQCACF_TOPIC 					= 3031;
	public final static int MQCACF_PARENT_Q_MGR_NAME 		= 3032;
	public final static int MQCACF_PUBLISH_TIMESTAMP 		= 3034;
	public final static int MQCACF_STRING_DATA				= 3035;
	public final static int MQCACF_SUPPORTED_STREAM_NAME 	= 3036;
	public final static int MQCACF_REG_TOPIC 				= 3037;
	public final static int MQCACF_REG_TIME 				= 3038;
	public final static int MQCACF_REG_USER_ID 				= 3039;
	public final static int MQCACF_CHILD_Q_MGR_NAME 		= 3040;
	public final static int MQCACF_REG_STREAM_NAME 			= 3041;
	public final static int MQCACF_REG_Q_MGR_NAME 			= 3042;
	public final static int MQCACF_REG_Q_NAME 				= 3043;
	public final static int MQCACF_REG_CORREL_ID 			= 3044;
	/**
	 * Equals MQCACF_REG_CORREL_ID. It marks the top of the range and is not a separate parameter.
	 */
	public final static int MQCACF_LAST_USED 				= 3044; // highest PCF value

	/**
	 * Constructs a QueueManager for the specified queue manager. 
	 */
	public TESQueueManager(String name) throws MQException
	{
		// Field initializers run only after super returns, so waitInterval is already 30 when the
		// agent is created below. Any method that super calls back in on this object still sees
		// pcfAgent as null.
		super(name);

		// Construct our pcf agent
		pcfAgent = new TESPCFAgent(this);
		// The agent gets its own copy of the interval. setWaitInterval keeps the two in step, so
		// change the interval only through that method.
		pcfAgent.setWaitInterval(waitInterval);

		return;
	}

	/**
	 * Constructs a QueueManager for the specified queue manager.
	 */
	public TESQueueManager(String qManagerName, int options) throws MQException
	{
		// Same order as the one-argument constructor: connect first, then build the agent around
		// the connected manager.
		super(qManagerName, options);

		// Construct our pcf agent
		pcfAgent = new TESPCFAgent(this);
		pcfAgent.setWaitInterval(waitInterval);

		return;
	}

	/**
	 * Connect to a queue manager specified by "name", using the given properties.
	 */
	public TESQueueManager(String name, Hashtable properties) throws MQException
	{
		// Same order as the other constructors. A failed connection throws before any agent
		// exists.
		super(name, properties);

		// Construct our pcf agent
		pcfAgent = new TESPCFAgent(this);
		pcfAgent.setWaitInterval(waitInterval);

		return;
	}

	/**
	 * Create a local queue with the specified properties.
	 */
	public void createLocalQueue (String queueName, boolean replace, String description,
			  					  boolean persistence, boolean shareable) throws MQException
	{
		// Entry, exception and exit tracing are all guarded, so argument arrays and boxed values
		// are built only when tracing is on.
		if (((IGate) trcLogger).isLogging()) trcLogger.entry(0, this, "createLocalQueue", 
					                                  new Object [] {queueName, new Boolean(replace), 
																	 description, new Boolean(persistence),
																	 new Boolean(shareable)} );		

		try
		{
			// The PCF integer parameters take 1 or 0, not booleans.
			int rplQueue    = (replace == true) ? 1 : 0;
	    	int attrPersist = (persistence == true) ? 1 : 0;
    		int attrShare   = (shareable == true) ? 1 : 0;
	    
			PCFParameter [] params = { new MQCFST(2016, queueName),
									   new MQCFIN(20, 1),
									   new MQCFIN(1006, rplQueue),
									   new MQCFST(2013, description),
									   new MQCFIN(5, attrPersist),
									   new MQCFIN(23, attrShare)
			 						 };

			sendCommand(11, params);
		}
		catch (Exception e) // should catch more appropriate exceptions
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exception(512L, this, "createLocalQueue", e);
			// The specific reason is dropped here. It survives only in the trace, and only when
			// tracing is on. The same pattern repeats in every admin method below.
			throw new MQException(2, 0, null);
		}
		finally
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exit(0, this, "createLocalQueue");			
		}
	} // end of method createLocalQueue(String,boolean,String,boolean,boolean)

	/**
	 * Create a model queue with specified properties.
	 */
	public void createModelQueue(String queueName, boolean replace, String description,
								 boolean persistence, boolean shareable, boolean isPermanent) throws MQException
	{
		if (((IGate) trcLogger).isLogging()) trcLogger.entry(0, this, "createModelQueue", 
														  new Object [] {queueName, new Boolean(replace), description,
																		 new Boolean(persistence), new Boolean(shareable),
																		 new Boolean(isPermanent)} );		

		try
		{
			int rplQueue    = (replace == true) ? 1 : 0;
	    	int attrPersist = (persistence == true) ? 1 : 0;
    		int attrShare   = (shareable == true) ? 1 : 0;
			// Unlike the other flags, this one maps to 2 or 3, not 1 or 0.
			int attrPerm    = (isPermanent == true) ? 2 : 3;
	    
			PCFParameter [] params = { new MQCFST(2016, queueName),
									   new MQCFIN(20, 2),
									   new MQCFST(2013, description),
									   new MQCFIN(1006, rplQueue),
									   new MQCFIN(5, attrPersist),
									   new MQCFIN(23, attrShare),
									   new MQCFIN(7, attrPerm)
									 };
			sendCommand(11, params);
		}
		catch (Exception e) // should catch more appropriate exceptions
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exception(512L, this, "createModelQueue", e);
			throw new MQException(2, 0, null);
		}
		finally
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exit(0, this, "createModelQueue");
		}
	} // end of method createModelQueue(String,boolean,String,boolean,boolean,boolean)

	/**
	 * Create a process. The program to execute/trigger is specified with the command parameter
	 * and the arguments (if any) are specified with arguments parameter.
	 * An existing process of the same name is replaced.
	 */
	public void createProcess(String processName, String command, String arguments) throws MQException
	{
		if (((IGate) trcLogger).isLogging()) trcLogger.entry(0, this, "createProcesss", 
					                                  new Object [] {processName, command, arguments} );		

		try
		{
			// Always replaces an existing process of the same name. A null arguments string is
			// passed through as is.
			PCFParameter [] params = { new MQCFST(2012, processName),
									   new MQCFIN(1006, 1), 
							    	   new MQCFST(2001, command),
									   new MQCFST(2007, arguments)
			 						 };

			sendCommand(5, params);
		}
		catch (Exception e) // should catch more appropriate exceptions
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exception(512L, this, "createProcesss", e);
			throw new MQException(2, 0, null);
		}
		finally
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exit(0, this, "createProcesss");
		}
	} // end of method createProcess( String, String, String)

	/**
	 * Create a receiver channel. Network parameters are not needed because this channel
	 * listens for connections from sender channels.
	 */
	public void createReceiverChannel(String channelName) throws MQException
	{
		if (((IGate) trcLogger).isLogging()) trcLogger.entry(0, this, "createReceiverChannel", channelName );		

		try
		{
			PCFParameter [] params = { new MQCFST(3501, channelName),
							       	   new MQCFIN(1511, 3),
									   new MQCFIN(1006, 1),
									   new MQCFIN(1501, 2)
								     };

			sendCommand(23, params);
		}
		catch (Exception e) // should catch more appropriate exceptions
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exception(512L, this, "createReceiverChannel", e);
			throw new MQException(2, 0, null);
		}
		finally
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exit(0, this, "createReceiverChannel");
		}
	} // end of method createReceiverChannel(String)

	/**
	 * Create a new remote queue definition with the specified properties.
	 */
	public void createRemoteQueue(String localQueueName, String remoteQName, String remoteQMgrName) throws MQException
	{
		if (((IGate) trcLogger).isLogging()) trcLogger.entry(0, this, "createRemoteQueue", 
																	  new Object [] {localQueueName, remoteQName, remoteQMgrName} );		

		try
		{
			PCFParameter [] params = { new MQCFST(2016, localQueueName),
								       new MQCFIN(20, 6),
									   new MQCFIN(1006, 1), 
									   new MQCFST(2018, remoteQName),
									   new MQCFST(2017, remoteQMgrName)
								     };

			sendCommand(11, params);
		}
		catch (Exception e) // should catch more appropriate exceptions
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exception(512L, this, "createRemoteQueue", e);
			throw new MQException(2, 0, null);
		}
		finally
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exit(0, this, "createRemoteQueue");
		}
	} // end of method createRemoteQueue(String, String, String)

	/**
	 * Create a sender channel.
	 * The sender channel is associated with the transmission queue specified by xmitQ.
	 * The network parameters are the host name and the host port.
	 */
	public void createSenderChannel(String channelName, String remoteHost, int remotePort, String xmitQ) throws MQException
	{
		if (((IGate) trcLogger).isLogging()) trcLogger.entry(0, this, "createSenderChannel", 
										  			  new Object [] {channelName, remoteHost, new Integer(remotePort), xmitQ} );		

		try
		{
			// Builds host(port), for example "mqhost" and 1414 give "mqhost(1414)". A null host
			// becomes the text "null".
			String connName = new StringBuffer(String.valueOf(remoteHost)).append('(').append((new Integer(remotePort)).toString()).append(')').toString();
			PCFParameter [] params = { new MQCFST(3501, channelName),
							    	   new MQCFIN(1511, 1),
							    	   new MQCFST(3506, connName),
							    	   new MQCFST(3505, xmitQ),
							    	   new MQCFIN(1501, 2),
							    	   new MQCFIN(1006, 1),
							    	   new MQCFIN(1503, 600)
			 						 };

			sendCommand(23, params);
		}
		catch (Exception e) // should catch more appropriate exceptions
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exception(512L, this, "createSenderChannel", e);
			throw new MQException(2, 0, null);
		}
		finally
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exit(0, this, "createSenderChannel");
		}
	} // end of method createSenderChannel(String, String, int, String)

	/**
	 * Create a trigger queue with specified properties. The name of the queue is queueName.
	 * The process to trigger is specified with the processName parameter.
	 */
	public void createTriggerQueue(String queueName,  String processName) throws MQException
	{
		if (((IGate) trcLogger).isLogging()) trcLogger.entry(0, this, "createTriggerQueue", queueName, processName );		

		try
		{
			PCFParameter [] params = { new MQCFST(2016, queueName),
									   new MQCFIN(20, 1),
									   new MQCFIN(1006, 1), 
									   new MQCFST(2008, "SYSTEM.DEFAULT.INITIATION.QUEUE"),
									   new MQCFST(2012, processName),
									   new MQCFIN(24, 1),
									   new MQCFIN(28, 2)
									 };
			sendCommand(11, params);
		}
		catch (Exception e) // should catch more appropriate exceptions
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exception(512L, this, "createTriggerQueue", e);
			throw new MQException(2, 0, null);
		}
		finally
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exit(0, this, "createTriggerQueue");
		}
	} // end of method createTriggerQueue(String, String)

	/**
	 * Create a transmission queue. A transmission queue is associated with a local queue that queues the
	 * messages and a sender channel that sends the messages out.
	 */
	public void createXmitQueue(String queueName,  String senderChannel) throws MQException
	{
		if (((IGate) trcLogger).isLogging()) trcLogger.entry(0, this, "createXmitQueue", new Object [] {queueName, senderChannel} );		

		try
		{
			PCFParameter [] params = { new MQCFST(2016, queueName),
									   new MQCFIN(20, 1),
									   new MQCFIN(1006, 1), 
									   new MQCFST(2008, "SYSTEM.CHANNEL.INITQ"),
									   new MQCFIN(24, 1), 
									   new MQCFST(2023, senderChannel),
									   new MQCFIN(12, 1)
									 };

			sendCommand(11, params);
		}
		catch (Exception e) // should catch more appropriate exceptions
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exception(512L, this, "createXmitQueue", e);
			throw new MQException(2, 0, null);
		}
		finally
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exit(0, this, "createXmitQueue");
		}
	} // end of method createXmitQueue(String, String)

	/**
	 * Delete a queue.  If the queue has any messages, they will be purged.
	 */
	public void deleteQueue(String queueName) throws MQException
	{
        if (((IGate) trcLogger).isLogging()) trcLogger.entry(0, this, "deleteQueue", queueName);
		try {

			// Opened only so it can be closed with the delete option. Both values are passed to MQ
			// as they stand.
			int openOptions = 8196;
			MQQueue theQueue = this.accessQueue(queueName, openOptions);
  			// Close options are read when close runs, so they must be set before close.
  			theQueue.closeOptions = 2;
			theQueue.close();
		}
		catch (Exception e) {
			if (((IGate) trcLogger).isLogging()) trcLogger.exception(512L, this, "deleteQueue", e);
			throw new MQException(2, 0, null);
		}
		finally 
		{			
			if (((IGate) trcLogger).isLogging()) trcLogger.exit(0, this, "deleteQueue");
		}
	}

	/**
	 * Deregister a broker subscription.
	 */
	public void deregBrokerSubscriber(String topic, String queueName) throws MQException
	{
		if (((IGate) trcLogger).isLogging()) trcLogger.entry(0, this, "deregBrokerSubscriber", topic, queueName );		

		try
		{
			// Same stream and arguments as regBrokerSubscriber, so a deregistration matches the
			// registration made there for the same topic and queue. Only the leading type argument
			// differs.
			PubSubMsg msg = new PubSubMsg(3,
										  topic,
					 					  "SYSTEM.BROKER.DEFAULT.STREAM",
							   			  queueName,
										  null);

			pcfAgent.send(msg);
		}
		catch (Exception e) // should catch more appropriate exceptions
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exception(512L, this, "deregBrokerSubscriber", e);
			throw new MQException(2, 0, null);
		}
		finally
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exit(0, this, "deregBrokerSubscriber");
		}

	}

	/**
	 * Return the names of all queues for this queue manager.
	 */
	public String[] getAllQueueNames() throws MQException
	{
		if (((IGate) trcLogger).isLogging()) trcLogger.entry(0, this, "getAllQueueNames" );		
		String [] retval = null;
		try {

			// The "*" pattern asks for every queue name. The reply's first message is parsed as a
			// string list.
			PCFParameter [] params = { 	new MQCFST(2016, "*"),
								     	new MQCFIN(20, 1001)
									};

			MQMessage [] responses = sendCommand(18, params);
			// Index 0 cannot be out of range, because sendCommand throws on an empty reply.
			MQCFSL cfsl = new MQCFSL(responses[0]);
			retval = cfsl.strings;
		}
		catch (Exception e) // should catch more appropriate exceptions
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exception(512L, this, "getAllQueueNames", e);
			throw new MQException(2, 0, null);
		}
		finally
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exit(0, this, "getAllQueueNames", retval);
		}
		return retval;
	}


	/**
	 * Gets the number of subscribers registered on the queue manager.
	 */
	public int numberOfSubscribers() throws MQException
	{
		if (((IGate) trcLogger).isLogging()) trcLogger.entry(0, this, "numberOfSubscribers" );		
		int retval = 0;
		try {

			// Any MQException from the listing passes through unchanged, because only MQException
			// is caught below.
			String [] queues = getAllQueueNames();
			String oneQueue = null;
			for (int i=0; i < queues.length; i++) {
				// Upper-casing makes the prefix test ignore case. Each name counts at most once,
				// since the two prefixes are joined by or.
				oneQueue = queues[i].toUpperCase();
				// Both prefixes are needed, because a name starting with "SYSTEM.JMS.ND" does not
				// start with "SYSTEM.JMS.D". The count is the number of matching queue names, so
				// none gives 0.
				if (oneQueue.startsWith("SYSTEM.JMS.ND") || oneQueue.startsWith("SYSTEM.JMS.D")) {
					retval++;
		        	}
			}
		}
		catch (MQException me) 
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exception(512L, this, "numberOfSubscribers", me);
			throw me; 
		}
		finally
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exit(0, this, "numberOfSubscribers", new Integer(retval));
		}

		return retval; 
	}

	/**
	 * Register a broker subscription.
	 */
	public void regBrokerSubscriber(String topic, String queueName) throws MQException
	{
		if (((IGate) trcLogger).isLogging()) trcLogger.entry(0, this, "regBrokerSubscriber", topic, queueName );		

		try
		{
			// Registers queueName for topic on the default broker stream. The agent waits up to
			// waitInterval seconds while talking to the broker.
			PubSubMsg msg = new PubSubMsg(2,
						 			  	  topic,
										  "SYSTEM.BROKER.DEFAULT.STREAM",
										  queueName,
										  null);

			pcfAgent.send(msg);
		}
		catch (Exception e) // should catch more appropriate exceptions
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exception(512L, this, "regBrokerSubscriber", e);
			throw new MQException(2, 0, null);
		}
		finally
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exit(0, this, "regBrokerSubscriber");
		}

	}

	/**
	 * Send a PCF command and check the response for errors.
	 */
	protected MQMessage[] sendCommand(int pcfCommand, PCFParameter params[])
		throws Exception, MQException, IOException, InstantiationException 
	{
		if (((IGate) trcLogger).isLogging()) trcLogger.entry(0, this, "sendCommand", new Integer(pcfCommand), params);
		MQMessage[] responses = null;
		try 
		{
			responses = pcfAgent.send(pcfCommand, params);
			if (responses == null || responses.length == 0)
				throw new Exception("There was no response from the command server");
			// The header's reason and compCode are thrown unchanged as an MQException. Callers
			// other than numberOfSubscribers catch it and replace it with a generic MQException(2,
			// 0, null).
			MQCFH cfh = new MQCFH(responses[0]);
			if (cfh.reason != 0) 
			{
				// The heading goes to stderr and the parameter dump goes to stdout. It prints
				// cfh.parameterCount entries read in sequence from the first reply.
				System.err.println("There was an error while processing command...parameters:");
				for (int i = 0; i < cfh.parameterCount; i++)
					System.out.println(PCFParameter.nextParameter(responses[0]));
				throw new MQException(cfh.compCode, cfh.reason, this);
			}
		}
		catch (Exception e)
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exception(512L, this, "sendCommand", e);
			// Rethrown as caught, so the checked type and reason code reach the caller unchanged.
			throw e;
		}
		finally
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exit(0, this, "sendCommand", responses);
		}

		return responses;
	}

	/**
	 * Set the queue manager's dead letter queue name.
	 */
	public void setDeadLetterQueue(String queueName) throws MQException
	{		   
		if (((IGate) trcLogger).isLogging()) trcLogger.entry(0, this, "setDeadLetterQueue", queueName);
		try 
		{
			// A single-parameter change to the queue manager itself. Other attributes are left as
			// they are.
			PCFParameter [] params = { new MQCFST(2006, queueName) };
			sendCommand(1, params);
		}
		catch (Exception e)
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exception(512L, this, "setDeadLetterQueue", e);
			throw new MQException(2, 0, null);
		}
		finally
		{
			if (((IGate) trcLogger).isLogging()) trcLogger.exit(0, this, "setDeadLetterQueue");
		}
	}

	/**
	 * Set the broker wait interval in seconds.
	 */
	public void setWaitInterval(int seconds) {
		// No range check is done. The value is stored and passed to the agent as given, and it
		// applies to later sends.
		waitInterval = seconds;
		pcfAgent.setWaitInterval(seconds);
	}
}
