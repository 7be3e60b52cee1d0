/*
 * Gives callers a public way to start a component action outside the popup path. launchAction
 * first stores the object, name, asynchronous flag and responder in the inherited fields, then
 * calls performAction with an ID built from package, version and component name. The MAC variants
 * use a fixed package name and version. The synchronous and asynchronous shortcuts pass no
 * responder, so asynchronous failures reach the default adapter that shows them in the GUI. The
 * stored values stay on the instance until the next launch overwrites them.
 */
package com.syrerio.core.console.common.util;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.mcr.external.McrID;

public class ActionLauncher extends com.syrerio.core.console.common.util.AbstractActionLauncher {
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)03 1.1 mac/src/com/syrerio/core/console/common/util/ActionLauncher.java, mm_mac, tks_1.1.0 00/12/11 13:43:50 $";
    /**
     * Private, so it hides the inherited className and tags this class's own trace entries.
     */
    private   static final Class actionLauncherClass = 
        loadClass("com.syrerio.core.console.common.util.ActionLauncher");
    private   static final String className = actionLauncherClass.getName();

    public ActionLauncher(IAbstractJcFUGUI FUGUI) {
        super(FUGUI);

        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(18432L,
                                        className, 
                                        "Constructor");
            AbstractLoggers.trace.exit(18432L,
                                       className, 
                                       "Constructor");
        }
    }

    /**
     * A static method of the same signature, which hides the one in AbstractActionLauncher. It is
     * used by this class's static initialiser.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(
                                              classNotFoundException.getMessage());
        }
    }

    /**
     * The values passed in replace all four stored settings, including a null responder, so
     * nothing carries over from an earlier launch.
     */
    public void launchAction(String packageName,
                             String version,
                             String componentName,
                             Object object,
                             String name,
                             boolean asynchronous,
                             APfResponder responder) {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, 
                                        className, 
                                        "launchAction",
                                        new Object[] {
                                            packageName,
                                            version,
                                            componentName,
                                            name,
                                            new Boolean(asynchronous)
                                        });

        // The setters must run before createTransientMap, which reads the object and name stored
        // here.
        setObject(object);
        setName(name);
        setAsynchronousExecution(asynchronous);
        setResponder(responder);
        // The input map is null unless a subclass overrides createInputMap.
        performAction(new McrID(packageName,
                                version,
                                componentName),
                      createInputMap(),
                      createTransientMap());

        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, 
                                       className, 
                                       "launchAction");
    }

    /**
     * Asynchronous with no responder, so any throwable is shown through the GUI by the default
     * adapter.
     */
    public void launchAsyncMACAction(String componentName,
                                     Object object,
                                     String name) {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, 
                                        className, 
                                        "launchAsyncMACAction",
                                        new Object[] {
                                            componentName,
                                            name
                                        });

        launchMACAction(componentName, object, name, true, null);

        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, 
                                       className, 
                                       "launchAsyncMACAction");
    }

    /**
     * Differs from launchAction only in fixing the package name and version of the ID.
     */
    public void launchMACAction(String componentName,
                                Object object,
                                String name,
                                boolean asynchronous,
                                APfResponder responder) {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, 
                                        className, 
                                        "launchMACAction",
                                        new Object[] {
                                            componentName,
                                            name,
                                            new Boolean(asynchronous)
                                        });

        // For example, componentName "C" yields the ID parts ("MACImpl", "5.1.2", "C").
        launchAction("MACImpl", 
                     "5.1.2",
                     componentName,
                     object,
                     name,
                     asynchronous,
                     responder);

        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, 
                                       className, 
                                       "launchMACAction");
    }

    /**
     * Synchronous, so the call goes straight to the implementation object's performAction and no
     * responder is involved.
     */
    public void launchSyncMACAction(String componentName,
                                    Object object,
                                    String name) {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, 
                                        className, 
                                        "launchSyncMACAction",
                                        new Object[] {
                                            componentName,
                                            name
                                        });

        launchMACAction(componentName, object, name, false, null);

        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, 
                                       className, 
                                       "launchSyncMACAction");
    }

}
