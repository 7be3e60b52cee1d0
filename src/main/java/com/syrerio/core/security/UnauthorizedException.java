package com.syrerio.core.security;

/**
 * The caller lacks the right a call needs on a resource.
 */
public class UnauthorizedException extends TivoliSecurityException
{
    public UnauthorizedException(AccessRight right, ISecurityIdentity resource)
    {
        // The right and the resource fill the "unauthorized" message, in that order.
        super("unauthorized", right, resource, null);
    }

    public UnauthorizedException(String key, Object parm1, Exception e)
    {
        super(key, parm1, e);
    }
}
