package com.syrerio.dms.dmserver;

import com.syrerio.dms.ras.DMRASTraceLogger;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
* This class can be used to send Commands to a Device Management Server.
*
 */
public class HTTPCommander implements Commander {
  
    /**
     * Sends each Command as a serialized Java object in the HTTP request body and reads one
     * serialized Response back.
     */
    public static final String copyright =
    "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
    
  //The name and path to use for the servlet that runs in the Device Management
  //Server to process commands sent from a user of the presentation interface.
  private static final String DEFAULT_PATH_TO_SERVLET = "/dmserver/DeviceManagementServerServlet";

  private DeviceManagementServerCommander deviceManagementServerCommander = null;
  /**
   * Built once in setHTTPCommander; every send opens a new connection to this URL.
   */
  URL urlForDeviceManagementServerServlet = null;

  /**
  * Create the commander to send commands to the specified Device Management Server using the specified
  * URL path to the servlet to run in the Device Management Server which processes the Commands submitted
  *
  * @param    hostAndPortOfDeviceManagementServer  The host and port of the DeviceManagementServer to send the commands to.
  * @param    newPathToServlet        The path that points to the servlet the receives commands; a leading "/" is added
  *                                   if it is missing.
  *
  */

  public HTTPCommander( HostAndPort hostAndPortOfDeviceManagementServer,  String newPathToServlet )
  throws MalformedURLException {

        setHTTPCommander( hostAndPortOfDeviceManagementServer, newPathToServlet );

  }

  HTTPCommander( HostAndPort hostAndPortOfDeviceManagementServer ) throws MalformedURLException {

    setHTTPCommander( hostAndPortOfDeviceManagementServer, DEFAULT_PATH_TO_SERVLET );
  }

  private void setHTTPCommander( HostAndPort hostAndPortOfDeviceManagementServer, String pathToServlet )
  throws MalformedURLException {

    // Makes "dmserver/X" become "/dmserver/X". Without it the path would fuse with the port, as in
    // "host:80dmserver/X".
    if (!pathToServlet.startsWith("/")) {
        pathToServlet = "/" + pathToServlet;
      }
      
      //Create the URL that points to the servlet the will process the commands
    urlForDeviceManagementServerServlet = new java.net.URL("HTTP://" + hostAndPortOfDeviceManagementServer + pathToServlet);

  }

  public Response send( Command command )
  throws DeviceManagementException, Exception {

    final String method = "send";

        Response response = null;

        String commandClassName = null;

    DMRASTraceLogger.entry(this, method, 0);

    commandClassName = command.getClass().getName();
    java.net.URL url = urlForDeviceManagementServerServlet;
    URLConnection conn = url.openConnection();

    // Setting doOutput makes the HTTP connection send a POST; caching is off so each command
    // reaches the server.
    conn.setUseCaches(false);
    conn.setDoOutput(true);
    conn.setDoInput(true);

    ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream());
    DMRASTraceLogger.debug(this, method, 0, "Sending command " + commandClassName);
    out.writeObject(command);
    // Closing the output stream completes the request body; the response is read only after that.
    out.close();
	DMRASTraceLogger.debug(this, method, 0, "Command sent " + commandClassName);

    ObjectInputStream in = new ObjectInputStream(conn.getInputStream());
    DMRASTraceLogger.debug(this, method, 0, "Reading Response");
    // The server must answer with a serialized Response, or the cast throws ClassCastException.
    // Exceptions propagate without the exit trace.
    response = (Response)in.readObject();
    DMRASTraceLogger.debug(this, method, 0, "Response read " + response.getClass().getName());

    DMRASTraceLogger.exit(this, method, 0);

    return response;
  }
}
