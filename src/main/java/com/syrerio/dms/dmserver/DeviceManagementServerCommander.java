package com.syrerio.dms.dmserver;

/**
* This class can be used to send Commands to a Device Management Server.
*
 *
 */
public class DeviceManagementServerCommander {

    /**
     * Holds one Commander per server; by default it is an HTTPCommander aimed at the given host
     * and port.
     */
    public static final String copyright =
    "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";
HostAndPort  hostAndPortOfDeviceManagementServer = null;
private Commander commander = null;
boolean runningLocalInterface = false;

/*
 *  DeviceManagementServerCommander
 *  
 * Constructor, The private constructor here is to prevent use without a server address.
 *  
 */

private DeviceManagementServerCommander() { }

/**
* Instantiates a new DeviceManagementServerCommander, it is necessary to provide the address of the Device Management Server that commands created by this
* commander should be sent to.
* 
* @param    hostAndPortOfDeviceManagementServer  The host and port of the DeviceManagementServer to send the commands to.
* 
* @exception    DeviceManagementException if the commander for the server cannot be created.
*
*/

public DeviceManagementServerCommander( HostAndPort hostAndPortOfDeviceManagementServer )
                                  throws DeviceManagementException {

    this.hostAndPortOfDeviceManagementServer = hostAndPortOfDeviceManagementServer;

    try {
      commander = new  HTTPCommander( hostAndPortOfDeviceManagementServer );
    } catch( Exception t ) {
      // Any failure while building the commander, such as a malformed URL, is replaced by a bare
      // DeviceManagementException, and the cause is not kept.
      throw new DeviceManagementException();
    }
}

/**
* Gets the host and port of Device Management Server the commander talks to.
* 
*/
HostAndPort getHostAndPortOfDeviceManagementServer() {
  return hostAndPortOfDeviceManagementServer;
}


/**
 * Package-private hook to swap the transport; sendCommand uses whatever commander was set last.
 */
void setCommander( Commander newCommander ) {
 commander = newCommander;
}


/**
* Sends a specified Command to the Device Management Server using the host and port provided when this DeviceManagementServerCommander was created.
* 
* @param   command The command to be sent to the Device Management Server.
* 
* @exception    DeviceManagementException upon error, the message will contain details about the actual error occurring.
*
* @exception   Exception     The Exception message contains information about the error encountered while sending the command.
*
*/

public Response sendCommand( Command command ) 
               throws DeviceManagementException, Exception {

    // A null passed to setCommander makes this throw NullPointerException.
    return commander.send( command );

}
}
