package com.syrerio.tes;

import java.io.Serializable;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/**
 * The part of a TES factory shared by the topic and queue factories: its connection, the
 * messages it creates and the listener told about connection failures.
 */
public interface BaseFactory
{
    public void close() throws JMSException;

    /**
     * Wraps the object in a message created on this factory's connection.
     */
    public ObjectMessage createMessage(Serializable object) throws JMSException;

    public void setComponentName(String name);

    /**
     * The listener hears of failures on this factory's connection.
     */
    public void setExceptionListener(ExceptionListener listener) throws JMSException;
}
