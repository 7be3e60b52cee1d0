/*
 * Sends a notification message to each target device as an HTTP POST to an agent servlet on that
 * device, and reports one status per target. The content becomes bytes, and one pair of udh and
 * wap headers is chosen from the content type. Each target's CLIENT_ADDRESS, CLIENT_PORT and
 * CONNECT_TO_DEFAULT_ACCOUNT attributes then build a URL whose query string carries the data. A
 * target counts as reached only on a 200 or 204 reply. The statuses, aligned by index with the
 * targets, go to the listener if one is given.
 */
package com.syrerio.dms.notificationhandler;

import com.syrerio.dms.dmserver.notification.NotificationHandler;
import com.syrerio.dms.dmserver.notification.NotificationMessage;
import com.syrerio.dms.dmserver.notification.NotificationStatus;
import com.syrerio.dms.dmserver.notification.NotificationStatusListener;
import com.syrerio.dms.dmserver.notification.NotificationTarget;
import com.syrerio.dms.plugin.syncmldm.OMADMServlet;
import com.syrerio.dms.plugin.syncmldm.util.Package0WithHeader;
import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class OSGiHttpPost extends NotificationHandler {

  
    public static final String copyright = 
                                           "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    private static final String CRLF = "\r\n";         /* (0x0D,0x0A) */ 

    /**
     * Used when a target has no CLIENT_PORT attribute; OSGiHttpPostValidation fills missing ports
     * with the same value.
     */
    public static String DEFAULT_CLIENT_PORT     = "8777";

    public static String OSGI_AGENT_NOTIFICATION_PATH = "/osgiagentservlet/ConnectAgentToServer";

    /**
     * Sent as the data parameter in place of the message when a target's
     * CONNECT_TO_DEFAULT_ACCOUNT attribute is YES in any case.
     */
    public static String USE_DEFAULT_ACCOUNT = "";

    public OSGiHttpPost() {
        super();
    }
  
    /**
     * Passes no listener, so the statuses are built but handed to nobody.
     */
    public void notify(NotificationMessage message, NotificationTarget[] targets) {
        notify(message,targets,null);
    }

    public void notify(NotificationMessage message, NotificationTarget[] targets, NotificationStatusListener listener) {
        DMRASTraceLogger.entry (this, "notify", 10, "OSGiHttpPost.notify() entry");

        byte[] messageInBytes = null;
        
        // object type 2 carries the content as a byte array
        if (message.getObjectType() ==  2) {
          messageInBytes = (byte[]) message.getContent();
        } else {
          // Any other object type must hold a String, whose bytes use the platform default
          // charset; a non-String throws ClassCastException here, outside the per-target try, so
          // no status is reported.
          messageInBytes = (((String) message.getContent()).getBytes());
        }
        
        // One slot per target, filled in target order.
        NotificationStatus[] statuses = new NotificationStatus[targets.length];

    String udh         = null;
    String wap         = null;

    // The headers depend only on the content type, so they are computed once for all targets; the
    // udh value is the same in every branch and only the wap header differs.
    if (message.getContentType().startsWith("application/vnd.syncml.dm+wbxml")) {
        DMRASTraceLogger.debug (this, "notify", 10, "Bootstrap Plain Profile message");
        udh         = OMADMServlet.bytesToString(Package0WithHeader.generateUDHHeader(49154));
        wap         = OMADMServlet.bytesToString(Package0WithHeader.generateWAPHeaderForBootstrap(message.getContentType()));
    } else if (message.getContentType().startsWith("application/vnd.wap.connectivity-wbxml")) {
        DMRASTraceLogger.debug (this, "notify", 10, "Bootstrap WAP Profile message");
        udh         = OMADMServlet.bytesToString(Package0WithHeader.generateUDHHeader(49154));
        wap         = OMADMServlet.bytesToString(Package0WithHeader.generateWAPHeaderForBootstrapWAPProfile(message.getContentType()));
    } else {
        DMRASTraceLogger.debug (this, "notify", 10, "Notification message");
        udh         = OMADMServlet.bytesToString(Package0WithHeader.generateUDHHeader(49154));
        wap         = OMADMServlet.bytesToString(Package0WithHeader.generateWAPHeaderForNotification());
    }

        for (int i = 0; i < targets.length; i++) {
            boolean success = false;
            String clientAddress = (String) targets[i].getAttributes().get("CLIENT_ADDRESS");
            String clientPort    = (String) targets[i].getAttributes().get("CLIENT_PORT");
            String connectToDefaultAccount = (String) targets[i].getAttributes().get ("CONNECT_TO_DEFAULT_ACCOUNT");
            String urlString = "";

            try {

                // With no address nothing is sent and success stays false, so the target gets a
                // failed status whose parameter is the empty urlString.
                if (clientAddress != null) {

                  if (clientPort == null) {
                    clientPort = DEFAULT_CLIENT_PORT;
                  }
             
                  String urlBase = "http://" + clientAddress + ":" + clientPort + OSGI_AGENT_NOTIFICATION_PATH;


                  StringBuffer sb = new StringBuffer();
                  sb.append("?");
                  // With the default-account flag the wap header and message are left out;
                  // otherwise data is the wap header followed by the message bytes, both as
                  // strings from OMADMServlet.bytesToString.
                  if (connectToDefaultAccount != null && connectToDefaultAccount.equalsIgnoreCase("YES")) {
            sb.append("data=" + USE_DEFAULT_ACCOUNT); 
                  }
                  else {
                    sb.append("data=" + wap + OMADMServlet.bytesToString(messageInBytes));
                  }
            // The query ends as ?data=<data>&type=binary&dcs=04&udh=<udh>, with values appended
            // exactly as built.
            sb.append("&");
            sb.append("type=binary");
            sb.append("&");
            sb.append("dcs=04");
            sb.append("&");
            sb.append("udh=" + udh);

                  // Construct data

                  URL url = new URL(urlBase + sb.toString());
            // Declared before the try so that a failed status can report the URL that was tried;
            // an exception before this point leaves it empty.
            urlString = url.toString();

          // Send data
          URLConnection  uc = url.openConnection();
        
          // The cast holds because urlBase always starts with http. Nothing is written to the
          // output stream, so all data travels in the query string.
          HttpURLConnection connection = (HttpURLConnection)uc;
          connection.setDoOutput(true);
          connection.setDoInput(true);
          connection.setRequestMethod("POST");
          connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");


          DMRASTraceLogger.debug (this, "notify", 10, "About to connect to\n\t" + url.toString());

          // connect
          connection.connect();

          // Get the server's response
          DMRASTraceLogger.debug (this, "notify", 10, "Waiting for reply ...... \n");
          int responseCode = connection.getResponseCode();
          DMRASTraceLogger.debug (this, "notify", 10, "\nThe response code was: " + responseCode);
          DMRASTraceLogger.debug (this, "notify", 10, "\tContent-type = " + uc.getContentType() + "\n");
          DMRASTraceLogger.debug (this, "notify", 10, "\tContent-length = " + uc.getContentLength() + "\n");
        
          // HttpURLConnection throws IOException from getInputStream for codes of 400 and above,
          // so such replies go to the catch block as failures.
          BufferedReader in = new BufferedReader (new InputStreamReader(
                                                  connection.getInputStream()));
          String inputLine;
        
          while ((inputLine = in.readLine()) != null) {
            DMRASTraceLogger.debug (this, "notify", 10, inputLine);
          }
          in.close();

          // only the response code decides success; the body is just traced
          if (responseCode == HttpURLConnection.HTTP_NO_CONTENT || responseCode == HttpURLConnection.HTTP_OK ) {
            success = true;
          }
          else{
            success = false;
          }

          connection.disconnect();
                }
            }catch (Exception e) {
              // Any exception, such as a malformed URL or a refused connection, fails only this
              // target, and the loop moves on to the next one.
              DMRASTraceLogger.exception (this, "notify", 10, e);
              success = false;
            }
              
        
            NotificationStatus status = null;
            if (success) {
                status = new NotificationStatus(targets[i], 1);
            } else {
              status = new NotificationStatus(targets[i], 3);
              // A failed status carries a message key, with the attempted URL as its only
              // parameter.
              status.setMessageKey("FAILED_STATUS_MESSAGE");
              String[] messageParms = new String[1];
              messageParms[0] = urlString;
              status.setMessageParms(messageParms);
            }
            statuses[i] = status;
        }
        // Statuses are delivered once, after every target has been tried, and only when a listener
        // was given.
        if (listener != null) {
          listener.receiveStatus(statuses);
        }
        DMRASTraceLogger.exit (this, "notify", 10);
    }
}
