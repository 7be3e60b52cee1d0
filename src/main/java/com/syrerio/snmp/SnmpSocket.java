package com.syrerio.snmp;

import com.syrerio.snmp.data.EndOfMibView;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The manager's UDP socket, shared by all sessions. One thread receives the responses,
 * matches them to the waiting requests and resends or times out the requests left unanswered.
 */
public class SnmpSocket implements Runnable {

    /**
     * One socket per process; localPort keeps the port asked for, -1 for any.
     */
    private static SnmpSocket shared = null;
    private static int localPort = -1;

    private DatagramSocket sock;
    /**
     * Written by callers' threads in send and by the receive thread; Hashtable synchronizes each
     * call.
     */
    private Hashtable pending = new Hashtable();   // Integer correlator -> PendingResponse
    private volatile boolean closed = false;

    private SnmpSocket(int port) throws SnmpSocketException {
        try {
            sock = port < 0 ? new DatagramSocket() : new DatagramSocket(port);
            // Receive wakes every 50 ms so timers are checked when nothing arrives; timeouts can
            // therefore fire up to about 50 ms late.
            sock.setSoTimeout(50);
        } catch (IOException e) {
            throw new SnmpSocketException("cannot open the SNMP socket: " + e);
        }
        Thread t = new Thread(this, "SnmpSocket " + sock.getLocalPort());
        // A daemon thread does not keep the JVM running.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Opens the shared socket on a local port (-1: any), closing an earlier one on another port.
     */
    static synchronized SnmpSocket open(int port) throws SnmpSocketException {
        // Port -1 reuses whatever socket is open; a specific port reuses it only if it matches.
        if (shared != null && !shared.closed && (port < 0 || port == shared.sock.getLocalPort()))
            return shared;
        closeShared();
        localPort = port;
        shared = new SnmpSocket(port);
        return shared;
    }

    static synchronized void closeShared() {
        if (shared != null)
            shared.close();
        shared = null;
    }

    /**
     * @param host the agent the socket will talk to (every agent shares one socket)
     * @return the shared socket, opened if needed
     */
    public static synchronized SnmpSocket getSocket(String host) throws SnmpSocketException {
        return open(localPort);
    }

    /**
     * Sends a request and keeps it until its response or its last timeout.
     */
    void send(PendingResponse p) {
        // Deadline of the first try; each retry sets a new one in checkTimers.
        p.sendTime = System.currentTimeMillis();
        p.deadline = p.sendTime + p.session.timeout;
        // A closed socket answers at once with a timeout, so the caller's queue still gets a
        // reply.
        if (closed) {
            timeout(p);
            return;
        }
        // Registered before transmitting, so a fast reply finds its entry.
        pending.put(Integer.valueOf(p.request.getCorrelatorValue()), p);
        transmit(p);
    }

    private void transmit(PendingResponse p) {
        try {
            sock.send(new DatagramPacket(p.data, p.data.length, p.session.address, p.session.remotePort));
            p.session.stats.incrSends();
            SnmpV1API.getSnmpStats().incrSends();
        } catch (IOException e) {
            if (SnmpV1API.isTracing())
                SnmpV1API.trace("send to " + p.session.address + " failed: " + e);
        }
    }

    private void timeout(PendingResponse p) {
        // The timeout reply is a copy of the request, keeping its bindings.
        SnmpPDU rsp = p.session.makePDU(p.request);
        rsp.errorStatus = SnmpPDU.TIMEOUT;
        rsp.correlator = p.correlator;
        p.session.stats.incrTimeouts();
        SnmpV1API.getSnmpStats().incrTimeouts();
        if (SnmpV1API.isTracing())
            SnmpV1API.trace("<== Timeout\n" + rsp);
        p.handleResponse(rsp);
    }

    public void run() {
        // Large enough for any UDP datagram; reused, so received copies the bytes out before the
        // next receive.
        byte[] buf = new byte[65535];
        while (!closed) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                sock.receive(packet);
                received(packet);
            } catch (SocketTimeoutException e) {
                // nothing came; look at the timers
            } catch (IOException e) {
                if (!closed && SnmpV1API.isTracing())
                    SnmpV1API.trace("receive failed: " + e);
            }
            // Runs after every datagram or 50 ms wait.
            checkTimers();
        }
    }

    private void received(DatagramPacket packet) {
        byte[] data = new byte[packet.getLength()];
        System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
        PendingResponse p;
        try {
            // Removing on a match means a duplicate or late reply finds nothing and is dropped; an
            // unparsable datagram is treated the same way.
            p = (PendingResponse)pending.remove(Integer.valueOf(correlatorOf(data)));
        } catch (Exception e) {
            p = null;
        }
        if (p == null) {
            if (SnmpV1API.isTracing())
                SnmpV1API.trace("dropped an unexpected message from " + packet.getAddress());
            return;
        }
        SnmpPDU rsp = p.session.decodeMessage(data, data.length);
        // Only SNMPv1/v2c requests with more than one binding are split, since a single binding
        // cannot be.
        if (rsp.errorStatus == 1 && p.request.varBindListSize() > 1
            && !(p.request instanceof SnmpV3PDU)) {
            // tooBig: the handler decodes the request's datagram, sends it in two halves and answers for it
            p.pack = new DatagramPacket(p.data, p.data.length);
            // The handler answers the caller, so this method must not.
            new toobighandler(p).start();
            return;
        }
        // Anything but RESPONSE (2) or REPORT (7) is reported as authorizationError.
        if (rsp.operation != 2 && rsp.operation != 7) {
            // not decoded: with SNMPv3 a digest or key that does not match, as a wrong password gives
            rsp = p.session.makePDU(p.request);
            rsp.errorStatus = 16;   // authorizationError
        }
        for (int i = 0; rsp.errorStatus == 0 && i < rsp.varBindListSize(); i++) {
            if (rsp.varBindAt(i).getVar() instanceof EndOfMibView) {
                // the end of the agent's view ends a walk as SNMPv1's noSuchName does
                rsp.errorStatus = 2;
                // errorIndex is 1-based.
                rsp.errorIndex = i + 1;
            }
        }
        // The correlator comes from the waiting entry, not from the wire.
        rsp.correlator = p.correlator;
        // sendTime is set only at the first try, so this includes time spent on retries.
        int elapsedTime = (int)(System.currentTimeMillis() - p.sendTime);
        p.session.stats.incrReceives(elapsedTime, rsp.varBindListSize());
        SnmpV1API.getSnmpStats().incrReceives(elapsedTime, rsp.varBindListSize());
        if (SnmpV1API.isTracing())
            SnmpV1API.trace("<== Response received\n" + rsp);
        p.handleResponse(rsp);
    }

    /**
     * @return the request id of an SNMPv1/v2c message, the message id of an SNMPv3 one
     */
    private static int correlatorOf(byte[] data) throws SnmpDecodeException {
        SnmpMsgBuffer msg = new SnmpMsgBuffer(data);
        SnmpAsn1.asnDecodeHeader(msg);
        // An SNMPv3 message id sits in its header block, so it is read by getMessageId.
        if (SnmpAsn1.asnDecodeInt(msg) == 3)
            return SnmpAsn1.getMessageId(data);
        // Skips the community and the PDU header to reach request-id.
        SnmpAsn1.asnDecodeOctetString(msg);
        SnmpAsn1.asnDecodeHeader(msg);
        return SnmpAsn1.asnDecodeInt(msg);
    }

    private void checkTimers() {
        long now = System.currentTimeMillis();
        // Entries may be added or removed during this walk; a removed one reads as null and is
        // skipped.
        Enumeration e = pending.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            PendingResponse p = (PendingResponse)pending.get(key);
            if (p == null || now < p.deadline)
                continue;
            if (p.retriesLeft > 0) {
                p.retriesLeft--;
                // Each retry gets a full timeout; with 3 retries and 1000 ms the last one ends
                // about 4 s after the first send.
                p.deadline = now + p.session.timeout;
                if (SnmpV1API.isTracing())
                    SnmpV1API.trace("==> Retry " + p.request.getCorrelatorValue());
                transmit(p);
            } else if (pending.remove(key) != null) {
                timeout(p);
            }
        }
    }

    private void close() {
        // Set before closing the socket, so the receive thread's resulting IOException is not
        // traced.
        closed = true;
        sock.close();
        Enumeration e = pending.keys();
        while (e.hasMoreElements()) {
            // Every waiting request gets a timeout, so no caller is left blocked.
            PendingResponse p = (PendingResponse)pending.remove(e.nextElement());
            if (p != null)
                timeout(p);
        }
    }
}
