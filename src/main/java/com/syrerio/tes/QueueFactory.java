package com.syrerio.tes;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;

/**
 * Creates senders and receivers on point-to-point TES queues and manages the queues.
 */
public interface QueueFactory
{
    public QueueSender createSender(String name, Message source) throws JMSException;

    public QueueReceiver createReceiver(String name, String selector, MessageListener listener) throws JMSException;

    /**
     * Creates the named queue on the server.
     */
    public void createQueue(String name) throws JMSException;

    /**
     * Tells whether the named queue exists.
     */
    public boolean checkQueue(String name) throws JMSException;

    public void deleteQueue(String name) throws JMSException;

    /**
     * Recreates the named queue.
     */
    public void recreateQueue(String name) throws JMSException;

    public void senderHasClosed(QueueSender sender);

    /**
     * Tells the factory that this receiver has closed.
     */
    public void receiverHasClosed(QueueReceiver receiver);
}
