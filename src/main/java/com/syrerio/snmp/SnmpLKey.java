package com.syrerio.snmp;

import java.security.MessageDigest;

/**
 * A USM key localized for one engine (RFC 3414, A.2): the user's key Ku, made from the password
 * by hashing 1 MB of it, becomes Kul = H(Ku | engineID | Ku).
 */
public abstract class SnmpLKey {

    public byte[] engineId;
    public byte[] key;

    protected SnmpLKey(String digest, String password, byte[] engineId) {
        this(digest, passwordToKey(digest, password.getBytes()), engineId);
    }

    /**
     * @param userKey the user's (not yet localized) key Ku
     */
    protected SnmpLKey(String digest, byte[] userKey, byte[] engineId) {
        this.engineId = engineId;
        MessageDigest md = digest(digest);
        md.update(userKey);
        md.update(engineId);
        md.update(userKey);
        key = md.digest();
    }

    /**
     * @param localizedKey a key already localized for the engine (Kul), taken as it is
     */
    protected SnmpLKey(byte[] localizedKey, byte[] engineId) {
        this.engineId = engineId;
        key = localizedKey;
    }

    public byte[] getKey() {
        return key;
    }

    private static byte[] passwordToKey(String digest, byte[] password) {
        if (password.length == 0)
            throw new IllegalArgumentException("empty USM password");
        MessageDigest md = digest(digest);
        byte[] block = new byte[64];
        int p = 0;
        for (int count = 0; count < 1048576; count += 64) {
            for (int i = 0; i < 64; i++)
                block[i] = password[p++ % password.length];
            md.update(block);
        }
        return md.digest();
    }

    private static MessageDigest digest(String name) {
        try {
            return MessageDigest.getInstance(name);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
