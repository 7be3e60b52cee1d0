package com.syrerio.core.serviceManager;

import com.syrerio.util.ex.LocalizedException;

/**
 * A service record could not be stored or advertised.
 */
public class InvalidServiceInfoException extends LocalizedException
{
    /**
     * Called with a message key, the message file name and a cause, which may be null.
     */
    public InvalidServiceInfoException(String key, String file, Exception e)
    {
        super(key, file, e);
    }

    public InvalidServiceInfoException(String key, String file, Object parm1, Exception e)
    {
        super(key, file, parm1, e);
    }
}
