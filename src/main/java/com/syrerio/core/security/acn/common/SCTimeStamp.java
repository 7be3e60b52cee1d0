package com.syrerio.core.security.acn.common;

/**
 * Time stamps of security contexts: milliseconds since the epoch, as a decimal string.
 */
public final class SCTimeStamp
{
    private SCTimeStamp()
    {
    }

    /**
     * Decimal milliseconds since the epoch from the system clock, e.g. "1500" at 1.5 s after it.
     */
    public static String getCurrentTime()
    {
        return String.valueOf(System.currentTimeMillis());
    }
}
