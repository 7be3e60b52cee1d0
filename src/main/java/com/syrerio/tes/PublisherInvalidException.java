package com.syrerio.tes;

import javax.jms.JMSException;

/**
 * A publisher lost its connection and must be created again.
 */
public class PublisherInvalidException extends JMSException
{
    public PublisherInvalidException(String reason)
    {
        // Carries only the text of the reason.
        super(reason);
    }
}
