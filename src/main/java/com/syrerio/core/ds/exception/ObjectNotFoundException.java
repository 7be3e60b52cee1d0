package com.syrerio.core.ds.exception;

import com.syrerio.core.exception.CoreRuntimeException;

/**
 * The object is not bound in the data store.
 */
public class ObjectNotFoundException extends CoreRuntimeException
{
    public ObjectNotFoundException(String key, String file)
    {
        // The cast picks the constructor that takes a cause; the message has no parameters and no
        // cause. Unchecked, like every CoreRuntimeException.
        super(key, file, (Exception) null);
    }

    public ObjectNotFoundException(String key, String file, Exception ex)
    {
        super(key, file, ex);
    }

    public ObjectNotFoundException(String key, String file, Object parm, Exception ex)
    {
        super(key, file, parm, ex);
    }

    public ObjectNotFoundException(String key, String file, Object parm1, Object parm2, Exception ex)
    {
        super(key, file, parm1, parm2, ex);
    }

    public ObjectNotFoundException(String key, String file, Object[] parms, Exception ex)
    {
        super(key, file, parms, ex);
    }
}
