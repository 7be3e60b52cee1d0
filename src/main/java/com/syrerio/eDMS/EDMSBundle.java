package com.syrerio.eDMS;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.ui.IStartup;
import org.osgi.framework.BundleContext;

/**
 * This class is the official Tivoli eDMS bundle
 * <br>
 * This bundle is only used as earlystartup
 */
public class EDMSBundle extends Plugin implements IStartup {

    public static final String            copyright      =
        "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    protected BundleContext               context;
    private eDMSBundleWorkhorse           bundleWorkhorse   = null;
    private eDMSEarlyStartup              earlyStartup      = null;

    /**
     * Minimal parameterless constructor
     * <br>
     * Creates the workhorse before any start() method is invoked
     */
    public EDMSBundle() {
        super();
        // Built here so it exists before start() or earlyStartup() can use it, and stop() never
        // sees it as null.
        bundleWorkhorse = new eDMSBundleWorkhorse();
    }

    /**
     * Execute simple internal starting code
     * <br>
     * This code is always invoked first when starting bundle 
     * @param context the bundleContext
     * @throws java.lang.Exception
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Kept for earlyStartup(), which gets no context of its own and passes this one to the
        // workhorse thread.
        this.context = context;
    }

    /**
     * Starts workhorse bundle on its own thread.
     */
    public void earlyStartup() {
        // The workhorse needs the state location before eDMSEarlyStartup starts it
        bundleWorkhorse.setStateLocation(getStateLocation());
        // The constructor starts the thread at once, so the workhorse starts apart from the caller
        // and earlyStartup() returns without waiting.
        earlyStartup = new eDMSEarlyStartup(bundleWorkhorse, context);
    }

    /**
     * Execute simple internal stopping code
     * <br>
     * This code is always invoked last when stopping bundle 
     * @param context the bundleContext
     * @throws java.lang.Exception
     */
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        // Runs after super.stop(), so the workhorse stops after the platform has already stopped
        // this plugin.
        bundleWorkhorse.stop(context);
    }

}
