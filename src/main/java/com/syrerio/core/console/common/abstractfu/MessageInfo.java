/*
 * Holds a message bundle name, a key and substitution tokens for building a message; both
 * constructors require all three non-null, and the two-argument form supplies an empty token
 * array.
 */
package com.syrerio.core.console.common.abstractfu;

public class MessageInfo
{
    private final String bundle;
    private final String key;
    private final Object[] tokens;

    private static final String COPYRIGHT = "\n" +
"Licensed Materials - Property of Example Corp\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)79 1.1 mac/src/com/syrerio/core/console/common/abstractfu/MessageInfo.java, mm_mac, tks_1.1.0 00/12/11 13:38:20 $";


    public MessageInfo(final String newBundle, final String newKey)
    {
        this(newBundle, newKey, new Object[0]);
    }


    /**
     * Any null argument throws IllegalArgumentException with no message, so the getters never
     * return null.
     */
    public MessageInfo(final String newBundle, final String newKey, final Object[] newTokens)
    {
        if (newBundle == null ||
            newKey == null ||
            newTokens == null)
        {
            throw new IllegalArgumentException();
        }
    
        this.bundle = newBundle;
        this.key = newKey;
        this.tokens = newTokens;
    }


    public String getBundle()
    {
        return this.bundle;
    }


    public String getKey()
    {
        return this.key;
    }


    /**
     * Returns the same array given to the constructor, not a copy, so changes made through it show
     * in this object.
     */
    public Object[] getTokens()
    {
        return this.tokens;
    }
}
