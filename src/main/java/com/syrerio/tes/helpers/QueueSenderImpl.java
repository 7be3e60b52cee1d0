package com.syrerio.tes.helpers;

import com.ibm.logging.ILogger;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.tes.QueueFactory;
import com.syrerio.tes.metates.MetaSender;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;

public class QueueSenderImpl
    extends MessageProducerImpl
    implements QueueSender, MetaSender
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\n" +
        "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision =
        "$Revision: @(#)10 " +
        "1.1 tes/src/com/syrerio/tes/helpers/QueueSenderImpl.java, " +
        "mm_tes, tks_1.1.0 00/12/11 21:44:37 $";

    static final String METATES_PATHNAME =
        "applications/TES/01/MetaTES";
    static final SecurityIdentity secID = new SecurityIdentity(1, METATES_PATHNAME);
    
    Queue queue;
    QueueFactory factory;

    public QueueSenderImpl(Queue newQueue,
                           Message templateMessage,
                           QueueSender sender,
                           QueueFactory newFactory,
                           ILogger newLogger) {
        super(templateMessage, sender, newLogger);

        if (newLogger.isLogging())
            newLogger.entry(0L, this, "QueueSenderImpl",
                new Object[]{newQueue, templateMessage, sender, newFactory, newLogger});

        queue = newQueue;
        factory = newFactory;

        if (logger.isLogging())
            logger.exit(0L, this, "QueueSenderImpl");
    }

    /**
     * Closes the sender after telling the factory that it has closed.
     *
     * @exception  JMSException if a JMS error occurs.
     */
    public synchronized void close() throws JMSException {
        // The factory is notified before the real sender closes, so it drops this sender even if
        // super.close() throws.
        factory.senderHasClosed(this);
        super.close();
    }

    public Queue getQueue() {
        return queue;
    }
    
    public ISecurityIdentity getSecurityIdentity() {
    	return secID;
    }

    /**
     * Sends a message to the queue, applying the template first if there is one.
     *
     * @param      message  the message to be sent.
     *
     * @exception  JMSException if the JMS provider fails to send the
     *             message.
     *
     * @see javax.jms.Message
     */

    public void send(Message message) throws JMSException
    {
        if (logger.isLogging())
            logger.entry(0L, this, "send", message);
        // The template is applied to the caller's message object itself, so its values stay on
        // that message after the send returns.
        if (template != null) {
            template.applyTo(message);
        }
        ((QueueSender)realProducer).send(message);
        // Statistics are recorded only after a successful send; if the real sender throws, nothing
        // is counted.
        doStats(message);
        if (logger.isLogging())
            logger.exit(0L, this, "send");
    }

    /**
     * Sends a message to the queue, applying the template first if there is one.
     *
     * @param      message       the message to be sent.
     * @param      deliveryMode  the delivery mode to use.
     * @param      priority      the priority for this message.
     * @param      timeToLive    the message's lifetime (in milliseconds).
     *
     * @exception  JMSException if the JMS provider fails to send the
     *             message.
     *
     * @see javax.jms.Message
     */

    public void send(Message message,
                     int deliveryMode,
                     int priority,
                     long timeToLive) throws JMSException
    {
        if (logger.isLogging())
            logger.entry(0L, this, "send",
                new Object[]{message, new Integer(deliveryMode),
                             new Integer(priority), new Long(timeToLive)});
        // Same template step as the single-argument send; the explicit delivery mode, priority and
        // time to live are passed to the real sender unchanged.
        if (template != null) {
            template.applyTo(message);
        }
        ((QueueSender)realProducer).send(message, deliveryMode,
                                         priority, timeToLive);
        doStats(message);
        if (logger.isLogging())
            logger.exit(0L, this, "send");
    }

    /**
     * Sends a message to this sender's queue.
     *
     * @param      queue    ignored; the message goes to this sender's queue.
     * @param      message  the message to be sent.
     *
     * @exception  JMSException if the JMS provider fails to send the
     *             message.
     *
     * @see javax.jms.Message
     */

    public void send(Queue queue, Message message) throws JMSException
    {
        if (logger.isLogging())
            logger.entry(0L, this, "send", queue, message);
        // The queue argument is ignored and the message always goes to this sender's queue, so a
        // caller cannot redirect it.
        send(message);
        if (logger.isLogging())
            logger.exit(0L, this, "send");
    }

    /**
     * Sends a message to this sender's queue.
     *
     * @param      queue         ignored; the message goes to this sender's queue.
     * @param      message       the message to be sent.
     * @param      deliveryMode  the delivery mode to use.
     * @param      priority      the priority for this message.
     * @param      timeToLive    the message's lifetime (in milliseconds).
     *
     * @exception  JMSException if the JMS provider fails to send the
     *             message.
     *
     * @see javax.jms.Message
     */

    public void send(Queue queue,
                     Message message,
                     int deliveryMode,
                     int priority,
                     long timeToLive) throws JMSException
    {
        if (logger.isLogging())
            logger.entry(0L, this, "send",
                new Object[]{queue, message, new Integer(deliveryMode),
                             new Integer(priority), new Long(timeToLive)});
        // The queue argument is ignored here as well; this delegates to the four-argument send,
        // which applies the template and records statistics.
        send(message, deliveryMode,
                                      priority, timeToLive);
        if (logger.isLogging())
            logger.exit(0L, this, "send");
    }

}
