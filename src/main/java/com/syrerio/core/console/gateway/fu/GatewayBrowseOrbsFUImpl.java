/*
 * Holds the orb name and namespace chosen in the browse-orbs dialog as the local model of that
 * function unit. The GUI pushes values in through the setters, and each setter marks the model
 * dirty. toBackendModelFromLocalModel then publishes only the values that are actually set as
 * output transient values. In this class, isDirty is only ever set to true.
 */
package com.syrerio.core.console.gateway.fu;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.orb.info.NamespaceOid;

/**
 * GatewayBrowseOrbsFUImpl.java
 *
 *
 */


public class GatewayBrowseOrbsFUImpl
    extends AbstractGUIFUImpl {

    //
    // Constants
    //

    private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Acme Ltd\n\n" +
    "5698-TKS\n\n" +
    "Copyright Acme Ltd. 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Acme Ltd.\n";

    private static final String sClassRevision = "$Revision: @(#)26 1.1 mac/src/com/syrerio/core/console/gateway/fu/GatewayBrowseOrbsFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:29:50 $";

    /**
     * The class name is resolved once and used as the source name in the trace calls.
     */
    private static final String className = (GatewayBrowseOrbsFUImpl.gatewayBrowseOrbsFUImplClass != null ? GatewayBrowseOrbsFUImpl.gatewayBrowseOrbsFUImplClass : 
                                            (GatewayBrowseOrbsFUImpl.gatewayBrowseOrbsFUImplClass = classForName("com.syrerio.core.console.gateway.fu.GatewayBrowseOrbsFUImpl")))
                                                       .getName();

    //
    // Member Variables
    //

    private String orbName;

    private NamespaceOid namespace;

    /**
     * This starts false and only becomes true through makeDirty. No method here resets it, so
     * after the first setter call it stays true.
     */
    private boolean isDirty = false;

    static Class gatewayBrowseOrbsFUImplClass;
    static Class gatewayBrowseOrbsFUGUIClass;

    public GatewayBrowseOrbsFUImpl() {

        // Passing the GUI class here pairs this impl with GatewayBrowseOrbsFUGUI.
        super(gatewayBrowseOrbsFUGUIClass != null ? gatewayBrowseOrbsFUGUIClass : (gatewayBrowseOrbsFUGUIClass = classForName("com.syrerio.core.console.gateway.fu.GatewayBrowseOrbsFUGUI")));

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(18432L, className, "Constructor");

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public String getFUGUIName() {
        // This is the simple name of the paired GUI class given to the superclass constructor.
        return "GatewayBrowseOrbsFUGUI";
    }

    public NamespaceOid getNamespace() {
        return namespace;
    }

    public String getOrbName() {
        return orbName;
    }

    public boolean isLocalModelDirty() {
        return isDirty;
    }

    private void makeDirty() {
        isDirty = true;
    }

    public void setNamespace(NamespaceOid namespaceoid) {
        // The model is marked dirty before the assignment, even when the new value is null or
        // equal to the old one.
        makeDirty();
        namespace = namespaceoid;
    }

    public void setOrbName(String s) {
        makeDirty();
        orbName = s;
    }

    /**
     * Copies the orb name and namespace, when set, into the output transient values.
     *
     */
    public void toBackendModelFromLocalModel() {
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(1L<<14, className, "toBackendModelFromLocalModel");

        // An empty name is skipped. For example, "" publishes nothing, while "ORB1" is published
        // as OrbName with type java.lang.String.
        if (orbName != null && !orbName.equals(""))
            setOutputTransientValue("OrbName", "java.lang.String", orbName);

        if (namespace != null){
            // The namespace is published with the declared type java.lang.Object instead of the
            // NamespaceOid class name. A null namespace publishes nothing.
            setOutputTransientValue("Namespace", "java.lang.Object", namespace);
        }

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(1L<<14, className, "toBackendModelFromLocalModel");
    }
}
