package com.syrerio.tes;

import javax.jms.JMSException;

/**
 * The topic suffix holds a character that is not allowed in a topic name.
 */
public class TopicSuffixContainsIllegalCharacterException extends JMSException
{
    public TopicSuffixContainsIllegalCharacterException(String reason)
    {
        // Carries only the text of the reason.
        super(reason);
    }
}
