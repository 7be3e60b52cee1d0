package com.syrerio.core.security;

/**
 * Security definitions that cannot be read or are malformed.
 */
public class InvalidInputDataException extends TivoliSecurityException
{
    public InvalidInputDataException(String key)
    {
        super(key);
    }

    /**
     * No cause. The key picks a message from the security message file, and parm1 fills it in.
     */
    public InvalidInputDataException(String key, Object parm1)
    {
        super(key, parm1, null);
    }

    public InvalidInputDataException(String key, Exception e)
    {
        super(key, e);
    }

    public InvalidInputDataException(String key, Object parm1, Exception e)
    {
        super(key, parm1, e);
    }

    /**
     * The parameters fill the message in this order.
     */
    public InvalidInputDataException(String key, Object parm1, Object parm2, Exception e)
    {
        super(key, parm1, parm2, e);
    }

    public InvalidInputDataException(String key, Object[] parms, Exception e)
    {
        super(key, parms, e);
    }
}
