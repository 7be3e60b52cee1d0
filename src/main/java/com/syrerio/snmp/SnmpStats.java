package com.syrerio.snmp;

/**
 * Request counters of a session or of the whole API.
 */
public class SnmpStats {

    /**
     * All counters change only under this object's lock, so toString reads one consistent set.
     */
    private int sends;
    private int receives;
    private int timeouts;
    private long varBinds;
    private long responseTime;

    public synchronized void incrSends() {
        sends++;
    }

    /**
     * @param elapsedTime milliseconds between the request and its response
     * @param numVarBinds variable bindings in the response
     */
    public synchronized void incrReceives(int elapsedTime, int numVarBinds) {
        receives++;
        responseTime += elapsedTime;
        varBinds += numVarBinds;
    }

    public synchronized void incrTimeouts() {
        timeouts++;
    }

    public synchronized String toString() {
        // Average is integer division of total milliseconds by receives, e.g. 250 ms over 3
        // receives gives 83. With no receives it prints 0 instead of dividing by zero.
        return "sends=" + sends + " receives=" + receives + " timeouts=" + timeouts +
            " varBinds=" + varBinds + " avgResponseMs=" + (receives == 0 ? 0 : responseTime / receives);
    }
}
