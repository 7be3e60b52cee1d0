/*
 * Owns the gateway scope model for this configuration unit and ties it to the config cache handled
 * by the base class. The constructor hands the base class the NELOrbFUGUI class, looked up by
 * name. The GUI reads the model through getGatewayScopeModel, so both sides work on one instance.
 * Dirty checks look at the scope model before the base class. Writing back saves the scope model
 * into the cache and then the cache itself, and flushes in the same order.
 */
package com.syrerio.core.console.gateway.fu;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.config.gui.AbstractConfigPropertiesFUImpl;
import com.syrerio.core.console.gateway.model.GatewayScopeModel;

public class NELOrbFUImpl extends AbstractConfigPropertiesFUImpl
{
    //  System Message - do not NLS COPYRIGHT
    private static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of Examplesoft\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";

    //  System Message - do not NLS SCCS INFORMATION IN HERE
    private final static String sClassRevision = "$Revision: @(#)31 1.1 mac/src/com/syrerio/core/console/gateway/fu/NELOrbFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:30:55 $";

    /**
     * Computed once at class initialization through the lazily filled implClass cache, and used
     * only as the trace label.
     */
    private static final String className = (NELOrbFUImpl.implClass != null ? NELOrbFUImpl.implClass : (NELOrbFUImpl.implClass = NELOrbFUImpl.classForName("com.syrerio.core.console.gateway.fu.NELOrbFUImpl"))).getName();

    /**
     * One model per instance, created with the Impl. The getter returns this same object to the
     * GUI.
     */
    private GatewayScopeModel gatewayScopeModel = new GatewayScopeModel();

    // Cached class objects, resolved lazily
    static Class implClass;
    static Class guiClass;

    //**********************************************************************

    //**********************************************************************************
    //
    // Constructor
    //
    //**********************************************************************************
    public NELOrbFUImpl()
    {
        // On the first construction this resolves the GUI class by name and stores it in guiClass.
        // Later instances reuse the cached Class, and a missing class throws NoClassDefFoundError.
        super(NELOrbFUImpl.guiClass != null ? NELOrbFUImpl.guiClass : (NELOrbFUImpl.guiClass = NELOrbFUImpl.classForName("com.syrerio.core.console.gateway.fu.NELOrbFUGUI")));
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(0x4800L, className, "Constructor");
        }
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(0x4800L, className, "Constructor");
        }
    }

    //**********************************************************************

    //**********************************************************************************
    //
    // classForName
    //
    //**********************************************************************************
    static Class classForName(String arg)
    {
        try {
            return Class.forName(arg);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    //**********************************************************************************
    //
    // Method getFUGUIName
    //
    //**********************************************************************************
    public String getFUGUIName()
    {
        // A fixed simple name, not derived from the resolved class, so it must be changed by hand
        // if the GUI class is renamed.
        return "NELOrbFUGUI"; //$NON-NLS-1$
    }

    //**********************************************************************

    // Method getGatewayScopeModel
    public GatewayScopeModel getGatewayScopeModel()
    {
        return gatewayScopeModel;
    }

    // Returns true if this FU's local model is dirty, false if it is clean.
    // @return boolean, true if the local model is dirty

    public boolean isLocalModelDirty()
    {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(0x4000L, className, "isLocalModelDirty"); //$NON-NLS-1$
        }

        // The try/finally makes the exit trace run on both return paths.
        try {
            /******************************************************/

            if (gatewayScopeModel.isDirty()) {
                // This short-circuits: when the scope model is dirty, the base class check is not
                // made.
                return true;
            }

            /******************************************************/

            boolean flag = super.isLocalModelDirty();

            return flag;
        } finally {
            if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.exit(0x4000L, className, "isLocalModelDirty"); //$NON-NLS-1$
            }
        }
    }

    //**********************************************************************

    // Saves and flushes the gateway scope model and the config cache.
    public void toBackendModelFromLocalModel() throws Throwable
    {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(0x4000L, className, "toBackendModelFromLocalModel"); //$NON-NLS-1$
        }

        // Each model is saved into the cache before the cache itself is saved, and flushing
        // follows the same order. No step is guarded, so any Throwable propagates, skipping the
        // remaining steps and the exit trace.
        gatewayScopeModel.save(getCache());
        getCache().save();

        gatewayScopeModel.flush(getCache());
        getCache().flush();

        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(0x4000L, className, "toBackendModelFromLocalModel"); //$NON-NLS-1$
        }
    }

}
