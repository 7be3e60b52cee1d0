package com.syrerio.snmp;

/**
 * Opens community-based sessions with the default retries and timeout.
 */
public class SnmpSessionFactory {

    /**
     * @param ipAddress the agent
     * @param remotePort the agent's port, -1 for the standard 161
     * @param getCommunityName community for reading
     * @param setCommunityName community for SET
     */
    public static SnmpSession makeSession(String ipAddress, int remotePort,
                                          String getCommunityName, String setCommunityName)
        throws SnmpUnknownHostException, SnmpSocketException {
        // validateInfo returns false only for a null or empty name; an unresolved name throws from
        // inside it.
        if (!SnmpSession.validateInfo(ipAddress))
            throw new SnmpUnknownHostException("no host given");
        // Every session gets the one shared socket; the host argument does not select it.
        return new SnmpSession(ipAddress, getCommunityName, setCommunityName,
                               SnmpSession.DEFAULT_RETRIES, SnmpSession.DEFAULT_TIMEOUT,
                               remotePort, SnmpSocket.getSocket(ipAddress));
    }
}
