package com.syrerio.util;

/**
 * Quotes the characters of a string that a subclass says need quoting, so that they can
 * pass where they are not allowed, and restores them. A quoted character (and the escape
 * character itself) is written as the escape character followed by four hex digits of
 * the character, e.g. "\000a" for a newline with the escape '\\'.
 */
public abstract class StringQuoter {

    private final char escape;

    protected StringQuoter(char escape) {
        this.escape = escape;
    }

    /**
     * @return true when c must be quoted
     */
    protected abstract boolean needsQuoting(char c);

    public String quote(String s) {
        if (s == null)
            return null;
        StringBuffer sb = null;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The escape character is always quoted so that unquote cannot mistake literal text
            // for a quote, e.g. '\\' becomes "\005c".
            if (c == escape || needsQuoting(c)) {
                // The buffer is created only at the first quoted character; a string needing no
                // quoting is returned as the same instance.
                if (sb == null)
                    sb = new StringBuffer(s.substring(0, i));
                String hex = Integer.toHexString(c);
                // toHexString gives lowercase digits without leading zeros, so they are padded to
                // four, e.g. 'a' gives "000a"; a char never needs more than four.
                sb.append(escape).append("0000".substring(hex.length())).append(hex);
            }
            else if (sb != null) {
                sb.append(c);
            }
        }
        return (sb == null) ? s : sb.toString();
    }

    /**
     * Reverses quote(). An escape character that is not followed by four hex digits is
     * kept as it is.
     */
    public String unquote(String s) {
        // Strings without an escape character are returned unchanged without copying.
        if (s == null || s.indexOf(escape) < 0)
            return s;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Four hex digits in either case are decoded, so text quoted elsewhere in uppercase
            // also restores.
            if (c == escape && isHex(s, i + 1)) {
                sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            }
            else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String s, int from) {
        if (from + 4 > s.length())
            return false;
        for (int i = from; i < from + 4; i++) {
            if (Character.digit(s.charAt(i), 16) < 0)
                return false;
        }
        return true;
    }
}
