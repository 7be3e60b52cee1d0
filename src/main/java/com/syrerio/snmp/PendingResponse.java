package com.syrerio.snmp;

import com.syrerio.snmp.utils.Queue;

import java.net.DatagramPacket;

/**
 * A request sent by a session and waiting for its response.
 */
class PendingResponse {

    SnmpSession session;
    SnmpPDU request;
    /** The encoded request, resent on each retry. */
    byte[] data;
    /** The datagram toobighandler splits: the request that drew a tooBig. */
    DatagramPacket pack;
    long sendTime;
    long deadline;
    int retriesLeft;
    int correlator;
    private Queue rspQ;

    PendingResponse(SnmpSession session, SnmpPDU request, byte[] data, Queue rspQ) {
        this.session = session;
        this.request = request;
        this.data = data;
        this.rspQ = rspQ;
        // Copied once; a later change to request.correlator is not seen here.
        correlator = request.correlator;
        // Taken from the session when this object is made; later changes to the session do not
        // affect it.
        retriesLeft = session.retries;
    }

    /**
     * Hands the response (or the timeout) to whoever waits for it.
     */
    void handleResponse(SnmpPDU rsp) {
        // With no queue the response is dropped silently.
        if (rspQ != null)
            rspQ.enqueue(rsp);
    }
}
