package com.syrerio.tes.demo;

import com.syrerio.tes.TESTopicImpl;

import java.io.Serializable;
import java.util.Date;

/**
 * Defines a simple message composed of a text and its creation time.  It is used only in the demo program.
 */
public class DemoMessage extends TESTopicImpl implements Serializable, Cloneable
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Ltd.\n\n5698-TKS\n\nCopyright Acme Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n";
    private static final String sClassRevision = "$Revision: @(#)87 1.1 tes/src/com/syrerio/tes/demo/DemoMessage.java, mm_tes, tks_1.1.0 00/12/11 21:40:36 $";

    // The text of the message.
    String text;

    // Time when it was created, in milliseconds since the epoch.
    long creationTime;


    /**
     * Creates a message with no body.
     */
    public DemoMessage()
    { }


    /**
     * Creates a message with the specified text.
     * 
     * @param newText The text to associate with this message.
     */
    public DemoMessage(String newText)
    {
        // The time is set only by this constructor; the no-argument constructor leaves it at 0,
        // which shows as the epoch.
        creationTime = System.currentTimeMillis();
        text = newText;
    }


    /**
     * Retrieves the creation time of this message object.
     * 
     * @return  The creation time in milliseconds since the epoch.
     */
    public long getCreationTime()
    {
        return creationTime;
    }


    /**
     * Sets the string that is the text of the message.
     * 
     * @param newText The text to associate with this message.
     */
    public void setText(String newText)
    {
        // Changes only the text; the creation time stays as it was.
        text = newText;
    }


    /**
     * Returns a String object for displaying the contents of this message object.
     * 
     * @return  A string object containing the message text and the creation time.
     */
    public String toString()
    {
        return new StringBuffer("DemoMessage (").append(new Date(creationTime)).append("): ").
                                                     append(text).toString();
    }
}
