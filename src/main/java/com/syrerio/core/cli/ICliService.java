package com.syrerio.core.cli;

import java.io.IOException;
import java.util.Locale;

/**
 * The CLI service of an ORB: runs a command of a loaded bundle.
 */
public interface ICliService {
    /**
     * Runs one command of the named bundle; its output goes to the two sinks and its stdin is
     * connected through cmdHandler.
     */
    int execute(Locale locale, String clientEncoding, boolean printStackTrace, String bundleName, String bundleClassName,
                String args[], IOrbSink stdOutSink, IOrbSink stdErrSink, ICmdHandler cmdHandler)
        throws IOException;

    /** Loads the bundles a component version registers; returns the last bundle loaded. */
    ICliBundle loadBundles(String componentName, String version);
}
