/*
 * Wraps a JMS QueueReceiver for a single queue. The MessageConsumerImpl superclass receives the
 * filter, the real receiver, the session and the loggers, while this class keeps the queue and the
 * QueueFactory that must be told when the receiver closes. Every instance reports the same fixed
 * security identity and prints itself as its queue.
 */
package com.syrerio.tes.helpers;

import com.ibm.logging.ILogger;
import com.syrerio.core.security.IMBASecured;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.tes.QueueFactory;
import com.syrerio.tes.metates.MetaReceiver;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;

public class QueueReceiverImpl
    extends MessageConsumerImpl
    implements QueueReceiver, MetaReceiver, IMBASecured
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\n" +
        "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision =
        "$Revision: @(#)09 " +
        "1.1 tes/src/com/syrerio/tes/helpers/QueueReceiverImpl.java, " +
        "mm_tes, tks_1.1.0 00/12/11 21:44:26 $";

    static final String METATES_PATHNAME =
        "applications/TES/01/MetaTES";
    /**
     * Static, so all receivers share one identity built from the MetaTES path; getSecurityIdentity
     * returns it unchanged.
     */
    static final SecurityIdentity secID = new SecurityIdentity(1, METATES_PATHNAME);
    
    Queue queue;
    QueueFactory factory;

    public QueueReceiverImpl(Queue newQueue,
                             String newFilter,
                             QueueReceiver newRealReceiver,
                             QueueSession newSession,
                             QueueFactory newFactory,
                             ILogger newMsgLogger,
                             ILogger newTrcLogger) {
        super(newFilter, newRealReceiver, newSession, newMsgLogger, newTrcLogger);

        if (trcLogger.isLogging()) {
            Object[] parmArray =
            {newQueue,
             newFilter,
             newRealReceiver,
             newSession,
             newFactory,
             newMsgLogger,
             newTrcLogger};

             trcLogger.entry(0L, this, "QueueSubscriberImpl", parmArray);
        }

        queue = newQueue;
        factory = newFactory;

        if (trcLogger.isLogging())
            trcLogger.exit(0L, this, "QueueSubscriberImpl");
    }

    /**
     * The factory is told before super.close runs, so it hears of the close even if closing the
     * real receiver then throws.
     */
    public void close() throws JMSException {
        factory.receiverHasClosed(this);
        super.close();
    }

    /**
     * @return The queue we are receiving messages from.
     */
    public Queue getQueue() {
        return queue;
    }
    
    public ISecurityIdentity getSecurityIdentity() {
    	return secID;
    }
    
    public String toString() {
    	// Delegates to the queue's own toString, so a receiver built with a null queue throws
    	// NullPointerException here.
    	return getQueue().toString();
    }
}
