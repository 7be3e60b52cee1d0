package com.syrerio.tes.helpers;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

/**
 * A helper class for executing the ExceptionListener's onException
 * method in a separate thread (one thread per onException() call).
 */
class ExceptionAdapterHelper implements Runnable
{
    /**
     * Each helper makes exactly one callback to this listener.
     */
    private ExceptionListener listener;
    private JMSException exception;

    /**
     * Constructor.
     */
    ExceptionAdapterHelper(ExceptionListener listener, JMSException exception)
    {
        super();
        this.listener = listener;
        this.exception = exception;
    }

    /**
     * Called by the thread once it is started.
     */
    public void run()
    {
        // Anything this throws ends only this helper's thread.
        listener.onException(exception);
    }

}
