package com.syrerio.tes;

import javax.jms.JMSException;

/**
 * The message published does not carry the publisher's TES topic.
 */
public class MessageDoesNotSatisfyTopicException extends JMSException
{
    public MessageDoesNotSatisfyTopicException(String reason)
    {
        // Carries only the text of the reason.
        super(reason);
    }
}
