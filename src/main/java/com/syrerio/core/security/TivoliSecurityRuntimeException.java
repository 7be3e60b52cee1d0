package com.syrerio.core.security;

import com.syrerio.util.ex.LocalizedRuntimeException;

/**
 * Root of the unchecked security exceptions; messages come from the security message file.
 */
public class TivoliSecurityRuntimeException extends LocalizedRuntimeException
{
    /**
     * Shares the message file of the checked exceptions, so the same keys serve both.
     */
    public TivoliSecurityRuntimeException(String key, Object parm1, Exception e)
    {
        super(key, TivoliSecurityException.MSG_FILE, parm1, e);
    }

    public TivoliSecurityRuntimeException(String key, Object parm1, Object parm2, Exception e)
    {
        super(key, TivoliSecurityException.MSG_FILE, parm1, parm2, e);
    }
}
