package com.syrerio.snmp;

import com.syrerio.snmp.data.Hex;

import java.util.Hashtable;

/**
 * A USM user: its name, its protocols (authentication 0 none, 1 MD5, 2 SHA; privacy 0 none,
 * 1 DES) and its keys, localized for each engine.
 */
public class User {

    /**
     * The name bytes are kept as passed.
     */
    private byte[] userName;
    private int authProtocol;
    private int privProtocol;
    private Hashtable authKeys = new Hashtable();   // engine id (hex) -> SnmpLKey
    private Hashtable privKeys = new Hashtable();

    public User(byte[] userName, int authProtocol, int privProtocol) {
        this.userName = userName;
        this.authProtocol = authProtocol;
        this.privProtocol = privProtocol;
    }

    public byte[] getUserName() {
        return userName;
    }

    public int getAuthProtocol() {
        return authProtocol;
    }

    public int getPrivProtocol() {
        return privProtocol;
    }

    public void addAuthLKey(SnmpLKey key) {
        // Keys are indexed by the hex form of their engine id, so a second key for the same engine
        // replaces the first; a null key is ignored.
        if (key != null)
            authKeys.put(Hex.toString(key.engineId), key);
    }

    public void addPrivLKey(SnmpLKey key) {
        if (key != null)
            privKeys.put(Hex.toString(key.engineId), key);
    }

    /**
     * @return the authentication key localized for the engine, or null
     */
    public SnmpLKey getAuthLKey(byte[] engineId) {
        // Looked up by the same hex form, so engine id arrays with equal contents match.
        return (SnmpLKey)authKeys.get(Hex.toString(engineId));
    }

    /**
     * @return the privacy key localized for the engine, or null
     */
    public SnmpLKey getPrivLKey(byte[] engineId) {
        return (SnmpLKey)privKeys.get(Hex.toString(engineId));
    }
}
