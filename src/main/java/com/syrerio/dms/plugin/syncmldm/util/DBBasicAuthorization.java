package com.syrerio.dms.plugin.syncmldm.util;

import com.ibm.syncml.util.BasicAuthorization;

/**
 * <pre>
 * Verify Client&Server's Basic Authorization against the credentials stored for a device.
 * <li>public static boolean isClientAuthorized(String sOurDeviceID, String data) -verify Client's Data
 * <li>public static boolean isServerAuthorized(String sOurDeviceID, String data) -verify Server's Data 
 * </pre>
 */

public class DBBasicAuthorization extends BasicAuthorization{
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
   
    /**
     * <pre>
     * Verify Client's Basic Authorization.
     * </pre>
	 * @param sOurDeviceID device whose stored client credentials are used
     * @param data received credentials (username:password), encoded
     * @return true  if Client is authorized client
     *         false if Client is NOT authorized client. 
     */
    public static boolean isClientAuthorized(String sOurDeviceID, String data){
        return isAuthorized(sOurDeviceID, data, true);
    }    

    /**
     * <pre>
     * Verify Server's Basic Authorization.
     * </pre>
	 * @param sOurDeviceID device whose stored server credentials are used
     * @param data received credentials (username:password), encoded
     * @return true  if Server is authorized server
     *         false if Server is NOT authorized server. 
     */
    public static boolean isServerAuthorized(String sOurDeviceID, String data){
        return isAuthorized(sOurDeviceID, data, false);
    }

    /**
     * A null data value always fails without reading the device's stored credentials. Otherwise
     * the received value must equal the encoding of the stored ID and password exactly, as a
     * case-sensitive string match.
     */
    private static boolean isAuthorized(String sOurDeviceID, String data, boolean isClient){
        boolean passFlag=false;

        if (data != null){
            String id=null, pwd=null;
            // isClient picks the stored client credentials, else the stored server credentials,
            // for the same device.
            if (isClient){
                id= DBDeviceData.getClientID(sOurDeviceID);
                pwd= DBDeviceData.getClientPwd(sOurDeviceID);
            }
            else{
                id= DBDeviceData.getServerID(sOurDeviceID);
                pwd= DBDeviceData.getServerPwd(sOurDeviceID);
            }
            if ( data.equals( encode(id, pwd) ) )
                passFlag=true;
        }
        return passFlag;
    }
}
