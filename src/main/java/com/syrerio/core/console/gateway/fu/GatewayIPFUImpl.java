/*
 * Serves as the impl half of the IP gateway properties function unit. It passes the GatewayIPFUGUI
 * class to AbstractConfigPropertiesFUImpl and reports that GUI's simple name. All other behavior
 * is inherited from the superclass.
 */
package com.syrerio.core.console.gateway.fu;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.config.gui.AbstractConfigPropertiesFUImpl;

public class GatewayIPFUImpl extends AbstractConfigPropertiesFUImpl
{
    private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Acme Ltd\n\n" +
    "5698-TKS\n\n" +
    "Copyright Acme Ltd. 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Acme Ltd.\n";
    private static final String sClassRevision = "$Revision: @(#)35 1.1 mac/src/com/syrerio/core/console/gateway/fu/GatewayIPFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:31:45 $";
    private static final String className = (GatewayIPFUImpl.gatewayIPFUImplClass != null ? GatewayIPFUImpl.gatewayIPFUImplClass : (GatewayIPFUImpl.gatewayIPFUImplClass = classForName("com.syrerio.core.console.gateway.fu.GatewayIPFUImpl"))).getName();

    public GatewayIPFUImpl()
    {
        // The GUI class is resolved on first use and cached in gatewayIPFUGUIClass; a missing
        // class raises NoClassDefFoundError here.
        super(gatewayIPFUGUIClass != null ? gatewayIPFUGUIClass : (gatewayIPFUGUIClass = classForName("com.syrerio.core.console.gateway.fu.GatewayIPFUGUI")));
        if(((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
        if(((IGate) AbstractLoggers.trace).isLogging())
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
            // The checked exception is rethrown as an Error, so callers such as field initializers
            // and constructors need no throws clause.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public String getFUGUIName()
    {
        // This string must match the simple name of the class passed to super, so both sides refer
        // to the same GUI.
        return "GatewayIPFUGUI";
    }

    static Class gatewayIPFUImplClass;
    static Class gatewayIPFUGUIClass;
}
