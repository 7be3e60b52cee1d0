package com.syrerio.core.ds.exception;

import com.syrerio.core.exception.CoreRuntimeException;

/**
 * A data-store operation failed; the text comes from the key in the given message file.
 */
public class DSRuntimeException extends CoreRuntimeException
{
    public DSRuntimeException(String key, String file)
    {
        // The cast picks the constructor that takes a cause; the message has no parameters and no
        // cause. Unchecked, like every CoreRuntimeException.
        super(key, file, (Exception) null);
    }

    public DSRuntimeException(String key, String file, Exception ex)
    {
        super(key, file, ex);
    }

    public DSRuntimeException(String key, String file, Object parm, Exception ex)
    {
        super(key, file, parm, ex);
    }

    public DSRuntimeException(String key, String file, Object parm1, Object parm2, Exception ex)
    {
        super(key, file, parm1, parm2, ex);
    }

    public DSRuntimeException(String key, String file, Object[] parms, Exception ex)
    {
        super(key, file, parms, ex);
    }
}
