package com.syrerio.tes.helpers;

import javax.jms.JMSException;
import javax.jms.TopicSession;

/**
 * A session shared between factories on the same connection.
 */
public interface ISharedSession
{

    void close() throws JMSException;
    /**
     * Returns the sessions reference value.
     *
     * @return The TopicSession of interest
     */
    TopicSession getSession();
}
