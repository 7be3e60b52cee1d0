package com.syrerio.snmp;

import com.syrerio.snmp.data.Hex;

/**
 * USM security parameters of a message (RFC 3414): engine id, boots and time, user, MAC, salt.
 */
public class SnmpV3SecParams {

    /**
     * Empty arrays rather than null, so toString and zeroizeMAC work on fresh parameters.
     */
    public byte[] messageEngineId = new byte[0];
    public SnmpV3Timers messageTimers = new SnmpV3Timers();
    public User messageUser;
    public byte[] messageMAC = new byte[0];
    public byte[] messageIV;
    /** Where the MAC bytes lie in msg.buf. */
    public int macOffset;
    /** The message these parameters were read from or written into. */
    public SnmpMsgBuffer msg;

    public SnmpV3SecParams() {
    }

    /**
     * @param user the user (its authentication protocol decides whether a 12-byte MAC is sent)
     * @param engineId the authoritative engine
     * @param timers its boots and time
     */
    public SnmpV3SecParams(User user, byte[] engineId, SnmpV3Timers timers) {
        messageUser = user;
        messageEngineId = engineId;
        messageTimers = timers;
        // 12 bytes is the HMAC-96 length. Authentication protocol 0 means no MAC, so the array is
        // empty.
        messageMAC = new byte[user.getAuthProtocol() == 0 ? 0 : 12];
    }

    public byte[] getMessageEngineId() {
        return messageEngineId;
    }

    public void setMessageEngineId(byte[] engineId) {
        messageEngineId = engineId;
    }

    public SnmpV3Timers getMessageTimers() {
        return messageTimers;
    }

    public void setMessageTimers(SnmpV3Timers timers) {
        messageTimers = timers;
    }

    public User getMessageUser() {
        return messageUser;
    }

    /**
     * Sets the MAC to zeros, as it is while the MAC is computed.
     */
    public void zeroizeMAC() {
        // Zeroes the array in place; an empty array is left as is.
        java.util.Arrays.fill(messageMAC, (byte)0);
    }

    public String toString() {
        // messageIV is null until encryption or decryption sets it, and then prints as empty.
        return "engineId=" + Hex.toString(messageEngineId) + " " + messageTimers +
            " user=" + (messageUser == null ? "?" : new String(messageUser.getUserName())) +
            " mac=" + Hex.toString(messageMAC) + " iv=" + (messageIV == null ? "" : Hex.toString(messageIV));
    }
}
