package com.syrerio.snmp;

import com.syrerio.snmp.data.OID;

import java.io.Serializable;

/**
 * This class is a wrapper for both v3 requests and responses.
 */
public class SnmpV3PDU extends SnmpV2PDU implements Serializable {

    /**
     * <p>
     * Contains copyright statement.
     * </p>
     */
    private final static String COPYRIGHT =
        "\nLicensed Materials - Property of Northwind Labs\n\n5698-TKS\n\n" +
        "Copyright Northwind Labs 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Northwind Labs.\n";

    // usmStats
    public final static OID unsupportedSecLevels = new OID("1.3.6.1.6.3.15.1.1.1.0");  // 1.3.6.1.6.3.15.1.1.1.0
    public final static OID notInTimeWindows = new OID("1.3.6.1.6.3.15.1.1.2.0");      // 1.3.6.1.6.3.15.1.1.2.0
    public final static OID unknownUserNames = new OID("1.3.6.1.6.3.15.1.1.3.0");      // 1.3.6.1.6.3.15.1.1.3.0
    public final static OID unknownEngineIDs = new OID("1.3.6.1.6.3.15.1.1.4.0");      // 1.3.6.1.6.3.15.1.1.4.0
    public final static OID wrongDigests = new OID("1.3.6.1.6.3.15.1.1.5.0");          // 1.3.6.1.6.3.15.1.1.5.0
    public final static OID decryptionErrors = new OID("1.3.6.1.6.3.15.1.1.6.0");      // 1.3.6.1.6.3.15.1.1.6.0

    // ASN.1 definitions
    protected final static byte ASN_UNIVERSAL             = 0;
    protected final static byte ASN_APPLICATION           = (byte)0x40;
    /**
     * Class bits are the top two bits of a tag. As bytes, 0x80 and 0xC0 are negative (-128 and
     * -64), so compare tags as bytes, not as ints.
     */
    protected final static byte ASN_CONTEXT              = (byte)(0x80&0xFF);
    protected final static byte ASN_PRIVATE               = (byte)(0xC0&0xFF);

    protected final static byte ASN_PRIMITIVE             = 0;
    /**
     * This bit is set in the tag of SEQUENCE and other constructed types, e.g. 0x30.
     */
    protected final static byte ASN_CONSTRUCTOR           = 0x20;

    // Universal types
    protected final static byte SNMP_SYNTAX_INT            = 0x02;
    protected final static byte SNMP_SYNTAX_BITS           = 0x03;
    protected final static byte SNMP_SYNTAX_OCTETS         = 0x04;
    protected final static byte SNMP_SYNTAX_NULL           = 0x05;
    protected final static byte SNMP_SYNTAX_OID            = 0x06;

    /**
     * Same tag as SNMP_SYNTAX_INT (0x02), because Integer32 is the universal INTEGER.
     */
    protected final static byte SNMP_SYNTAX_INT32           = (byte)(ASN_UNIVERSAL | ASN_PRIMITIVE | 0x02);
    /**
     * Application tags are 0x40 plus the type number, e.g. Counter32 is 0x41 and TimeTicks 0x43.
     */
    protected final static byte SNMP_SYNTAX_IPADDR          = (byte)(ASN_APPLICATION | ASN_PRIMITIVE | 0x00);
    protected final static byte SNMP_SYNTAX_CNTR32          = (byte)(ASN_APPLICATION | ASN_PRIMITIVE | 0x01);
    protected final static byte SNMP_SYNTAX_GAUGE32         = (byte)(ASN_APPLICATION | ASN_PRIMITIVE | 0x02);
    protected final static byte SNMP_SYNTAX_TIMETICKS       = (byte)(ASN_APPLICATION | ASN_PRIMITIVE | 0x03);
    protected final static byte SNMP_SYNTAX_OPAQUE          = (byte)(ASN_APPLICATION | ASN_PRIMITIVE | 0x04);
    protected final static byte SNMP_SYNTAX_CNTR64          = (byte)(ASN_APPLICATION | ASN_PRIMITIVE | 0x06);
    protected final static byte SNMP_SYNTAX_UINT32          = (byte)(ASN_APPLICATION | ASN_PRIMITIVE | 0x07);

    /**
     * Context tags 0x80 to 0x82 stand in place of a value in a v2 response variable binding.
     */
    public final static byte SNMP_SYNTAX_NOSUCHOBJECT     = (byte)(ASN_CONTEXT    | ASN_PRIMITIVE | 0x00);
    public final static byte SNMP_SYNTAX_NOSUCHINSTANCE   = (byte)(ASN_CONTEXT    | ASN_PRIMITIVE | 0x01);
    public final static byte SNMP_SYNTAX_ENDOFMIBVIEW     = (byte)(ASN_CONTEXT    | ASN_PRIMITIVE | 0x02);

    // MSG stuff
    public int msgID;
    public int msgMaxSize;
    public SnmpV3SecParams msgSecurityParameters = null;
    public com.syrerio.snmp.data.OctetString contextEngineID;

    /**
     * The constructor
     */
    protected SnmpV3PDU() {
        super();
        msgID = 0;
        // 1492 applies only until SnmpV3Session.send overwrites it with the session's msgMaxSize.
        msgMaxSize = 1492;
    }

