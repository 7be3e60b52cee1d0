package com.syrerio.tes.demo;

import java.util.Date;

/**
 * This JMS message is used only in the demo program.
 */
public class BusinessMessage extends DemoMessage
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Ltd.\n\n5698-TKS\n\nCopyright Acme Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n";
    private static final String sClassRevision = "$Revision: @(#)85 1.1 tes/src/com/syrerio/tes/demo/BusinessMessage.java, mm_tes, tks_1.1.0 00/12/11 21:40:15 $";


    /**
     * Creates a message with no body.
     */
    public BusinessMessage()
    {
    }


    /**
     * Creates a message with the specified text.
     * 
     * @param newText The text to associate with this message.
     */
    public BusinessMessage(String newText)
    {
        super(newText);
    }


    /**
     * Returns a String object for displaying the contents of this message object.
     * 
     * @return         A string object containing the message text and the creation time.
     */
    public String toString()
    {
        // Fields come from DemoMessage; the no-argument constructor leaves the creation time at 0
        // and the text null.
        return new StringBuffer("BusinessMessage (").append(new Date(creationTime)).append("): ").
                                                     append(text).toString();
    }
}
