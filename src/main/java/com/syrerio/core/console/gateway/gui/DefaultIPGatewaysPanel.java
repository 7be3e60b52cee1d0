/*
 * Supplies the IP flavour of the default gateways panel: everything except the key comes from
 * NELDefaultGatewaysPanel, built from the given config cache and handler. The constructor and
 * trace calls match the generic and SNMP variants; only the string from getKey differs.
 */
package com.syrerio.core.console.gateway.gui;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.config.model.ConfigCache;

public class DefaultIPGatewaysPanel extends NELDefaultGatewaysPanel {
    private static final String COPYRIGHT = 
   "\nLicensed Materials - Property of Example Vendor\n" +
   "\n5698-TKS\n"+
   "\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n"+
   "\nUS Government Users Restricted Rights - Use, duplication or disclosure"+
   "\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
    
    private static final String sClassRevision =
     "$Revision: @(#)12 1.1 mac/src/com/syrerio/core/console/gateway/gui/DefaultIPGatewaysPanel.java, mm_mac, tks_1.1.0 00/12/11 14:26:47 $";
    
    /**
     * Passed as the class-name argument of each trace call in this class.
     */
    private static final String className = DefaultIPGatewaysPanel.class.getName();
    
    public DefaultIPGatewaysPanel(ConfigCache myConfigCache, IAbstractJcFUGUI mySymHandler) {        
            super(myConfigCache,mySymHandler);
        // Trace entry and exit are written together once the superclass constructor returns, and
        // only when trace logging is on.
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }

    protected String getKey() {
        return "DefaultGatewayIP";
    }
}
