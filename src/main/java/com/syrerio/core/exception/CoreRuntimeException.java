package com.syrerio.core.exception;

import com.syrerio.util.ex.LocalizedRuntimeException;

/**
 * Root of the unchecked exceptions of the ORB core.
 */
public class CoreRuntimeException extends LocalizedRuntimeException
{
    /**
     * Like CoreException but unchecked: each constructor hands key, file, parameters and cause
     * unchanged to LocalizedRuntimeException.
     */
    public CoreRuntimeException(String key, String file, Exception ex)
    {
        super(key, file, ex);
    }

    public CoreRuntimeException(String key, String file, Object parm, Exception ex)
    {
        super(key, file, parm, ex);
    }

    public CoreRuntimeException(String key, String file, Object parm1, Object parm2, Exception ex)
    {
        super(key, file, parm1, parm2, ex);
    }

    public CoreRuntimeException(String key, String file, Object[] parms, Exception ex)
    {
        super(key, file, parms, ex);
    }
}
