package com.syrerio.snmp;

import com.syrerio.snmp.data.OctetString;

/**
 * The SNMPv3 (USM) state of a session.
 */
public class V3SessionInfo extends SessionInfo {

    public int version = 3;
    /**
     * The engine ID and context name start empty until set.
     */
    public OctetString engineID = new OctetString(new byte[0]);
    public OctetString contextName = new OctetString(new byte[0]);
    public int msgSecurityModel;
    /** SnmpV3Session.AUTH_BIT and PRIV_BIT. */
    public byte msgFlags;
    public SnmpV3Timers localTimers;
    /** The SnmpV3SecParams messages are sent with. */
    public Object securityData;
    public SnmpV3Auth authEngine;
    public SnmpV3Priv privEngine;

    public boolean encryptionRequired() {
        // Returns false when the PRIV bit is set but no privacy engine is present.
        return (msgFlags & SnmpV3Session.PRIV_BIT) != 0 && privEngine != null;
    }
}
