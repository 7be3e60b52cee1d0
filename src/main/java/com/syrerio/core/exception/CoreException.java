package com.syrerio.core.exception;

import com.syrerio.util.ex.LocalizedException;

/**
 * Root of the checked exceptions of the ORB core.
 */
public class CoreException extends LocalizedException
{
    /**
     * Each constructor hands key, file, parameters and cause unchanged to LocalizedException; only
     * the number of parameters differs.
     */
    public CoreException(String key, String file, Exception ex)
    {
        super(key, file, ex);
    }

    public CoreException(String key, String file, Object parm, Exception ex)
    {
        super(key, file, parm, ex);
    }

    public CoreException(String key, String file, Object parm1, Object parm2, Exception ex)
    {
        super(key, file, parm1, parm2, ex);
    }

    public CoreException(String key, String file, Object[] parms, Exception ex)
    {
        super(key, file, parms, ex);
    }
}
