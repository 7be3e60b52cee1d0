package com.syrerio.core.security.common;

/**
 * String helpers of the security code.
 */
public final class SecurityUtil
{
    private SecurityUtil()
    {
    }

    /** The string without any white space. */
    public static String removeSpaces(String s)
    {
        // Null in gives null out. Character.isWhitespace also drops tabs and line breaks.
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isWhitespace(c))
                sb.append(c);
        }
        return sb.toString();
    }
}