    /**
     * @param msgID                 - message identifier for the PDU
     * @param msgMaxSize            - size of message
     * @param msgFlags              - privacy flags
     * @param msgSecurityModel      - user security model
     * @param msgSecurityParameters - security parameters
     * @param contextEngineID       - context engine ID
     * @param contextName           - context name
     * @param varBindList           - variable bindings
     */
    protected SnmpV3PDU(int msgID, int msgMaxSize, byte msgFlags, int msgSecurityModel, com.syrerio.snmp.data.OctetString msgSecurityParameters,
                        com.syrerio.snmp.data.OctetString contextEngineID, com.syrerio.snmp.data.OctetString contextName, java.util.Vector varBindList) {
        super();
        this.msgID = msgID;
        this.msgMaxSize = msgMaxSize;
        this.contextEngineID = contextEngineID;
        // The vector is assigned, not copied, so later changes to it show in this PDU.
        super.varBindList = varBindList;
    }

    protected SnmpV3PDU(SnmpV3PDU request) {
        super(request);
        this.msgID = request.msgID;
        this.msgMaxSize = request.msgMaxSize;
        // The security parameters object is shared with the request, not copied. Changes through
        // either PDU affect both.
        this.msgSecurityParameters = request.msgSecurityParameters;
        this.contextEngineID = request.contextEngineID;

    }

    protected SnmpV3PDU(java.util.Vector varBindList) {
        super();
        msgID = 0;
        msgMaxSize = 1492;
        super.varBindList = varBindList;
    }

    /**
     * Resets the error index to 0
     *
     */
    public void clear_error_index() {
        super.errorIndex = 0;
    }

    /**
     * Resets the error status to 0 (no error)
     *
     */
    public void clear_error_status() {
        super.errorStatus = 0;
    }

    /**
     * @param source the SnmpV3PDU to copy
     * @return the new cloned SnmpV3PDU
     */
    public SnmpV3PDU clone(SnmpV3PDU source) {
        // Ignores this object and copies source instead, with the same sharing as the copy
        // constructor.
        SnmpV3PDU target;
        target = new SnmpV3PDU(source);
        return target;
    }

    /**
     * Returns the message ID used as correlator.
     */
    public int getCorrelatorValue() {
        // For v3 the correlator is the msgID, which SnmpV3Session.send sets from the requestId.
        return msgID;
    }

    /**
     * Getter for the error index
     * @return the caused index or out of bound VB causing error
     */
    public int get_error_index() {
        return super.errorIndex;
    }

    /**
     * Getter for the error status
     * @return the error status
     */
    public int get_error_status() {
        return super.errorStatus;
    }

    /**
     * Test main that builds a sample PDU
     * @param argv the argument vector if any should be passed here
     */
    public static void main(String[] argv) {
        int msgID = 3;
        int msgMaxSize = 2096;
        byte msgFlags = 0;
        int msgSecurityModel = 75;
        java.util.Vector varBindList = new java.util.Vector();
        com.syrerio.snmp.data.OctetString msgSecurityParameters = new com.syrerio.snmp.data.OctetString("ac");
        com.syrerio.snmp.data.OctetString contextEngineID = new com.syrerio.snmp.data.OctetString("deadbeef");
        com.syrerio.snmp.data.OctetString contextName = new com.syrerio.snmp.data.OctetString("beef45");

        try {
            SnmpV3PDU pdu = new SnmpV3PDU(
                                msgID,
                                msgMaxSize,
                                msgFlags,
                                msgSecurityModel,
                                msgSecurityParameters,
                                contextEngineID,
                                contextName,
                                varBindList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setter method for the error index field
     * @param index the error index
     */
    public void set_error_index(int index) {
        super.errorIndex = index;
    }

    /**
     * Setter method for the error status field
     * @param status the error status
     */
    public void set_error_status(int status) {
        super.errorStatus = status;
    }

    /**
     * Method to get the PDU in a string format.
     * @return a String representing this PDU.
     */
    public String toString() {
        StringBuffer result = new StringBuffer("Version = 3 ");
        int vbSize;

        result.append("operation=");
        // operation must be a valid index into SnmpPDU.operationString.
        result.append(SnmpPDU.operationString[super.operation]);

        result.append(" msgID=");
        result.append(this.msgID);
        // 100 marks a timed-out request
        if (super.errorStatus == 100) {
            result.append(", TIMEOUT");
            return(result.toString());
        }

        result.append(" maxMsgSize=");
        result.append(this.msgMaxSize);

        // Security parameters print only when SnmpV1API.exposeSecurityInfo is set, because their
        // text includes MAC and salt bytes.
        if ((SnmpV1API.exposeSecurityInfo) && (msgSecurityParameters != null)) {
            result.append("SecParams:");
            result.append(msgSecurityParameters.toString());
        }

        result.append(" requestId=");
        result.append(super.requestId);

        result.append(" correlator=");
        result.append(super.correlator);

        // operation 4 is a get-bulk request
        if (super.operation == 4) {
            result.append(new StringBuffer("non repeaters = ").append(super.nonRepeaters).toString());
            result.append(new StringBuffer(" , maxRepetitions = ").append(super.maxRepetitions).toString());
        }
        else {
            try {
                // An errorStatus outside errorStatusString throws here, and the catch below prints
                // the number instead.
                result.append(new StringBuffer("error status = ").append(errorStatusString[super.errorStatus]).toString());
            }
            catch (Exception e) {
                result.append(new StringBuffer("error status = ").append(super.errorStatus).toString());
            }

            result.append(new StringBuffer(" , error index = ").append(super.errorIndex).toString());
        }

        vbSize = super.varBindList.size();
        for (int i = 0; i < vbSize; i++) {
            // errorIndex is 1-based, so the binding it names is marked with =>. For example,
            // errorIndex 2 marks i = 1, and 0 marks none.
            if (super.errorIndex> 0 && (super.errorIndex-1) == i)
                result.append(new StringBuffer("\n => ").append(super.varBindList.elementAt(i)).toString());
            else
                result.append(new StringBuffer("\n    ").append(super.varBindList.elementAt(i)).toString());
        }
        return result.toString();
    }
}
