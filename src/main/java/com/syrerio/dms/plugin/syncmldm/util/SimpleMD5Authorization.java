/*
 * Verifies an MD5 digest presented for a device. aCredential is the key into SimpleDeviceData for
 * the stored id, password and nonce, and isClient chooses the client set or the server set. The
 * presented anId must equal the stored id. Only then is the inherited isAuthorized or
 * isAuthorizedB64 run on the digest with those stored values.
 */
package com.syrerio.dms.plugin.syncmldm.util;

import com.ibm.syncml.util.MD5Authorization;

public class SimpleMD5Authorization extends MD5Authorization {
    public final static String copyright = 
        "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

    // Adapter method
    public static boolean isClientAuthorized(String aCredential, String anId, String digestToCheck, boolean digestInB64) {
        return isAuthorized(aCredential, anId, digestToCheck, digestInB64, true);
    }

    // Adapter method
    public static boolean isServerAuthorized(String aCredential, String anId, String digestToCheck, boolean digestInB64) {
        return isAuthorized(aCredential, anId, digestToCheck, digestInB64, false);
    }

    public static boolean isAuthorized(String aCredential, String anId, String digestToCheck, boolean digestInB64, boolean isClient) { 
        boolean passFlag = false;
        // Look up the stored id, password and nonce for the device
        String id = null;
        String pwd = null;
        String nonce = null;
        if (isClient) {
            id = SimpleDeviceData.getClientID(aCredential);
            pwd = SimpleDeviceData.getClientPwd(aCredential);
            nonce = SimpleDeviceData.getClientNonce(aCredential);
        } else {
            id = SimpleDeviceData.getServerID(aCredential);
            pwd = SimpleDeviceData.getServerPwd(aCredential);
            nonce = SimpleDeviceData.getServerNonce(aCredential);
        }
        // A mismatched id fails without the digest being checked, and a missing stored id, which
        // is null, also fails here.
        if (!anId.equals( id )) {
            passFlag = false;
        } else {        
            // digestInB64 selects the inherited check for a Base64 digest; the nonce string
            // becomes bytes in the platform default charset.
            if ( digestInB64 ) {
                if ( isAuthorizedB64( anId, pwd, nonce.getBytes(), digestToCheck ) ) { 
                    passFlag = true;
                }
            } else {
                if ( isAuthorized( anId, pwd, nonce.getBytes(), digestToCheck) ) {
                    passFlag = true;
                }
            }
        }
        return passFlag;
    }
}
