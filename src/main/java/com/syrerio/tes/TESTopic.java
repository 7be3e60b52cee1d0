package com.syrerio.tes;

import java.io.Serializable;

import javax.jms.Message;

/**
 * A TES topic: the class of the topic names it, and matches tells whether a message may be
 * published on it.
 */
public interface TESTopic extends Serializable
{
    /**
     * A false result means the message may not be published on this topic.
     */
    public boolean matches(Message message);
}
