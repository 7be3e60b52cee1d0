/*
 * A personal demo message that extends DemoMessage and overrides only toString. The text and
 * creation time are the superclass's fields, accessed through super.
 */
package com.syrerio.tes.demo;

import java.util.Date;

public class PersonalMessage extends DemoMessage
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n";
    private static final String sClassRevision = "$Revision: @(#)92 1.1 tes/src/com/syrerio/tes/demo/PersonalMessage.java, mm_tes, tks_1.1.0 00/12/11 21:41:29 $";

    public PersonalMessage()
    {
        super();
    }

    /**
     * Passes the text straight to DemoMessage's constructor.
     */
    public PersonalMessage(String newText)
    {
        super(newText);
    }

    /**
     * Prints "PersonalMessage (date): text", taking creationTime as epoch milliseconds for the
     * Date.
     */
    public String toString()
    {
        return "PersonalMessage (" + (new Date(super.creationTime)) + "): " + super.text;
    }
}
