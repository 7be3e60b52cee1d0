package com.syrerio.core.security;

/**
 * The resource a check names could not be looked up.
 */
public class UnresolvedResourceException extends TivoliSecurityException
{
    public UnresolvedResourceException(String key)
    {
        super(key);
    }

    /**
     * No cause. The key picks a message from the security message file, and parm1 fills it in.
     */
    public UnresolvedResourceException(String key, Object parm1)
    {
        super(key, parm1, null);
    }

    public UnresolvedResourceException(String key, Exception e)
    {
        super(key, e);
    }

    public UnresolvedResourceException(String key, Object parm1, Exception e)
    {
        super(key, parm1, e);
    }

    /**
     * The parameters fill the message in this order.
     */
    public UnresolvedResourceException(String key, Object parm1, Object parm2, Exception e)
    {
        super(key, parm1, parm2, e);
    }

    public UnresolvedResourceException(String key, Object[] parms, Exception e)
    {
        super(key, parms, e);
    }
}
