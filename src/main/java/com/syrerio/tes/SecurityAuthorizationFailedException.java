package com.syrerio.tes;

import javax.jms.JMSException;

/**
 * The caller is not authorized for the TES operation named by the reason.
 */
public class SecurityAuthorizationFailedException extends JMSException
{
    public SecurityAuthorizationFailedException(String reason)
    {
        // Carries only the text of the reason.
        super(reason);
    }
}
