package com.syrerio.tes;

/**
 * Passed to an exception listener when messages for a subscriber were lost.
 */
public class MessagesLostException extends Exception
{
    public MessagesLostException(String reason)
    {
        // A checked Exception, not a JMSException, so it reaches listeners directly.
        super(reason);
    }
}
