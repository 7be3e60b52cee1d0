package com.syrerio.tes;

import javax.jms.JMSException;

/**
 * The TES topic class has no public no-argument constructor.
 */
public class TopicConstructorMissingException extends JMSException
{
    public TopicConstructorMissingException(String reason)
    {
        // Carries only the text of the reason.
        super(reason);
    }
}
