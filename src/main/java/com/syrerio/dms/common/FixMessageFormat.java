package com.syrerio.dms.common;

import java.text.MessageFormat;

/**
 * A MessageFormat that keeps single apostrophes of message texts ("can't") as written: each
 * lone apostrophe is doubled before the pattern is parsed, so it is neither dropped nor taken as
 * the start of a quoted section. An apostrophe already doubled stays one apostrophe.
 */
public class FixMessageFormat extends MessageFormat
{
    public FixMessageFormat(String pattern)
    {
        super(fixApostrophes(pattern));
    }

    public String format(Object[] arguments)
    {
        return super.format(arguments, new StringBuffer(), null).toString();
    }

    /**
     * Doubles each lone apostrophe and copies an already doubled pair unchanged. Example: "can't"
     * becomes "can''t", and "it''s" stays "it''s", so MessageFormat prints one apostrophe in both
     * cases.
     */
    static String fixApostrophes(String pattern)
    {
        StringBuffer sb = new StringBuffer(pattern.length() + 8);
        for (int i = 0; i < pattern.length(); i++)
        {
            char c = pattern.charAt(i);
            sb.append(c);
            if (c == '\'')
            {
                // An already doubled apostrophe is copied as it is.
                if (i + 1 < pattern.length() && pattern.charAt(i + 1) == '\'')
                    i++;
                sb.append('\'');
            }
        }
        return sb.toString();
    }
}
