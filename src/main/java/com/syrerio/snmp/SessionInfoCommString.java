package com.syrerio.snmp;

import com.syrerio.snmp.data.OctetString;

/**
 * The communities of an SNMPv1/v2c session: one for reading, one for SET.
 */
public class SessionInfoCommString extends SessionInfo {

    public OctetString getCommunityNameOctet;
    public OctetString setCommunityNameOctet;

    public SessionInfoCommString(String getCommunityName, String setCommunityName) {
        // getBytes() uses the platform's default charset. A null name throws NullPointerException.
        getCommunityNameOctet = new OctetString(getCommunityName.getBytes());
        setCommunityNameOctet = new OctetString(setCommunityName.getBytes());
    }
}
