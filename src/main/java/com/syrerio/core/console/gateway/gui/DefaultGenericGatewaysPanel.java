/*
 * Builds a gateway defaults panel whose layout and behaviour come entirely from
 * NELDefaultGatewaysPanel, fed with the config cache and handler given to the constructor. It
 * differs from the IP and SNMP variants in this package only in the fixed key string returned by
 * its getKey override.
 */
package com.syrerio.core.console.gateway.gui;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.config.model.ConfigCache;

public class DefaultGenericGatewaysPanel extends NELDefaultGatewaysPanel {
    private static final String COPYRIGHT = 
   "\nLicensed Materials - Property of Example Vendor\n" +
   "\n5698-TKS\n"+
   "\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n"+
   "\nUS Government Users Restricted Rights - Use, duplication or disclosure"+
   "\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
    
    private static final String sClassRevision =
            "$Revision: @(#)11 1.1 mac/src/com/syrerio/core/console/gateway/gui/DefaultGenericGatewaysPanel.java, mm_mac, tks_1.1.0 00/12/11 14:26:35 $";
    
    /**
     * Passed as the class-name argument of each trace call in this class.
     */
    private static final String className = DefaultGenericGatewaysPanel.class.getName();
    
    
    public DefaultGenericGatewaysPanel(ConfigCache myConfigCache, IAbstractJcFUGUI mySymHandler) {
            super(myConfigCache, mySymHandler);
        // Entry and exit are logged back to back, after the superclass constructor has finished,
        // and only while trace logging is on; no work happens between them.
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }

    protected String getKey() {
        return "DefaultGatewayGeneric";
    }    
}
