/*
 * A marketing demo message that adds only its own printed form to BusinessMessage, reading the
 * inherited text and creationTime fields.
 */
package com.syrerio.tes.demo;

import java.util.Date;

public class MarketingMessage extends BusinessMessage
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n";
    private static final String sClassRevision = "$Revision: @(#)90 1.1 tes/src/com/syrerio/tes/demo/MarketingMessage.java, mm_tes, tks_1.1.0 00/12/11 21:41:08 $";

    public MarketingMessage()
    {
        super();
    }

    /**
     * Hands newText to the superclass constructor unchanged.
     */
    public MarketingMessage(String newText)
    {
        super(newText);
    }

    /**
     * Builds "MarketingMessage (date): text", where new Date reads creationTime as milliseconds
     * since the epoch.
     */
    public String toString()
    {
        return "MarketingMessage (" + (new Date(creationTime)) + "): " + text;
    }
}
