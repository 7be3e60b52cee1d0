package com.syrerio.core.console.mmcd;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

/**
 * This class is reponsible for telling the "Select Components to Distribute
 * Dialog" how to add objects to its DataControllerState.
 */
public class SelectComponentsDataProvider extends AllComponentsDataProvider
{
    /** This is the corresponding File Locator version string
        for this class file.  */
    private static final String sClassRevision =
        "$Revision: @(#)33 1.1 mac/src/com/syrerio/core/console/mmcd/SelectComponentsDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:35:26 $";

    /**
     * Resolved through load at class initialization; used only as the class name in trace records.
     */
    private static final String className = load("com.syrerio.core.console.mmcd.SelectComponentsDataProvider").getName();

    /**
     * Constructor for SelectComponentsDataProvider
     */
    public SelectComponentsDataProvider()
    {
        if (((IGate) AbstractLoggers.trace).isLogging())
        {
            String funcName = "Constructor";
            final long flow = 18432L;

            AbstractLoggers.trace.entry(flow, className, funcName);

            AbstractLoggers.trace.exit(flow, className, funcName);
        }
    }

    /**
     * Returns the given VersionedComponentCache unchanged, so it is
     * added as-is.
     */
    protected Object getObjectToAdd(VersionedComponentCache component)
    {
        // Hook from AllComponentsDataProvider. Returning the cache object itself keeps each row a
        // VersionedComponentCache, which SelectComponentsFUGUI tests with instanceof before
        // handling a selection or collecting results.
        return component;
    }

    static Class load(String theClass)
    {
        try {
            return Class.forName(theClass);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
