package com.syrerio.core.service;

import com.syrerio.util.ex.LocalizedException;

/**
 * A service could not be started.
 */
public class StartServiceException extends LocalizedException
{
    /**
     * key selects the message in the bundle named by file; the parameter overloads fill in the
     * message, and e is the cause.
     */
    public StartServiceException(String key, String file, Exception e)
    {
        super(key, file, e);
    }

    public StartServiceException(String key, String file, Object parm1, Exception e)
    {
        super(key, file, parm1, e);
    }

    public StartServiceException(String key, String file, Object parm1, Object parm2, Exception e)
    {
        super(key, file, parm1, parm2, e);
    }

    public StartServiceException(String key, String file, Object[] parms, Exception e)
    {
        super(key, file, parms, e);
    }
}
