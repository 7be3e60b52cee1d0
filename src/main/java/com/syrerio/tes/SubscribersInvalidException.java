package com.syrerio.tes;

import javax.jms.JMSException;

/**
 * The subscribers of a factory lost their connection and must be created again.
 */
public class SubscribersInvalidException extends JMSException
{
    public SubscribersInvalidException(String reason)
    {
        // Carries only the text of the reason.
        super(reason);
    }
}
