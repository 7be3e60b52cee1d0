package com.syrerio.tes.mqseries;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.objectspace.voyager.Proxy;
import com.syrerio.core.security.IMBASecured;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.tes.QueueFactory;
import com.syrerio.tes.helpers.ConnectionMgr;
import com.syrerio.tes.helpers.ExceptionAdapter;
import com.syrerio.tes.helpers.QueueReceiverImpl;
import com.syrerio.tes.helpers.QueueSenderImpl;
import com.syrerio.tes.metates.MetaQueueFactory;
import com.syrerio.tes.metates.MetaReceiver;
import com.syrerio.tes.metates.MetaSender;
import com.syrerio.tes.metates.ReceiverCreationListener;
import com.syrerio.tes.metates.ReceiverDestructionListener;
import com.syrerio.tes.metates.SenderCreationListener;
import com.syrerio.tes.metates.SenderDestructionListener;

import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;

/**
 * Gives out JMS queue senders and receivers over a queue connection that is shared per host and
 * port, and tracks them for meta listeners. It implements the secured interface with one fixed
 * identity for every instance.
 */
public class QueueFactoryImpl extends BaseFactoryImpl implements QueueFactory, MetaQueueFactory,
																													IMBASecured
{
	private static final String COPYRIGHT =
			"\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\n" +
			"Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision =
			"$Revision: @(#)15 1.1 tes/src/com/syrerio/tes/mqseries/QueueFactoryImpl.java, mm_tes, tks_1.1.0 00/12/11 21:45:29 $";

		private static final String METATES_PATHNAME = "applications/TES/01/MetaTES";
	/**
	 * One static identity serves every instance, so all factories report the same path.
	 */
	private static ISecurityIdentity secID = new SecurityIdentity(1, METATES_PATHNAME);
	/**
	 * These vectors are changed only inside synchronized methods of this factory. The size getters
	 * read them without the lock.
	 */
	Vector senders = new Vector();
	Vector receivers = new Vector();
	Vector senderCreationListeners = new Vector();
	Vector receiverCreationListeners = new Vector();
	Vector senderDestructionListeners = new Vector();
	Vector receiverDestructionListeners = new Vector();
	
	public QueueFactoryImpl(String hostname, String msgLoggerName, String trcLoggerName)
															throws Exception
	{
		super(hostname, msgLoggerName, trcLoggerName);
		if(trcLogger.isLogging())
			trcLogger.entry(0L, this, "FactoryImpl", new Object [] {hostname, msgLoggerName, trcLoggerName});
		
		//create the TES session
		try {
			// This session is the one shared by the first receiver and every sender. Any failure
			// is logged and rethrown, so no factory is built without a session.
			session = ((QueueConnection)connection).createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		}
		catch (Exception exc) {
			if(trcLogger.isLogging())
				trcLogger.exception(0L, this, "QueueFactoryImpl", exc);
			throw exc;
		}
		finally {
			if(trcLogger.isLogging())
				trcLogger.exit(0L, this, "QueueFactoryImpl", this);
		}
	}
	
	// Add a ReceiverCreationListener to be notified of new receivers
	public synchronized void addReceiverCreationListener(ReceiverCreationListener listener)
	{
		if(trcLogger.isLogging())
			trcLogger.entry(0L, this, "addReceiverCreationListener", listener);
		receiverCreationListeners.addElement(listener);
		if(trcLogger.isLogging())
			trcLogger.exit(0L, this, "addReceiverCreationListener");
	}

	// Add a ReceiverDestructionListener to be notified when receivers close
	public synchronized void addReceiverDestructionListener(ReceiverDestructionListener listener)
	{
		if(trcLogger.isLogging())
			trcLogger.entry(0L, this, "addReceiverDestructionListener", listener);
		receiverDestructionListeners.addElement(listener);
		if(trcLogger.isLogging())
			trcLogger.exit(0L, this, "addReceiverDestructionListener");
	}

	// Add a SenderCreationListener to be notified of new senders
	public synchronized void addSenderCreationListener(SenderCreationListener listener)
	{
		if(trcLogger.isLogging())
			trcLogger.entry(0L, this, "addSenderCreationListener", listener);
		senderCreationListeners.addElement(listener);
		if(trcLogger.isLogging())
			trcLogger.exit(0L, this, "addSenderCreationListener");
	}

	// Add a SenderDestructionListener to be notified when senders close
	public synchronized void addSenderDestructionListener(SenderDestructionListener listener)
	{
		if(trcLogger.isLogging())
			trcLogger.entry(0L, this, "addSenderDestructionListener", listener);
		senderDestructionListeners.addElement(listener);
		if(trcLogger.isLogging())
			trcLogger.exit(0L, this, "addSenderDestructionListener");
	}
	
	// Check to see if a queue exists
	public boolean checkQueue(String name) throws JMSException
	{
		boolean result = false;
		
		if(trcLogger.isLogging())
			trcLogger.entry(0L, this, "checkQueue", name);
		
		try {
			// use MQSeries classes to check the existence of the queue 
			MQQueueManager qMgr;
			synchronized (MQEnvironment.class) {
				MQEnvironment.hostname = serverName;
				MQEnvironment.channel = "SYSTEM.DEF.SVRCONN";
				MQEnvironment.port = serverPort;
				// The queue manager name is built from the host, e.g. host "srv1" gives "QM_srv1". A
				// null serverName gives "QM_null".
				qMgr = new MQQueueManager("QM_"+serverName);
			}
			try {
				int openOptions = 1;
				MQQueue system_jms_model_queue = qMgr.accessQueue(name, openOptions,null,null,null);
				system_jms_model_queue.close();
			} finally {
				qMgr.disconnect();
			}
			// This is reached only if the access and close both succeeded. Any MQException leaves
			// the result false, whatever the reason.
			result = true;
		} catch (MQException exc) {
				// Log any errors other than the queue name not existing
				if (exc.reasonCode != 2085) {
					String errCode = "MQ" + exc.reasonCode;
					if (msgLogger.isLogging()) {
						msgLogger.msg(4L, this, "checkQueue",
										errCode, "com.syrerio.tes.tms.FNG_tes_msg");
					}
				}
		}
		
		if(trcLogger.isLogging())
			trcLogger.exit(0L, this, "checkQueue", name);
		
		return result;
	}

	// Close this factory, and the shared connection if no other factory uses it
	public synchronized void close() throws JMSException
	{
		if(trcLogger.isLogging())
			trcLogger.entry(0L, this, "close");

		// The base class is closed first. The shared connection is released after that, and only
		// under the manager lock.
		super.close();
		
		ConnectionMgr mgr = ConnectionMgr.getQueueConnectionMgr();
		
		// lookup object key
		String lookupHost = (serverName == null) ? "localhost" : serverName;

		// Removing the factory and maybe the connection under one lock keeps connectToServer from
		// picking up a connection that is being torn down.
		synchronized (mgr) {
			int factoriesLeft = mgr.removeFactory(lookupHost, serverPort, this);

			// The connection is closed only when no factory remains on this host and port. Earlier
			// closes just lower the count.
			if (factoriesLeft == 0) { 	
				// this factory was the last one using this connection so
				//  clean everything up
				mgr.removeConnection(lookupHost, serverPort);
				// close the connection on the provider side
				connection.close();
			}
		}
		
		if(trcLogger.isLogging())
			trcLogger.exit(0L, this, "close");
	}

	////////////////////////////////////////////
	//Method: connectToServer
	//Purpose:  Connects to the MQ server on the specified host
	////////////////////////////////////////////
	protected void connectToServer(String hostname, int port) throws JMSException
	{
		if(trcLogger.isLogging())
			trcLogger.entry(0L, this, "connectToServer", hostname, new Integer(port));

		try {

			// A null host is stored as "localhost" in the manager, while serverName keeps the
			// null.
			String lookupHost = (hostname == null) ? "localhost" : hostname;

			ConnectionMgr mgr = ConnectionMgr.getQueueConnectionMgr();

			// Lookup and registration happen under the manager lock, so two factories for the same
			// host and port share one connection and never create two.
			synchronized (mgr) {
				// see if we have a connection created to this host
				connection = mgr.getConnection(lookupHost, port);

				serverName = hostname;
				serverPort = port;
				if (connection != null) {
					//found a connection so store a reference to it and increment the factory count
					exceptionAdapter = (ExceptionAdapter) connection.getExceptionListener();

					mgr.addFactory(lookupHost, port, this);
				}
				else {
					connectionFactory = new MQQueueConnectionFactory();
					setupConnectionFactory();
					//didn't find a connection so create one and add it to the Manager
					connection =
						((MQQueueConnectionFactory) connectionFactory).createQueueConnection();		
					// The connection is started before it is registered, so later factories get a
					// running connection.
					connection.start();
					exceptionAdapter = new ExceptionAdapter();
					connection.setExceptionListener(exceptionAdapter);
					mgr.addConnection(lookupHost, port, connection);
					// The creating factory counts as a user too, so close() leaves the connection
					// open until this factory has also closed.
					mgr.addFactory(lookupHost, port, this);
				}
			}
		}
		catch (JMSException exc) {
			if(trcLogger.isLogging())
				trcLogger.exception(0L, this, "connectToServer", exc);
			throw exc;
		}
		finally {
			if(trcLogger.isLogging())
				trcLogger.exit(0L, this, "connectToServer");
		}
	}
	
	// Create a new queue
	public void createQueue(String name) throws JMSException
	{
		createQueue(name, false);
	}
	
	// private implementation of queue creation
	void createQueue(String name, boolean destructive) throws JMSException
	{
		if(trcLogger.isLogging())
		{
			
			Object[] queueCreateData = {name, new Boolean(destructive)};
			trcLogger.entry(0L, this, "createQueue", queueCreateData);
		}
		// A destructive create first deletes the queue of that name and its messages
		if (destructive)
			deleteQueue(name);
		try {
			
			MQQueueManager qMgr;
			synchronized (MQEnvironment.class) {
				MQEnvironment.hostname = serverName;
				MQEnvironment.channel = "SYSTEM.DEF.SVRCONN";
				MQEnvironment.port = serverPort;
			
				// A null name means the default queue manager on the host set in MQEnvironment.
				qMgr = new MQQueueManager(null);
			}
						
			
			int openOptions = 50;
			String prefix = "SYSTEM.JMS.MODEL.QUEUE";

			try {
				// open the model queue, creating a dynamic queue with the given name
				MQQueue system_jms_model_queue =
					qMgr.accessQueue(prefix, openOptions, null, name, null /*no alternate user id */ );

				system_jms_model_queue.close();
			} finally {
				qMgr.disconnect();
			}
            
		} catch (MQException exc) {
			// MQ errors are logged under the key "MQ" plus the reason code, e.g. 2085 gives
			// "MQ2085". They are then rethrown as JMSException with the MQ error linked.
			String errCode = "MQ" + exc.reasonCode;
			if (msgLogger.isLogging()) {
				msgLogger.msg(4L, this, "createQueue",
								errCode, "com.syrerio.tes.tms.FNG_tes_msg");
			}
			JMSException newExc = new JMSException(exc.getMessage());
			newExc.setLinkedException(exc);
			throw newExc;		
		}
			
		if(trcLogger.isLogging())
		{
			Object[] queueCreateData = {name, new Boolean(destructive)};
			trcLogger.exit(0L, this, "createQueue", queueCreateData);
		}
	}
	
	// Create a new receiver for the specified queue
	////////////////////////////////////////////
	//Method: createReceiver
	//Purpose:  Create a receiver for the given queue
	////////////////////////////////////////////
	public synchronized QueueReceiver createReceiver(String name, String selector,
													 MessageListener listener)
											throws JMSException
	{
		if(trcLogger.isLogging()) {
			trcLogger.entry(0L, this, "createReceiver",
							new Object[] {name, selector, listener});
		}

		QueueSession sessionToUse;
		// This stays null when the factory's own session is used. The receiver then must not close
		// it, since the factory owns it.
		QueueSession sessionToPass = null;		// session to pass the receiver,
												// so that it can close it on close()
		// see if the factory's session is being used by another queue.
		if (!sessionHasConsumer) {
			// first consumer, use the factory's session
			sessionToUse = (QueueSession) session;
			sessionHasConsumer = true;
		}
		else {			
			// We already have a consumer created on the session and a new consumer was requested,
			// so create a new session
			sessionToUse = ((QueueConnection)connection).createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			// pass this session to the QueueReceiverImpl so that it can close it on close()
			sessionToPass = sessionToUse;
		}
		
		// The Queue object always comes from the factory session, even when the consumer is on a
		// new session.
		Queue queue = ((QueueSession) session).createQueue(name);
		QueueReceiver consumer =
			((QueueSession)sessionToUse).createReceiver(queue, selector);

		QueueReceiver rec = new QueueReceiverImpl(queue, selector, consumer, sessionToPass, this, msgLogger, trcLogger);
		receivers.addElement(rec);
		// if we have a messageListener, set it
		if (listener != null) {
			((MessageConsumer) rec).setMessageListener(listener);
		}
		// The method already holds this lock, so this block only re-enters it. Listeners are
		// called while the lock is held.
		synchronized(this)
		{
			for(int i=0; i<receiverCreationListeners.size(); i++)
				((ReceiverCreationListener)receiverCreationListeners.elementAt(i)).onReceiverCreation((MetaReceiver) rec);
		}
			
		if(trcLogger.isLogging()) {
			trcLogger.exit(0L, this, "createReceiver", rec);
		}
		return rec;
	}

	// Create a new sender for the specified queue
	public QueueSender createSender(String name, Message source)
										throws JMSException
	{
		if(trcLogger.isLogging())
			trcLogger.entry(0L, this, "createSender", name, source);
		
		Queue queue = ((QueueSession) session).createQueue(name);
		
		QueueSender realSender =
			((QueueSession) session).createSender(queue);
		
		QueueSender sender = new QueueSenderImpl(queue, source, realSender, this, trcLogger);
		
		// sent messages expire after ten minutes
		((MessageProducer) realSender).setTimeToLive(600000L);
		senders.addElement(sender);
		synchronized(QueueFactoryImpl.this)
		{
			// A listener that adds or removes listeners here runs on the same thread and lock, so
			// it can change the vector in the middle of the loop.
			for(int i=0; i<senderCreationListeners.size(); i++)
				((SenderCreationListener)senderCreationListeners.elementAt(i)).onSenderCreation((MetaSender) sender);
		}
			
		if(trcLogger.isLogging())
		{
			trcLogger.exit(0L, this, "createSender", sender);
		}
		return sender;
	}
	
	// Delete this queue
	public void deleteQueue(String name) throws JMSException
	{
		if(trcLogger.isLogging())
		{
			trcLogger.entry(0L, this, "deleteQueue", name);
		}
		
		// Unlike createQueue, MQ errors here are only logged and never thrown. So a missing queue
		// looks like a successful delete.
		try {

			MQQueueManager qMgr;
			synchronized (MQEnvironment.class) {
				MQEnvironment.hostname = this.serverName;
				MQEnvironment.channel = "SYSTEM.DEF.SVRCONN";
				MQEnvironment.port = this.serverPort;
			
				qMgr = new MQQueueManager(null);
			}
						
			try {
				int openOptions = 17;

				// access provided with queue's name
				MQQueue mqQueue =
					qMgr.accessQueue(name, openOptions, null, null, null /*no alternate user id */ );

				// delete the queue when it is closed
				mqQueue.closeOptions = 2;

				mqQueue.close();
			} finally {
				qMgr.disconnect();
			}
            
		} catch (MQException exc) {
			String errCode = "MQ" + exc.reasonCode;
			if (msgLogger.isLogging()) {
				msgLogger.msg(4L, this, "deleteQueue",
								errCode, "com.syrerio.tes.tms.FNG_tes_msg");
			}
		}
			
		if(trcLogger.isLogging())
		{
			trcLogger.exit(0L, this, "deleteQueue", name);
		}
	}

	/**
	 * This returns a snapshot array, so later closes do not change it. Every receiver must
	 * implement MetaReceiver or the cast fails.
	 */
	public synchronized MetaReceiver[] getMetaReceivers()
	{
		if(trcLogger.isLogging())
		{
			trcLogger.entry(0L, this, "getMetaReceivers");
		}
		
		MetaReceiver[] retVal = new MetaReceiver[receivers.size()];
		for(int i=0; i<retVal.length; i++)
			retVal[i] = (MetaReceiver) receivers.elementAt(i);
			
		if(trcLogger.isLogging())
		{
			trcLogger.exit(0L, this, "getMetaReceivers", retVal);
		}
		return retVal;
	}

	public synchronized MetaSender[] getMetaSenders()
	{
		if(trcLogger.isLogging())
		{
			trcLogger.entry(0L, this, "getMetaSenders");
		}
			
		MetaSender[] retVal = new MetaSender[senders.size()];
		for(int i=0; i<retVal.length; i++)
			retVal[i] = (MetaSender) senders.elementAt(i);
			
		if(trcLogger.isLogging())
		{
			trcLogger.exit(0L, this, "getMetaSenders", retVal);
		}
		return retVal;
	}

	/**
	 * Unsynchronized read; the count may be stale while a sender or receiver is being added.
	 */
	public int getNumberOfReceivers()
	{
		return receivers.size();
	}
	
	public int getNumberOfSenders()
	{
		return senders.size();
	}

	public synchronized Proxy[] getRemoteMetaReceivers()
	{
		if(trcLogger.isLogging())
		{
			trcLogger.entry(0L, this, "getRemoteMetaReceivers");
		}
			
		Proxy[] retVal = new Proxy[receivers.size()];
		for(int i=0; i<retVal.length; i++)
			retVal[i] = Proxy.of(receivers.elementAt(i));
		
		if(trcLogger.isLogging())
		{
			trcLogger.exit(0L, this, "getRemoteMetaReceivers", retVal);
		}
		return retVal;
	}

	public synchronized Proxy[] getRemoteMetaSenders()
	{
		if(trcLogger.isLogging())
		{
			trcLogger.entry(0L, this, "getRemoteMetaSenders");
		}
			
		Proxy[] retVal = new Proxy[senders.size()];
		for(int i=0; i<retVal.length; i++)
			retVal[i] = Proxy.of(senders.elementAt(i));
		
		if(trcLogger.isLogging())
		{
			trcLogger.exit(0L, this, "getRemoteMetaSenders", retVal);
		}
		return retVal;
	}
	
	public ISecurityIdentity getSecurityIdentity()
	{
		return secID;
	}
	
	// Called when one of the receivers closes
	public synchronized void receiverHasClosed(QueueReceiver receiver)
	{
		if(trcLogger.isLogging())
			trcLogger.entry(0L, this, "receiverHasClosed", receiver);
		// The receiver is removed before the listeners are told. Listeners then no longer see it
		// in getMetaReceivers.
		receivers.removeElement(receiver);
		for(int i=0; i<receiverDestructionListeners.size(); i++)
			((ReceiverDestructionListener)receiverDestructionListeners.elementAt(i)).onReceiverDestruction((MetaReceiver)receiver);
		if(trcLogger.isLogging())
			trcLogger.exit(0L, this, "receiverHasClosed");
	}
	
	// Recreate this queue
	public void recreateQueue(String name) throws JMSException
	{
		createQueue(name, true);
	}
	
	// Remove a ReceiverCreationListener
	public synchronized void removeReceiverCreationListener(ReceiverCreationListener listener)
	{
		if(trcLogger.isLogging())
			trcLogger.entry(0L, this, "removeReceiverCreationListener", listener);
		receiverCreationListeners.removeElement(listener);
		if(trcLogger.isLogging())
			trcLogger.exit(0L, this, "removeReceiverCreationListener");
	}

	// Remove a ReceiverDestructionListener
	public synchronized void removeReceiverDestructionListener(ReceiverDestructionListener listener)
	{
		if(trcLogger.isLogging())
			trcLogger.entry(0L, this, "removeReceiverDestructionListener", listener);
		receiverDestructionListeners.removeElement(listener);
		if(trcLogger.isLogging())
			trcLogger.exit(0L, this, "removeReceiverDestructionListener");
	}
	
	// Remove a SenderCreationListener
	public synchronized void removeSenderCreationListener(SenderCreationListener listener)
	{
		if(trcLogger.isLogging())
			trcLogger.entry(0L, this, "removeSenderCreationListener", listener);
		senderCreationListeners.removeElement(listener);
		if(trcLogger.isLogging())
			trcLogger.exit(0L, this, "removeSenderCreationListener");
	}
	
	// Remove a SenderDestructionListener
	public synchronized void removeSenderDestructionListener(SenderDestructionListener listener)
	{
		if(trcLogger.isLogging())
			trcLogger.entry(0L, this, "removeSenderDestructionListener", listener);
		senderDestructionListeners.removeElement(listener);
		if(trcLogger.isLogging())
			trcLogger.exit(0L, this, "removeSenderDestructionListener");
	}

	// Called when one of the senders closes
	public synchronized void senderHasClosed(QueueSender sender)
	{
		
		if(trcLogger.isLogging())
			trcLogger.entry(0L, this, "senderHasClosed", sender);
		// The sender is removed before the listeners run, same as receiverHasClosed.
		senders.removeElement(sender);
		for(int i=0; i < senderDestructionListeners.size(); i++)
			((SenderDestructionListener)senderDestructionListeners.elementAt(i)).onSenderDestruction((MetaSender)sender);
		if(trcLogger.isLogging())
			trcLogger.exit(0L, this, "senderHasClosed");
	}

}
