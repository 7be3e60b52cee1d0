/*
 * Checks and completes one target's parameters for the OSGi HTTP post handler. When
 * AUTO_TRACK_IP_ADDRESS is NO in any case, a missing or blank CLIENT_ADDRESS is rejected with a
 * NotificationException. Otherwise missing CLIENT_PORT and AUTO_TRACK_IP_ADDRESS are filled into
 * the given map, changing the caller's map in place.
 */
package com.syrerio.dms.notificationhandler;

import com.syrerio.dms.dmserver.notification.NotificationException;
import com.syrerio.dms.dmserver.notification.NotificationHandlerValidation;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.util.HashMap;

public class OSGiHttpPostValidation implements NotificationHandlerValidation {
  
    public OSGiHttpPostValidation() {
        super();
    }

    public static final String copyright = 
                                          "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    private static final String nlsFile = 
                                          "com.syrerio.dms.notificationhandler.OSGiHttpPostMsgs";
  
    public static final String ANS_NO  = "NO";
    public static final String ANS_YES = "YES";
    public static final String DEFAULT_CLIENT_PORT = "8777";

    

  public void validate(HashMap parameters) throws NotificationException {
    String clientAddress  = (String) parameters.get ("CLIENT_ADDRESS");
    String clientPort     = (String) parameters.get ("CLIENT_PORT");
    String connectToDefaultAccount = (String) parameters.get ("CONNECT_TO_DEFAULT_ACCOUNT");
    String autoTrack      = (String) parameters.get ("AUTO_TRACK_IP_ADDRESS");

    // Only an explicit NO requires an address; a missing flag passes here and is set to YES below,
    // so a map lacking both keys ends with port 8777 and YES.
    if (autoTrack != null && autoTrack.equalsIgnoreCase("NO")) {
      // client address has to be set
      if (clientAddress == null || clientAddress.trim().equals("")) {
        DMRASTraceLogger.debug (this, "validate", 10, 
                                "missing client address: autoTrack=" + autoTrack); 
        throw new NotificationException ("MISSING_CLIENT_ADDRESS", nlsFile);
      }
    }

    // Only an absent key is defaulted; an empty port string is kept.
    if (clientPort == null) {
      parameters.put("CLIENT_PORT",DEFAULT_CLIENT_PORT);
    }
             
    if (autoTrack == null) {
      parameters.put("AUTO_TRACK_IP_ADDRESS", "YES");
    }

    DMRASTraceLogger.debug (this, "validate", 10, 
                            "All OSGiHttpPost parameters are valid"); 

    return;
  }
}
