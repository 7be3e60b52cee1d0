package com.syrerio.dms.plugin.syncmldm.util;

import com.ibm.syncml.util.MD5Authorization;
import com.syrerio.dms.plugin.syncmldm.OMADMServlet;
import com.syrerio.dms.ras.DMRASTraceLogger;

public class DBMD5Authorization extends MD5Authorization{
    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private final static String className="com.syrerio.dms.plugin.syncmldm.util.DBMD5Authorization";

    /**
     * <pre>
     * Verify Client's MD5 Authorization.
     * </pre>
	 * @param sOurDeviceID device whose stored client credentials and nonce are used
     * @param sClientID ID sent by the client
     * @param data (have been digested data or have been base64 encoded and digested data)
     * @param isB64Encoded 
     * @return true  if Client is authorized client
     *         false if Client is NOT authorized client. 
     */
    public static boolean isClientAuthorized(String sOurDeviceID, String sClientID, String data, boolean isB64Encoded){
        return isAuthorized( sOurDeviceID, sClientID, data, isB64Encoded, true);
    }
 
    /**
     * <pre>
     * Verify Server's MD5 Authorization.
     * </pre>
	 * @param sOurDeviceID device whose stored server credentials and nonce are used
     * @param sServerID ID sent by the server
     * @param data (have been digested data or have been base64 encoded and digested data)
     * @param isB64Encoded 
     * @return true  if Server is authorized server
     *         false if Server is NOT authorized server. 
     */
    public static boolean isServerAuthorized(String sOurDeviceID, String sServerID, String data, boolean isB64Encoded){
        return isAuthorized( sOurDeviceID, sServerID, data, isB64Encoded, false);
    }

    /**
     * The sent ID must equal the stored ID before the digest is checked; a mismatch fails whatever
     * the digest holds. A null anID throws NullPointerException rather than returning false.
     */
    public static boolean isAuthorized(String sOurDeviceID, String anID, String data, boolean isB64Encoded, boolean isClient){
        boolean passFlag=false;
            String id=null, pwd=null;
	    byte[] nonce=null;
            // Client and server each keep their own ID, password and nonce, so the digest is
            // checked against the nonce stored for that side.
            if (isClient){
		id= DBDeviceData.getClientID(sOurDeviceID);
                pwd= DBDeviceData.getClientPwd(sOurDeviceID);
		nonce=DBDeviceData.getClientNonce(sOurDeviceID);
            }
            else{
                id= DBDeviceData.getServerID(sOurDeviceID);
                pwd= DBDeviceData.getServerPwd(sOurDeviceID);
		nonce=DBDeviceData.getServerNonce(sOurDeviceID);
            }
	    // Logs the received data and the stored nonce in hex at debug level 3.
	    DMRASTraceLogger.debug(className,"isAuthorized",3,"Rcv data = "+data+" our nonce = 0x"+ OMADMServlet.bytesToString(nonce));
	    if (anID.equals(id)) {
                // isB64Encoded picks the check for digests received base64 encoded; otherwise the
                // raw digest check is used.
                if (isB64Encoded){
                    if ( isAuthorizedB64(anID, pwd, nonce, data) )
                        passFlag=true;
                }
                else if (isAuthorized(anID, pwd,nonce, data)) passFlag=true;
            }else{ passFlag= false; }
        return passFlag;
    }
}
