/*
 * Supplies the SNMP flavour of the default gateways panel, inheriting all layout and behaviour
 * from NELDefaultGatewaysPanel. The config cache and handler go straight to the superclass, and
 * the getKey override is the only member that sets it apart from the generic and IP variants.
 */
package com.syrerio.core.console.gateway.gui;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.config.model.ConfigCache;

public class DefaultSNMPGatewaysPanel extends NELDefaultGatewaysPanel {
    private static final String COPYRIGHT = 
              "\nLicensed Materials - Property of Example Vendor\n" +
              "\n5698-TKS\n"+
              "\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n"+
              "\nUS Government Users Restricted Rights - Use, duplication or disclosure"+
              "\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
    
    private static final String sClassRevision =
              "$Revision: @(#)13 1.1 mac/src/com/syrerio/core/console/gateway/gui/DefaultSNMPGatewaysPanel.java, mm_mac, tks_1.1.0 00/12/11 14:27:03 $";
    
    /**
     * Passed as the class-name argument of each trace call in this class.
     */
    private static final String className = DefaultSNMPGatewaysPanel.class.getName();
    
    public DefaultSNMPGatewaysPanel(ConfigCache myConfigCache, IAbstractJcFUGUI mySymHandler) {
            super(myConfigCache,mySymHandler);
        // Entry and exit are logged one after the other, after super has run, and only while trace
        // logging is enabled.
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }
    
    protected String getKey() {
        return "DefaultGatewaySNMP";
    }
}
