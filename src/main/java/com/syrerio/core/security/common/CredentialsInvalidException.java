package com.syrerio.core.security.common;

/**
 * Thrown when a security context can no longer be used: it was logged out or has expired.
 */
public class CredentialsInvalidException extends SecurityException
{
    /**
     * A SecurityException, so unchecked; callers of runAs need not declare it.
     */
    public CredentialsInvalidException(String message)
    {
        super(message);
    }
}
