package com.syrerio.core.security.common;

import com.syrerio.util.ex.LocalizedRuntimeException;

/**
 * A right expression that cannot be parsed.
 */
public class InvalidExpressionException extends LocalizedRuntimeException
{
    /**
     * Bundle holding the message for key; the detail fills in the message parameter.
     */
    static final String MSG_FILE = "com.syrerio.core.security.tms.FNG_sec_msg";

    /**
     * @param key message key
     * @param detail the expression or the parser's message
     */
    public InvalidExpressionException(String key, String detail)
    {
        super(key, MSG_FILE, detail, null);
    }
}
