package com.syrerio.eDMS;

import org.osgi.framework.BundleContext;

/**
 * Starts the eDMS workhorse on its own thread
 * <br>
 * Used by the bundle's earlystartup
 */
public class eDMSEarlyStartup implements Runnable {

    public static final String copyright      =
        "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    private eDMSBundleWorkhorse bundleWorkhorse = null;
    private Thread            thread         = new Thread(this);
    private BundleContext     context        = null;

    /** Prevents instantiation without a workhorse */
    private eDMSEarlyStartup() {
        super();
    }

    eDMSEarlyStartup(
        eDMSBundleWorkhorse plugin,
        BundleContext context) {
        super();
        bundleWorkhorse = plugin;
        this.context = context;
        thread.setName("eDMSEarlyStartup");
        // Starts at once; run() uses the workhorse and context set just above.
        thread.start();
    }

    /**
     * Starts the workhorse with the bundle context.
     */
    public void run() {
        try {
            bundleWorkhorse.start(context);
        } catch (Exception x) {
            // A failed start only prints a stack trace; nothing reports it to the bundle.
            x.printStackTrace();
        }
    }

}
