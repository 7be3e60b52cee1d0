package com.syrerio.snmp;

import java.util.Hashtable;

/**
 * The user-based security model: the known users and the protocol engines.
 */
public class Usm {

    /**
     * Static, so one user table is shared across the JVM; names are decoded as ISO-8859-1, which
     * maps each byte to one char.
     */
    private static Hashtable users = new Hashtable();   // name -> User

    /**
     * @return the user of that name, or null
     */
    public static User fetchUser(byte[] userName) {
        return (User)users.get(new String(userName, java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    public static void addUser(User user) {
        // A user with an existing name replaces the earlier one.
        users.put(new String(user.getUserName(), java.nio.charset.StandardCharsets.ISO_8859_1), user);
    }

    /**
     * @param authProtocol 1 HMAC-MD5-96, 2 HMAC-SHA-96
     * @return the engine, or null for no authentication
     */
    public static SnmpV3Auth createAuthEngine(int authProtocol) {
        if (authProtocol == 1)
            return new SnmpV3Auth("HmacMD5");
        if (authProtocol == 2)
            return new SnmpV3Auth("HmacSHA1");
        // Any other value, including 0, gives no engine.
        return null;
    }

    /**
     * @param privProtocol 1 CBC-DES
     * @return the engine, or null for no privacy
     */
    public static SnmpV3Priv createPrivEngine(int privProtocol) {
        return privProtocol == 1 ? new SnmpV3Priv() : null;
    }
}
