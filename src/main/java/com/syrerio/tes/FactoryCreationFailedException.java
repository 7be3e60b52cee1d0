package com.syrerio.tes;

import javax.jms.JMSException;

/**
 * No factory could be created, for example because no messaging server is reachable.
 */
public class FactoryCreationFailedException extends JMSException
{
    public FactoryCreationFailedException(String reason)
    {
        // Carries only the text. No cause is linked.
        super(reason);
    }
}
