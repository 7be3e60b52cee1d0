package com.syrerio.tes;

import javax.jms.JMSException;

/**
 * The TES topic class cannot be loaded.
 */
public class TopicClassNotFoundException extends JMSException
{
    public TopicClassNotFoundException(String reason)
    {
        // Carries only the text of the reason.
        super(reason);
    }
}
