package com.syrerio.tes.demo;

import java.util.Date;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

/**
 * This JMS error printer monitors for JMS exceptions.
 */
public class ExceptionPrinter implements ExceptionListener
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Ltd.\n\n5698-TKS\n\nCopyright Acme Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n";
    private static final String sClassRevision = "$Revision: @(#)89 1.1 tes/src/com/syrerio/tes/demo/ExceptionPrinter.java, mm_tes, tks_1.1.0 00/12/11 21:40:57 $";


    /**
     * Prints the information contained in a specified JMS exception.
     * 
     * @param  jEx  The JMSException object that contains the information about the exception to display.
     */
    public void onException(JMSException jEx)
    {
        System.out.println("Exception received at " + new Date());
        // The listener only prints the exception; it does not reconnect or change any state.
        System.out.println("Received JMSException: " + jEx);
    }

}
