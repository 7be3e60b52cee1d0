package com.syrerio.tes;

import javax.jms.JMSException;

/**
 * FactoryFactory was asked for a factory type it does not know.
 */
public class UnknownFactoryTypeException extends JMSException
{
    public UnknownFactoryTypeException(String reason)
    {
        // Carries only the text of the reason.
        super(reason);
    }
}
