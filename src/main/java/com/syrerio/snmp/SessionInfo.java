package com.syrerio.snmp;

/**
 * The security data a session encodes its messages with (communities, or the SNMPv3 user and keys).
 */
public abstract class SessionInfo {
}
