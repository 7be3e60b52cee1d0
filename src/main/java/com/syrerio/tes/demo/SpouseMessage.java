/*
 * A spouse demo message, a subclass of PersonalMessage, whose one change is a toString with its
 * own label.
 */
package com.syrerio.tes.demo;

import java.util.Date;

public class SpouseMessage extends PersonalMessage
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n";
    private static final String sClassRevision = "$Revision: @(#)93 1.1 tes/src/com/syrerio/tes/demo/SpouseMessage.java, mm_tes, tks_1.1.0 00/12/11 21:41:39 $";

    public SpouseMessage()
    {
        super();
    }

    /**
     * The text goes up through PersonalMessage to DemoMessage.
     */
    public SpouseMessage(String newText)
    {
        super(newText);
    }

    /**
     * This override replaces PersonalMessage's, so subclasses print "SpouseMessage" rather than
     * "PersonalMessage".
     */
    public String toString()
    {
        return "SpouseMessage (" + (new Date(creationTime)) + "): " + text;
    }
}
