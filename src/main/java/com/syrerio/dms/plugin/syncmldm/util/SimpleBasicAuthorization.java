/*
 * Checks a Basic credential string for a device. It looks up the device's stored client or server
 * id and password in SimpleDeviceData, passes them through the inherited encode, and requires an
 * exact string match. The two public adapters differ only in which stored pair they select.
 */
package com.syrerio.dms.plugin.syncmldm.util;

import com.ibm.syncml.util.BasicAuthorization;

public class SimpleBasicAuthorization extends BasicAuthorization {
    public final static String copyright = 
        "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

    // Adapter method
    public static boolean isClientAuthorized(String userName, String credentials) {
        return isAuthorized(userName, credentials, true);
    }
    
    // Adapter method
    public static boolean isServerAuthorized(String userName, String credentials) {
        return isAuthorized(userName, credentials, false);
    }
    
    /**
     * anId is the key into the device data, not the user name itself; a null credential returns
     * false before any lookup.
     */
    private static boolean isAuthorized(String anId, String credentials, boolean isClient) {
        boolean passFlag = false;
        // Missing credentials are never authorized
        if (credentials==null) return passFlag;
        // Basic Authentication uses userid and password
        String id = null;
        String pwd = null;
        if (isClient) {
            id = SimpleDeviceData.getClientID(anId);
            pwd = SimpleDeviceData.getClientPwd(anId);
        } else {
            id = SimpleDeviceData.getServerID(anId);
            pwd = SimpleDeviceData.getServerPwd(anId);
        }
        if ( credentials.equals(encode(id,pwd) )) {
            passFlag = true;
        }
        return passFlag;
    }
}
