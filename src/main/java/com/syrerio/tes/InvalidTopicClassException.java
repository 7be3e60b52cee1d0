package com.syrerio.tes;

import javax.jms.JMSException;

/**
 * The class named is not a TES topic.
 */
public class InvalidTopicClassException extends JMSException
{
    public InvalidTopicClassException(String reason)
    {
        // Carries only the text of the reason.
        super(reason);
    }
}
