package com.syrerio.snmp;

import com.syrerio.snmp.utils.Queue;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A community-based session with one SNMP agent. Requests are sent as SNMPv2c (makePDU) or,
 * for a plain SnmpPDU, as SNMPv1; each is resent on timeout and ends with a response, or
 * with error status 100 when none came.
 */
public class SnmpSession {

    public final static int DEFAULT_PORT = 161;
    public final static int DEFAULT_RETRIES = 3;
    public final static int DEFAULT_TIMEOUT = 1000;

    /**
     * Seeded from the clock and masked to 30 bits, so the first ids are positive and vary with
     * start time.
     */
    private static int lastRequestId = (int)(System.currentTimeMillis() & 0x3fffffff);

    /** SessionInfoCommString here, V3SessionInfo in a SnmpV3Session. */
    public Object securityInfo;
    public boolean canReplayMessages = true;
    public SnmpStats stats = new SnmpStats();

    String host;
    InetAddress address;
    int retries;
    int timeout;
    int remotePort;
    SnmpSocket socket;

    /**
     * The socket and security info are shared with source; stats start fresh.
     */
    protected SnmpSession(SnmpSession source) {
        securityInfo = source.securityInfo;
        canReplayMessages = source.canReplayMessages;
        host = source.host;
        address = source.address;
        retries = source.retries;
        timeout = source.timeout;
        remotePort = source.remotePort;
        socket = source.socket;
    }

    /**
     * @param hostNameOrIpAddress the agent
     * @param getCommunityName community of GET, GETNEXT and GETBULK
     * @param setCommunityName community of SET
     * @param defaultRetries resends after the first try (negative: 3)
     * @param defaultTimeoutMsec wait for each try (0 or less: 1000)
     * @param defaultRemotePort the agent's UDP port, -1 for 161
     * @param snmpSock the socket to send through
     */
    protected SnmpSession(String hostNameOrIpAddress,
                          String getCommunityName,
                          String setCommunityName,
                          int defaultRetries,
                          int defaultTimeoutMsec,
                          int defaultRemotePort,
                          SnmpSocket snmpSock) throws SnmpUnknownHostException {
        host = hostNameOrIpAddress;
        try {
            // Resolved once here, so later DNS changes are not seen by this session.
            address = InetAddress.getByName(hostNameOrIpAddress);
        } catch (UnknownHostException e) {
            throw new SnmpUnknownHostException(hostNameOrIpAddress);
        }
        securityInfo = new SessionInfoCommString(getCommunityName, setCommunityName);
        // Negative means the default; 0 retries is allowed and gives a single try.
        retries = defaultRetries < 0 ? DEFAULT_RETRIES : defaultRetries;
        timeout = defaultTimeoutMsec <= 0 ? DEFAULT_TIMEOUT : defaultTimeoutMsec;
        remotePort = defaultRemotePort < 0 ? DEFAULT_PORT : defaultRemotePort;
        socket = snmpSock;
    }

    /**
     * @return true if a session can be opened to the host
     * @throws SnmpUnknownHostException if the host name does not resolve
     */
    public static boolean validateInfo(String hostNameOrIpAddress) throws SnmpUnknownHostException {
        // A null or empty host returns false instead of throwing, so the factory can report it
        // separately.
        if (hostNameOrIpAddress == null || hostNameOrIpAddress.length() == 0)
            return false;
        try {
            InetAddress.getByName(hostNameOrIpAddress);
        } catch (UnknownHostException e) {
            throw new SnmpUnknownHostException(hostNameOrIpAddress);
        }
        return true;
    }

    /**
     * @return a new, empty SNMPv2c PDU
     */
    public SnmpPDU makePDU() {
        return new SnmpV2PDU();
    }

    /**
     * @return a copy of request, of the same PDU class
     */
    public SnmpPDU makePDU(SnmpPDU request) {
        if (request instanceof SnmpV3PDU)
            return new SnmpV3PDU((SnmpV3PDU)request);
        if (request instanceof SnmpV2PDU)
            return new SnmpV2PDU((SnmpV2PDU)request);
        return new SnmpPDU(request);
    }

    public String getCommName() {
        // Throws ClassCastException when securityInfo is not a SessionInfoCommString, as with
        // V3SessionInfo.
        return ((SessionInfoCommString)securityInfo).getCommunityNameOctet.toDisplayString();
    }

    public String getSetCommName() {
        return ((SessionInfoCommString)securityInfo).setCommunityNameOctet.toDisplayString();
    }

    /**
     * Sends a request and waits for its response.
     * @return the response, or a copy of the request with error status 100 on timeout
     */
    public SnmpPDU send(SnmpPDU request) {
        Queue rspQ = new Queue(true);
        send(request, rspQ);
        // Returns once the socket thread, or the encode failure below, puts a PDU in the queue.
        return (SnmpPDU)rspQ.dequeue();
    }

    /**
     * Sends a request; its response (or timeout) is put into rspQ, carrying the request's correlator.
     * @param rspQ the queue for the response; null to drop it
     */
    public void send(SnmpPDU request, Queue rspQ) {
        // A fresh id on every send, so a reused PDU object cannot match a late reply to an earlier
        // send.
        request.requestId = nextRequestId();
        if (request instanceof SnmpV3PDU)
            ((SnmpV3PDU)request).msgID = request.requestId;
        PendingResponse p;
        try {
            // Encoded once, before sending; retries transmit p.data without encoding again.
            p = new PendingResponse(this, request, encode(request), rspQ);
        } catch (SnmpEncodeException e) {
            if (SnmpV1API.isTracing())
                SnmpV1API.trace("cannot encode the request: " + e.getMessage());
            SnmpPDU rsp = makePDU(request);
            // The caller gets a response instead of an exception.
            rsp.errorStatus = 5;    // genErr
            // With a null queue the failure is dropped without notice.
            if (rspQ != null)
                rspQ.enqueue(rsp);
            return;
        }
        if (SnmpV1API.isTracing())
            SnmpV1API.trace("==> Request to " + address.getHostAddress() + ":" + remotePort + "\n" + request);
        socket.send(p);
    }

    private byte[] encode(SnmpPDU pdu) throws SnmpEncodeException {
        if (pdu instanceof SnmpV3PDU)
            return SnmpAsn1.encode((SnmpV3PDU)pdu, (SessionInfo)securityInfo);
        if (pdu instanceof SnmpV2PDU)
            return SnmpAsn1.encodeV2PDU((SnmpV2PDU)pdu, (SessionInfo)securityInfo);
        return SnmpAsn1.encode(pdu, (SessionInfo)securityInfo);
    }

    /**
     * Decodes a response: SNMPv1 or SNMPv2c after the message's version field.
     */
    public SnmpPDU decodeMessage(byte[] buffer, int messageLength) {
        // Skips the SEQUENCE tag and its length field, then the INTEGER tag and its one length
        // byte. Example: 30 82 01 00 02 01 01 gives 1+3+2 = 6, and byte 6 is 1, so SNMPv2c; 0
        // means SNMPv1.
        int versionAt = 1 + SnmpBERlength.size(buffer, 1) + 2;
        if (buffer[versionAt] == 0)
            return SnmpAsn1.decodePDU(buffer, messageLength);
        return SnmpAsn1.decodeV2PDU(buffer, messageLength);
    }

    private static synchronized int nextRequestId() {
        // Wraps past Integer.MAX_VALUE to 1, so ids stay positive and 0 is never used;
        // synchronized because the counter is shared by every session.
        if (++lastRequestId <= 0)
            lastRequestId = 1;
        return lastRequestId;
    }
}
