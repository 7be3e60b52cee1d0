package com.syrerio.core.ds.exception;

import com.syrerio.core.exception.CoreRuntimeException;

/**
 * No object is bound to the given name or id in the data store.
 */
public class ObjectNameNotFoundException extends CoreRuntimeException
{
    public ObjectNameNotFoundException(String key, String file)
    {
        // The cast picks the constructor that takes a cause; the message has no parameters and no
        // cause. DCMService throws it with the missing name.
        super(key, file, (Exception) null);
    }

    public ObjectNameNotFoundException(String key, String file, Exception ex)
    {
        super(key, file, ex);
    }

    public ObjectNameNotFoundException(String key, String file, Object parm, Exception ex)
    {
        super(key, file, parm, ex);
    }

    public ObjectNameNotFoundException(String key, String file, Object parm1, Object parm2, Exception ex)
    {
        super(key, file, parm1, parm2, ex);
    }

    public ObjectNameNotFoundException(String key, String file, Object[] parms, Exception ex)
    {
        super(key, file, parms, ex);
    }
}
