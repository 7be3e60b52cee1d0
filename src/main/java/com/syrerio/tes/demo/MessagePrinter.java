/*
 * Prints each received message on standard out as its publisherID property, a dash and the payload
 * object's string form. Failures while reading the message are printed too, so onMessage itself
 * never throws a checked exception.
 */
package com.syrerio.tes.demo;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * A MessageListener that prints received messages to standard out.
 */
public class MessagePrinter implements MessageListener
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n";
    private static final String sClassRevision = "$Revision: @(#)91 1.1 tes/src/com/syrerio/tes/demo/MessagePrinter.java, mm_tes, tks_1.1.0 00/12/11 21:41:18 $";

    /**
     * Constructor.
     */
    public MessagePrinter()
    {
        super();
    }

    /**
     * Prints a received message to standard out.
     *
     * @param message  A message for this listener to process
     */
    public void onMessage(Message message)
    {
        // The cast sits outside the try, so a message that is not an ObjectMessage throws
        // ClassCastException out of onMessage instead of being printed.
        ObjectMessage objectMessage = (ObjectMessage) message;

        try
        {
            // getStringProperty gives null when the message has no publisherID, so the line then
            // reads "Received from null". The payload is shown through its toString, such as a
            // demo message's.
            System.out.println("Received from " +
                               message.getStringProperty("publisherID") +
                               " - " + objectMessage.getObject());
        }
        catch (Exception ex)
        {
            // Catches the JMSException that either read can throw. The error is printed and the
            // listener returns normally.
            System.out.println("The following unexpected exception was encountered while processing a message: " + ex);
        }
    }
}
