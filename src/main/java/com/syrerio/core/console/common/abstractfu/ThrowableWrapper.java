package com.syrerio.core.console.common.abstractfu;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 *  Wraps a Throwable instance and forwards all relevant calls 
 *  to the Throwable instance.
 */
public class ThrowableWrapper
    extends RuntimeException
{
    /**
     * Never null once constructed, because setThrowable rejects null; the forwarding methods rely
     * on this.
     */
    private Throwable throwable;

    private static final String COPYRIGHT = "\n" +
"Licensed Materials - Property of Example Corp\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Example Corp. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)77 1.1 mac/src/com/syrerio/core/console/common/abstractfu/ThrowableWrapper.java, mm_mac, tks_1.1.0 00/12/11 13:37:55 $";


    /**
     *  Creates an instance of ThrowableWrapper which wraps the
     *  given Throwable instance.
     */
    public ThrowableWrapper(final Throwable throwable)
    {
        super();
        // Throws IllegalArgumentException for a null throwable, so the wrapper is never created
        // empty.
        setThrowable(throwable);
    }


    /**
     *  Returns the localized message from the supplied Throwable.
     */
    public String getLocalizedMessage()
    {
        Throwable throwable = getThrowable();
        return throwable.getLocalizedMessage();
    }


    /**
     *  Returns the message from the supplied Throwable.
     */
    public String getMessage()
    {
        Throwable throwable = getThrowable();
        return throwable.getMessage();
    }


    /**
     *  Returns the Throwable instance provided at construction.
     */
    public Throwable getThrowable()
    {
        return this.throwable;
    }


    /**
     *  Prints the stack trace for the supplied Throwable.
     */
    public void printStackTrace()
    {
        Throwable throwable = getThrowable();
        throwable.printStackTrace();
    }


    /**
     *  Prints the stack trace for the supplied Throwable.
     */
    public void printStackTrace(final PrintStream printStream)
    {
        Throwable throwable = getThrowable();
        throwable.printStackTrace(printStream);
    }


    /**
     *  Prints the stack trace for the supplied Throwable.
     */
    public void printStackTrace(final PrintWriter printWriter)
    {
        Throwable throwable = getThrowable();
        throwable.printStackTrace(printWriter);
    }


    /**
     *  Sets the given Throwable instance as the Throwable
     *  wrapped by this ThrowableWrapper.
     */
    protected void setThrowable(final Throwable newThrowable)
    {
        // A null check here keeps every forwarding method free of NullPointerException, and it
        // also covers subclass calls.
        if (newThrowable == null)
        {
            throw new IllegalArgumentException();
        } // end if

        this.throwable = newThrowable;
    }


    /**
     *  Returns the toString() string of the given Throwable.
     */
    public String toString()
    {
        // The wrapper's own class name never appears; the result is the wrapped Throwable's text
        // unchanged.
        Throwable throwable = getThrowable();
        return throwable.toString();
    }
}
