package com.syrerio.snmp;

import java.io.PrintStream;

/**
 * Start and end of the SNMP manager API, its trace and its statistics.
 */
public class SnmpV1API {

    /** Whether PDUs print their SNMPv3 security parameters. */
    public static boolean exposeSecurityInfo = false;

    /**
     * Null means tracing is off; it is set and cleared only under the class lock.
     */
    private static PrintStream traceStream = null;
    /**
     * One counter set shared by every caller of getSnmpStats.
     */
    private static SnmpStats stats = new SnmpStats();

    /**
     * Opens the manager's UDP socket.
     * @param localPort the local port, or -1 for any free port
     */
    public static void initialize(int localPort) throws SnmpSocketException {
        SnmpSocket.open(localPort);
    }

    /**
     * Closes the manager's socket; requests still waiting end with a timeout.
     */
    public static void terminate() {
        SnmpSocket.closeShared();
    }

    public static synchronized void startTrace(PrintStream out) {
        traceStream = out;
    }

    public static synchronized void stopTrace() {
        traceStream = null;
    }

    /**
     * This check is unsynchronized and only lets callers skip building trace text. trace() checks
     * the stream again under the class lock.
     */
    public static boolean isTracing() {
        return traceStream != null;
    }

    public static synchronized void trace(String text) {
        if (traceStream != null)
            traceStream.println("SNMP: " + text);
    }

    public static SnmpStats getSnmpStats() {
        return stats;
    }
}
