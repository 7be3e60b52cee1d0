package com.syrerio.tes.helpers;

import com.syrerio.tes.SubscribersInvalidException;
import com.syrerio.tes.mqseries.MQExceptionAnalyzer;

import java.util.Enumeration;
import java.util.Vector;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

/**
 * Forwards JMS exceptions to all registered exception listeners.
 *
 * @exclude
 */
public class ExceptionAdapter implements ExceptionListener
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Systems\n\n5698-TKS\n\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n";
    private static final String sClassRevision = "$Revision: @(#)99 1.1 tes/src/com/syrerio/tes/helpers/ExceptionAdapter.java, mm_tes, tks_1.1.0 00/12/11 21:42:42 $";

    // Reference to the resource bundle file containing the message strings
    static final String messageFile = "com.syrerio.tes.tms." + "FNG_tes_msg";

    /**
     * Registering the same listener twice means it is notified twice.
     */
    Vector exceptionListeners = new Vector();

    private static String methodName = "onException";

    /**
     * Registers a listener to be notified of exceptions.
     */
    public synchronized void addExceptionListener(ExceptionListener listener)
    {
        exceptionListeners.addElement(listener);
    }

    /**
     * Notify all registered listeners of the exception.
     */
    public void onException(JMSException jmsex)
    {
        // Don't pass along an exception if the "connection broken" exception
        // arrived during JMS shutdown.
        String errorCode = jmsex.getErrorCode();

        // Exceptions with these two error codes are dropped silently and reach no listener.
        if (errorCode != null)
        {
            if (errorCode.equals("MQJMS1012"))
                return;
            else if (errorCode.equals("MQJMS1023E"))
                return;
        }

        // if we detect that the server is down send SubscribersInvalidException
        // instead of the original exception
        if (MQExceptionAnalyzer.isServerDown(jmsex))
        {
            // The original exception stays reachable as the linked exception.
            SubscribersInvalidException tempEx = new SubscribersInvalidException("");
            tempEx.setLinkedException(jmsex);
            jmsex = tempEx;
        }

        synchronized (this)
        {
            Enumeration listeners = exceptionListeners.elements();
            ExceptionListener temp;

            // Call all the listeners with these exceptions, each on its own thread.
            while (listeners.hasMoreElements())
            {
                temp = (ExceptionListener) listeners.nextElement();
                // A new thread per listener per exception, so a slow listener does not block the
                // others, and delivery order across listeners is not defined.
                Thread t = new Thread(new ExceptionAdapterHelper(temp, jmsex));
                t.start();
            }
        }
    }

    /**
     * Unregisters a previously added listener.
     */
    public synchronized void removeExceptionListener(ExceptionListener l)
    {
        exceptionListeners.removeElement(l);
    }
}
