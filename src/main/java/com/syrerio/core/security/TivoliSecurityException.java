package com.syrerio.core.security;

import com.syrerio.util.ex.LocalizedException;

/**
 * Root of the checked security exceptions; messages come from the security message file.
 */
public class TivoliSecurityException extends LocalizedException
{
    /**
     * The runtime exceptions use this file too. Every key given to the constructors is looked up
     * in it.
     */
    public static final String MSG_FILE = "com.syrerio.core.security.tms.FNG_sec_msg";

    public TivoliSecurityException(String key)
    {
        // The key alone, with no parameters and no cause.
        super(key, MSG_FILE, null);
    }

    public TivoliSecurityException(String key, Exception e)
    {
        super(key, MSG_FILE, e);
    }

    public TivoliSecurityException(String key, Object parm1, Exception e)
    {
        super(key, MSG_FILE, parm1, e);
    }

    public TivoliSecurityException(String key, Object parm1, Object parm2, Exception e)
    {
        super(key, MSG_FILE, parm1, parm2, e);
    }

    public TivoliSecurityException(String key, Object[] parms, Exception e)
    {
        super(key, MSG_FILE, parms, e);
    }
}
