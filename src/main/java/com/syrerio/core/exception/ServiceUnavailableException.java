package com.syrerio.core.exception;

/**
 * A service the caller needs cannot be reached or opened.
 */
public class ServiceUnavailableException extends CoreRuntimeException
{
    /**
     * Unchecked, so a throws clause naming it does not force callers to catch it; this constructor
     * records no cause.
     */
    public ServiceUnavailableException(String key, String file)
    {
        super(key, file, (Exception) null);
    }

    public ServiceUnavailableException(String key, String file, Exception ex)
    {
        super(key, file, ex);
    }

    public ServiceUnavailableException(String key, String file, Object parm, Exception ex)
    {
        super(key, file, parm, ex);
    }

    public ServiceUnavailableException(String key, String file, Object parm1, Object parm2, Exception ex)
    {
        super(key, file, parm1, parm2, ex);
    }

    public ServiceUnavailableException(String key, String file, Object[] parms, Exception ex)
    {
        super(key, file, parms, ex);
    }
}
