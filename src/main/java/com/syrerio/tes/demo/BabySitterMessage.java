package com.syrerio.tes.demo;

import java.util.Date;

/**
 * This JMS message is used only in the demo program, to illustrate that JMS message are
 * classes that can be arbitrarily sub-classed and used in Topics.
 */
public class BabySitterMessage extends PersonalMessage
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Ltd.\n\n5698-TKS\n\nCopyright Acme Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n";
    private static final String sClassRevision = "$Revision: @(#)84 1.1 tes/src/com/syrerio/tes/demo/BabySitterMessage.java, mm_tes, tks_1.1.0 00/12/11 21:40:05 $";


    /**
     * Creates a message with no body.
     */
    public BabySitterMessage()
    {
    }


    /**
     * Creates a message with the specified text.
     * 
     * @param newText The text to associate with this message.
     */
    public BabySitterMessage(String newText)
    {
        super(newText);
    }


    /**
     * Returns a String object for displaying the contents of this message object.
     * 
     * @return         A string object containing the message text and creation time.
     */
    public String toString()
    {
        // Uses the text and creation time fields inherited from DemoMessage; a message built with
        // no text shows the creation time as the epoch and the text as "null".
        return new StringBuffer("BabySitterMessage (").append(new Date(creationTime)).append("): ").
                                                       append(text).toString();
    }
}
