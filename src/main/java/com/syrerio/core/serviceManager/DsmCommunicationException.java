package com.syrerio.core.serviceManager;

import com.syrerio.util.ex.LocalizedException;

/**
 * The distributed service manager (DSM) could not be reached.
 */
public class DsmCommunicationException extends LocalizedException
{
    /**
     * Passes key, file and cause unchanged to LocalizedException; the second form also passes one
     * parameter.
     */
    public DsmCommunicationException(String key, String file, Exception e)
    {
        super(key, file, e);
    }

    public DsmCommunicationException(String key, String file, Object parm1, Exception e)
    {
        super(key, file, parm1, e);
    }
}
