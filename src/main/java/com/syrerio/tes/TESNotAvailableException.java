package com.syrerio.tes;

import javax.jms.JMSException;

/**
 * The messaging service (TES) is not available, so no factory can be created.
 */
public class TESNotAvailableException extends JMSException
{
    public TESNotAvailableException()
    {
        // Fixed text, because this exception has no details of its own.
        super("TES not available");
    }
}
