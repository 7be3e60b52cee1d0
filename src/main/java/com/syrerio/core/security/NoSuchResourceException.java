package com.syrerio.core.security;

/**
 * The resource a check names does not exist.
 */
public class NoSuchResourceException extends TivoliSecurityException
{
    public NoSuchResourceException(String key)
    {
        super(key);
    }

    /**
     * No cause. The key picks a message from the security message file, and parm1 fills it in.
     */
    public NoSuchResourceException(String key, Object parm1)
    {
        super(key, parm1, null);
    }

    public NoSuchResourceException(String key, Exception e)
    {
        super(key, e);
    }

    public NoSuchResourceException(String key, Object parm1, Exception e)
    {
        super(key, parm1, e);
    }

    /**
     * The parameters fill the message in this order.
     */
    public NoSuchResourceException(String key, Object parm1, Object parm2, Exception e)
    {
        super(key, parm1, parm2, e);
    }

    public NoSuchResourceException(String key, Object[] parms, Exception e)
    {
        super(key, parms, e);
    }
}
