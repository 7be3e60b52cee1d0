package com.syrerio.core.security.acn.common;

import com.syrerio.util.ex.LocalizedException;

/**
 * A principal could not be authenticated: unknown principal, wrong password, no initialization.
 */
public class AuthenticationException extends LocalizedException
{
    /**
     * The same message file as the security exceptions.
     */
    static final String MSG_FILE = "com.syrerio.core.security.tms.FNG_sec_msg";

    public AuthenticationException(String key, Object parm)
    {
        super(key, MSG_FILE, parm, null);
    }
}
