package com.syrerio.snmp;

/**
 * This engine's own USM state, used for messages that arrive as requests (reportable),
 * and the counters of the ones refused.
 */
public class SnmpAPI {

    /** This engine's id; none is configured by default. */
    public static byte[] localEngineId = new byte[0];
    /**
     * decodeV3PDU uses these for incoming requests. authEngine must be set before any request
     * arrives that needs authentication.
     */
    public static SnmpV3Auth authEngine = null;
    public static SnmpV3Priv privEngine = null;

    /**
     * Raised by decodeV3PDU as incoming requests are refused; never reset here.
     */
    public static int unknownEngineIds = 0;
    public static int unknownUserNames = 0;
    public static int wrongDigests = 0;
}
