/*
 * Keeps the state of one launch (the GUI handle, a name, an arbitrary object, an optional
 * responder and a synchronous-or-asynchronous flag) and turns it into a call on the GUI's
 * implementation object. Subclasses fill the state through the protected setters and then call
 * performAction with an ID, the map from createInputMap and the map from createTransientMap, which
 * is built from the current object and name. In asynchronous mode the call gets the stored
 * responder, or else a default adapter that shows any reported throwable through the GUI. In
 * synchronous mode the call goes out with no responder.
 */
package com.syrerio.core.console.common.util;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractFUImpl;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.pf.common.external.APfResponder;
import com.syrerio.pf.common.external.PfResponderAdapter;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyMap;
import com.syrerio.pf.mcr.external.McrPropertyName;

public abstract class AbstractActionLauncher {
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)02 1.1 mac/src/com/syrerio/core/console/common/util/AbstractActionLauncher.java, mm_mac, tks_1.1.0 00/12/11 13:43:37 $";
    private       IAbstractJcFUGUI FUGUI;
    private       String     name;
    private       Object     object;
    private       APfResponder    responder;
    /**
     * The class is looked up by its own name so that className can tag every trace entry.
     * Subclasses in this package declare their own private className, which hides this one inside
     * their bodies.
     */
    private   static final Class abstractActionLauncherClass = 
        loadClass("com.syrerio.core.console.common.util.AbstractActionLauncher");
    static final String className = abstractActionLauncherClass.getName();
 /**
  * Starts as true, so performAction takes the asynchronous route unless
  * setAsynchronousExecution(false) has been called first.
  */
 private boolean asynchronous = true;

    /**
     * The GUI is stored through setFUGUI, so a subclass override of that setter already runs
     * during construction, before the subclass's own fields are initialised.
     */
    protected AbstractActionLauncher(IAbstractJcFUGUI FUGUI) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(18432L,
                                        className, 
                                        "Constructor");
        }
        
        setFUGUI(FUGUI);
        
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(18432L,
                                       className, 
                                       "Constructor");
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * same message. That lets it be called from static field initialisers, where a checked
     * exception cannot be thrown.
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
     * The default always yields null, and performAction passes that null on as the input map. A
     * subclass overrides this to supply real input properties.
     */
    protected McrPropertyMap createInputMap() {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, 
                                        className, 
                                        "createInputMap");
            AbstractLoggers.trace.exit(16384L, 
                                       className, 
                                       "createInputMap");
        }

        return null;
    }

    /**
     * Builds a fresh map on each call. The object goes under "Resource" and the name under "Name",
     * and a null value leaves its entry out. For example, object null with name "x" gives a map
     * holding only the Name entry, and both null gives an empty map.
     */
    protected FmkTransientMap createTransientMap() {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, 
                                        className, 
                                        "createTransientMap");

        FmkTransientMap transientMap = new FmkTransientMap();

        Object transObject = getObject();
        if (transObject != null) {
            // The type name comes from loading java.lang.Object and asking for its name, which
            // gives the same string the Name entry below writes as a literal.
            McrPropertyName propertyName = 
                new McrPropertyName("Resource",
                                    loadClass("java.lang.Object").getName(),
                                    true);
            FmkTransient fmkTransient = 
                new FmkTransient(propertyName,
                                 transObject);
            transientMap.put(fmkTransient);
        }

        String transientName = getName();
        if (transientName != null) {
            McrPropertyName propertyName = 
                new McrPropertyName("Name",
                                    "java.lang.String",
                                    true);
            FmkTransient fmkTransient = 
                new FmkTransient(propertyName,
                                 transientName);
            transientMap.put(fmkTransient);
        }

        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, 
                                       className, 
                                       "createTransientMap");

        return transientMap;
    }

    public IAbstractJcFUGUI getFUGUI() {
        return FUGUI;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }

    public APfResponder getResponder() {
        return responder;
    }

    public boolean isAsynchronousExecution() {
        return asynchronous;
    }

    /**
     * Splits the ID into package name, version and component name for the implementation object,
     * which must be an IAbstractFUImpl or the cast fails. The synchronous branch hands over no
     * responder, so nothing here routes its failures to the GUI.
     */
    protected void performAction(McrID id,
                                 McrPropertyMap inputMap,
                                 FmkTransientMap transientMap) {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, 
                                        className, 
                                        "performAction",
                                        id);

        // The flag is read at call time, so it reflects whatever setAsynchronousExecution last
        // stored.
        if (isAsynchronousExecution()) {
            // This local hides the field. The fallback adapter is not stored back, so each call
            // made without a responder gets a new adapter.
            APfResponder responder = getResponder();
            if (responder == null)
            	responder = new PfResponderAdapter() {
            		// Calls getFUGUI() only when the response arrives, so the throwable shows in
            		// whichever GUI the launcher holds at that moment. A null throwable is traced
            		// but nothing is shown.
            		protected void handleThrowable() {
                        if (AbstractLoggers.trace.isLogging())
                        	AbstractLoggers.trace.entry(16384L,
                                                        className,
                                                        "performAction.PFResponseAdapter.handleThrowable");

                        Throwable t = getThrowable();
                        
                        if (t != null)  {
	                        if (AbstractLoggers.trace.isLogging())
	                        	AbstractLoggers.trace.exception(16384L,
                                                                className, 
                                                                "performAction.PFResponseAdapter.handleThrowable",
                                                                t);

                            getFUGUI().showThrowable(t);
                        }

                        if (AbstractLoggers.trace.isLogging())
                        	AbstractLoggers.trace.exit(16384L, 
                                                       className, 
                                                       "performAction.PFResponseAdapter");
                    }
                };
            ((IAbstractFUImpl) getFUGUI().getFUImpl()).performAsyncAction(id.getPackageName(),
                                                                          id.getPackageVersion(),
                                                                          id.getComponentName(),
                                                                          true,
                                                                          inputMap,
                                                                          transientMap,
                                                                          responder);
        }
        else {
            ((IAbstractFUImpl) getFUGUI().getFUImpl()).performAction(id.getPackageName(),
                                                                     id.getPackageVersion(),
                                                                     id.getComponentName(),
                                                                     true,
                                                                     inputMap,
                                                                     transientMap);
    }

        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, 
                                       className, 
                                       "performAction");
    }

    /**
     * Takes effect on the next performAction call. Earlier asynchronous calls keep the responder
     * they were given.
     */
    protected void setAsynchronousExecution(boolean isAsynchronous) {
    	this.asynchronous = isAsynchronous;
    }

    protected void setFUGUI(IAbstractJcFUGUI FUGUI) {
        this.FUGUI = FUGUI;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected void setObject(Object object) {
        this.object = object;
    }

    /**
     * Leaving this null makes the asynchronous path fall back to the adapter that displays errors
     * in the GUI.
     */
    protected void setResponder(APfResponder responder) {
        this.responder = responder;
    }

}
