package com.syrerio.tes;

import javax.jms.JMSException;

/**
 * The factory's connection to its messaging server is no longer usable.
 */
public class FactoryInvalidException extends JMSException
{
    public FactoryInvalidException(String reason)
    {
        // Carries only the text of the reason.
        super(reason);
    }
}
