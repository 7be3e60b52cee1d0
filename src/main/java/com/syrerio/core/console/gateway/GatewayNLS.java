/*
 * Holds the two resource bundles that the gateway console code reads its localized text from: one
 * for resources and one for messages. Both bundles are loaded once, during class initialization.
 * Each class name is resolved through classForName and handed to ResourceLoader.getBundle. After
 * that, the two getters return the same bundle instances on every call.
 */
package com.syrerio.core.console.gateway;

import com.syrerio.core.console.common.util.ResourceLoader;

import java.util.ResourceBundle;

/**
 * GatewayNLS.java
 */
public final class GatewayNLS {

    //
    // Constants
    //

    private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Acme Ltd\n\n" +
    "5698-TKS\n\n" +
    "Copyright Acme Ltd. 1999, 2001 All Rights Reserved\n\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Acme Ltd.\n";

    private static final String sClassRevision = "$Revision: @(#)05 1.1 mac/src/com/syrerio/core/console/gateway/GatewayNLS.java, mm_mac, tks_1.1.0 00/12/11 14:25:17 $";

    /**
     * This runs in the static initializer, so a missing resources class makes GatewayNLS itself
     * fail to initialize.
     */
    private static final ResourceBundle bundle =
                                        ResourceLoader.getBundle((GatewayNLS.gatewayResourcesClass != null ? GatewayNLS.gatewayResourcesClass : (GatewayNLS.gatewayResourcesClass =
                                                                 classForName("com.syrerio.core.console.gateway.GatewayResources"))).getName());

    private static final ResourceBundle messageBundle =
                                        ResourceLoader.getBundle((GatewayNLS.gatewayMessagesClass != null ? GatewayNLS.gatewayMessagesClass : (GatewayNLS.gatewayMessagesClass =
                                                                 classForName("com.syrerio.core.console.gateway.GatewayMessages"))).getName());

    private GatewayNLS() {
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, which is an Error and
     * so may escape a static field initializer.
     */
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

    public static ResourceBundle getBundle() {
        return bundle;
    }

    public static ResourceBundle getMessageBundle() {
        return messageBundle;
    }

    /**
     * These fields have no initializer, so the value stored while building the bundles above is
     * not reset afterwards.
     */
    static Class gatewayResourcesClass;
    static Class gatewayMessagesClass;
}
