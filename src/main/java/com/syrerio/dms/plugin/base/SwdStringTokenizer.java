/*
 * Splits a trimmed line into tokens at spaces that fall outside single or double quotes, and the
 * quote characters stay inside each token; hasMoreTokens turns false once the last token has been
 * returned.
 */
package com.syrerio.dms.plugin.base;

/**
 *
 * Splits a line of the file section of a package file at spaces that are outside quotes
 */
public class SwdStringTokenizer {

    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    private final static String copyrightString = copyright;

    String text;
    boolean hasMore;

    SwdStringTokenizer(String input) {
        hasMore = true;
        text = new String(input);
        text = text.trim();
        if (text.length() == 0) {
            hasMore = false;
        }
    }

    public String nextToken() {
        text = text.trim();

        boolean during_single = false, during_double = false;

        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '"')
                during_double = !during_double;
            if (text.charAt(i) == '\'')
                during_single = !during_single;

            // The text kept for the next call still starts with this space, and the trim at the
            // top of that call drops it; for example, a "b c" d yields a, "b c" and d.
            if (text.charAt(i) == ' ' && during_single == false && during_double == false) {
                String rcString = text.substring(0, i);
                text = text.substring(i);
                return rcString;
            }
        }
        hasMore = false;
        return text;
    }

    public boolean hasMoreTokens() {
        return hasMore;
    }
}
