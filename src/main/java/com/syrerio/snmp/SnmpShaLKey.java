package com.syrerio.snmp;

/**
 * A USM key localized with SHA-1.
 */
public class SnmpShaLKey extends SnmpLKey {

    public SnmpShaLKey(String password, byte[] engineId) {
        // SHA-1 gives a 20-byte localized key.
        super("SHA-1", password, engineId);
    }

    /**
     * @param userKey the user's key Ku, not yet localized
     */
    public SnmpShaLKey(byte[] userKey, byte[] engineId) {
        super("SHA-1", userKey, engineId);
    }
}
