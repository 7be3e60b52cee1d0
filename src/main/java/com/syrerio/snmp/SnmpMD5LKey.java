package com.syrerio.snmp;

/**
 * A USM key localized with MD5.
 */
public class SnmpMD5LKey extends SnmpLKey {

    public SnmpMD5LKey(String password, byte[] engineId) {
        // MD5 gives a 16-byte localized key.
        super("MD5", password, engineId);
    }

    /**
     * @param userKey the user's key Ku, not yet localized
     */
    public SnmpMD5LKey(byte[] userKey, byte[] engineId) {
        super("MD5", userKey, engineId);
    }
}
