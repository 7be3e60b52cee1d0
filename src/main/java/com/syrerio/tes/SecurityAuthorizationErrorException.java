package com.syrerio.tes;

import javax.jms.JMSException;

/**
 * The authorization check of a TES operation could not be made; the cause is linked.
 */
public class SecurityAuthorizationErrorException extends JMSException
{
    public SecurityAuthorizationErrorException(String reason, Exception cause)
    {
        super(reason);
        // Linked, so the cause stays reachable through getLinkedException.
        setLinkedException(cause);
    }
}
