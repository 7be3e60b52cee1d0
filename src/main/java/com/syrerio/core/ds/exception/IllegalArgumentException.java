package com.syrerio.core.ds.exception;

import com.syrerio.core.exception.CoreRuntimeException;

/**
 * An argument given to a data-store operation is not acceptable (null, foreign or malformed).
 */
public class IllegalArgumentException extends CoreRuntimeException
{
    public IllegalArgumentException(String key, String file)
    {
        // Inside this package the simple name means this class, not
        // java.lang.IllegalArgumentException. The cast picks the constructor that takes a cause.
        super(key, file, (Exception) null);
    }

    public IllegalArgumentException(String key, String file, Exception ex)
    {
        super(key, file, ex);
    }

    public IllegalArgumentException(String key, String file, Object parm, Exception ex)
    {
        super(key, file, parm, ex);
    }

    public IllegalArgumentException(String key, String file, Object parm1, Object parm2, Exception ex)
    {
        super(key, file, parm1, parm2, ex);
    }

    public IllegalArgumentException(String key, String file, Object[] parms, Exception ex)
    {
        super(key, file, parms, ex);
    }
}
