package com.syrerio.core.security;

/**
 * A security resource could not be created, changed or removed.
 */
public class ResourceUpdateException extends TivoliSecurityException
{
    public ResourceUpdateException(String key)
    {
        super(key);
    }

    /**
     * No cause. The key picks a message from the security message file, and parm1 fills it in.
     */
    public ResourceUpdateException(String key, Object parm1)
    {
        super(key, parm1, null);
    }

    public ResourceUpdateException(String key, Exception e)
    {
        super(key, e);
    }

    public ResourceUpdateException(String key, Object parm1, Exception e)
    {
        super(key, parm1, e);
    }

    /**
     * The parameters fill the message in this order.
     */
    public ResourceUpdateException(String key, Object parm1, Object parm2, Exception e)
    {
        super(key, parm1, parm2, e);
    }

    public ResourceUpdateException(String key, Object[] parms, Exception e)
    {
        super(key, parms, e);
    }
}
