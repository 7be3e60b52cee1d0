package com.syrerio.snmp;

import java.util.Vector;

/**
 * An SNMP request or response PDU; sent as SNMPv1 (SnmpV2PDU and SnmpV3PDU send the later versions).
 */
public class SnmpPDU extends SnmpMetaPDU {

    /** Names of the operations, indexed by operation. */
    public final static String[] operationString = {
        "GET", "GETNEXT", "RESPONSE", "SET", "GETBULK", "INFORM", "TRAP", "REPORT"
    };

    /** Names of the error status values (RFC 3416), indexed by error status. */
    public final static String[] errorStatusString = {
        "noError", "tooBig", "noSuchName", "badValue", "readOnly", "genErr", "noAccess",
        "wrongType", "wrongLength", "wrongEncoding", "wrongValue", "noCreation",
        "inconsistentValue", "resourceUnavailable", "commitFailed", "undoFailed",
        "authorizationError", "notWritable", "inconsistentName"
    };

    /** The error status given to a request that got no response. */
    public final static int TIMEOUT = 100;

    /** 0 GET, 1 GETNEXT, 2 RESPONSE, 3 SET, 4 GETBULK, 5 INFORM, 6 TRAP, 7 REPORT */
    public int operation;
    public int requestId;
    public int requestIdPos;
    public int errorStatus;
    public int errorIndex;
    /** Copied from a request to its response, for the caller's own matching. */
    public int correlator;

    public SnmpPDU() {
    }

    public SnmpPDU(SnmpPDU source) {
        version = source.version;
        communityString = source.communityString;
        // The list is a new Vector, but its bindings are the same objects as the source's;
        // requestIdPos is not copied.
        varBindList = (Vector)source.varBindList.clone();
        operation = source.operation;
        requestId = source.requestId;
        errorStatus = source.errorStatus;
        errorIndex = source.errorIndex;
        correlator = source.correlator;
    }

    public String getErrorStatusString() {
        // Checked first because 100 lies outside the error status names.
        if (errorStatus == TIMEOUT)
            return "timeout";
        if (errorStatus >= 0 && errorStatus < errorStatusString.length)
            return errorStatusString[errorStatus];
        return "unknown error status " + errorStatus;
    }

    /**
     * @return the value that matches a response to this request on the wire
     */
    public int getCorrelatorValue() {
        // SnmpSocket keys its waiting requests by this value and matches a response by the id read
        // from it.
        return requestId;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("operation=");
        // An operation outside 0 to 7 prints as its number.
        sb.append(operation >= 0 && operation < operationString.length ? operationString[operation] : String.valueOf(operation));
        sb.append(" requestId=").append(requestId).append(" correlator=").append(correlator);
        sb.append(" error status = ").append(getErrorStatusString()).append(" , error index = ").append(errorIndex);
        for (int i = 0; i < varBindList.size(); i++)
            sb.append("\n    ").append(varBindList.elementAt(i));
        return sb.toString();
    }
}
