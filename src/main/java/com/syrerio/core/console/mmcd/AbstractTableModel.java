/*
 * Holds the data controller for a table model and routes throwables to it for display. The
 * constructor hands the buffer size to the base table model and then records the controller
 * through the setter. Because showThrowable reads the controller through getDataController, it
 * uses whatever controller is current at the moment of the call. A null controller is allowed, and
 * in that case a throwable is at most traced.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

public abstract class AbstractTableModel extends com.syrerio.core.console.hf.HFBaseTableModel {

    private static final String COPYRIGHT = 
        "\nLicensed Materials - Property of Acme Software\n\n5698-TKS\n\nCopyright Acme Software 1999, 2001 All Rights Reserved"
        + "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
        + "\nrestricted by GSA ADP Schedule Contract with Acme Software.\n";
    private static final String sClassRevision = "$Revision: @(#)18 1.1 mac/src/com/syrerio/core/console/mmcd/AbstractTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:32:35 $";
    private static final String className = AbstractTableModel.class.getName();

    /**
     * The data controller associated with this model.
     */
    private com.syrerio.core.console.hf.DataController controller;

    /**
     * Protected constructor.
     *
     * @param controller The data controller.
     * @param bufsiz The buffer size.
     */
    protected AbstractTableModel(com.syrerio.core.console.hf.DataController controller, int bufsiz) {
        // The buffer size goes to HFBaseTableModel unchanged, since the super call has to come
        // first.
        super(bufsiz);

        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "Constructor";
            AbstractLoggers.trace.entry(18432L, className, methodName);
        }

        // The controller is stored through the protected setter instead of a direct field write.
        // Null is accepted here and checked later in showThrowable.
        setDataController(controller);

        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "Constructor";
            AbstractLoggers.trace.exit(18432L, className, methodName);
        }
    }

    /**
     * Return the data controller.
     *
     * @return com.syrerio.core.console.hf.DataController
     */
    public com.syrerio.core.console.hf.DataController getDataController() {
        return controller;
    }

    /**
     * Set the data controller.
     *
     * @param _controller The data controller.
     */
    protected void setDataController(com.syrerio.core.console.hf.DataController _controller) {
        controller = _controller;
    }

    /**
     * Show the throwable on the Swing thread.
     *
     * @param throwable The throwable.
     */
    protected void showThrowable(Throwable throwable) {
        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "showThrowable";
            AbstractLoggers.trace.entry(16384L, className, methodName);
            AbstractLoggers.trace.exception(16384L, className, methodName, throwable);
        }

        // This local variable shadows the field. Reading through the getter means a subclass
        // override of getDataController decides where the throwable goes.
        com.syrerio.core.console.hf.DataController controller = getDataController();
        // With no controller the throwable is not shown anywhere, and only the trace above records
        // it, and only when tracing is on.
        if (controller != null) {
            controller.fireThrowableOnSwingThread(throwable);
        }

        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "showThrowable";
            AbstractLoggers.trace.exit(16384L, className, methodName);
        }
    }
}
