// Replacement for the SyncML toolkit's Package0 (not served by any registry): the OMA DM
// server-alerted notification (package 0). The message is a 16-byte digest followed by the
// trigger: version (10 bits), UI mode (2), initiator (1), reserved (27), session id (16), length
// of the server id (8), the server id, and an empty vendor part. The digest is
// MD5(B64(MD5(serverid:password)):nonce:B64(MD5(trigger))).
package com.ibm.syncml.util;

public class Package0 {

    private static final int VERSION = 11;   // DM 1.1
    private static final int INITIATOR_SERVER = 1;

    private final String serverId;
    private final String password;
    private final byte[] nonce;
    private byte uiMode = 0;
    private int sessionId = 0;

    public Package0(String serverId, String password, byte[] nonce) {
        this.serverId = serverId;
        this.password = password;
        this.nonce = nonce;
    }

    public void setUIMode(byte mode) {
        uiMode = (byte) (mode & 0x03);
    }

    public void setSessionID(int id) {
        sessionId = id & 0xFFFF;
    }

    public String getPassword() {
        return password;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public byte[] generateTrigger() {
        byte[] id = SyncMLUtil.utf8(serverId);
        byte[] t = new byte[8 + id.length];
        long bits = ((long) VERSION << 30) | ((long) uiMode << 28) | ((long) INITIATOR_SERVER << 27);
        for (int i = 0; i < 5; i++) {
            t[i] = (byte) (bits >>> (32 - 8 * i));
        }
        t[5] = (byte) (sessionId >>> 8);
        t[6] = (byte) sessionId;
        t[7] = (byte) id.length;
        System.arraycopy(id, 0, t, 8, id.length);
        return t;
    }

    public byte[] generateDigest() {
        return digest(generateTrigger());
    }

    byte[] digest(byte[] trigger) {
        byte[] head = SyncMLUtil.utf8(MD5Authorization.encodePwd(serverId, password) + ":");
        byte[] tail = SyncMLUtil.concat(SyncMLUtil.utf8(":"), BASE64Encoder.encode(MD5Authorization.md5(trigger)));
        return MD5Authorization.md5(SyncMLUtil.concat(SyncMLUtil.concat(head, nonce), tail));
    }

    public byte[] toByteArray() {
        byte[] trigger = generateTrigger();
        return SyncMLUtil.concat(digest(trigger), trigger);
    }

    public String toString() {
        return "serverID    = " + serverId + "\n"
            + "UI mode     = " + uiMode + "\n"
            + "session ID  = " + sessionId + "\n"
            + "version     = " + VERSION + "\n";
    }
}
