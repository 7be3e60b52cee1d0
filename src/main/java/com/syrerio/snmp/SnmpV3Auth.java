package com.syrerio.snmp;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * USM authentication (RFC 3414): HMAC-MD5-96 or HMAC-SHA-96 over the whole message, with the
 * 12 MAC bytes zeroed while it is computed.
 */
public class SnmpV3Auth {

    private String algorithm;

    SnmpV3Auth(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Writes the MAC of the message (msg.buf, MAC still zero) at the parameters' macOffset.
     */
    public void generateMAC(SnmpV3SecParams params, SnmpMsgBuffer msg) throws Exception {
        byte[] mac = mac(params, msg.buf);
        // Only the first 12 bytes of the HMAC (96 bits) are sent. They go into the message at
        // macOffset and into params.messageMAC.
        System.arraycopy(mac, 0, msg.buf, params.macOffset, 12);
        System.arraycopy(mac, 0, params.messageMAC, 0, 12);
    }

    /**
     * @return true if the MAC the message carries is the one its user's key gives
     */
    public boolean isAuthentic(SnmpV3SecParams params, SnmpMsgBuffer msg) throws Exception {
        // A missing MAC, or one that is not 12 bytes, fails without computing an HMAC.
        if (params.messageMAC == null || params.messageMAC.length != 12)
            return false;
        // Works on a copy so the received buffer keeps its MAC. The MAC field is zeroed because
        // the sender computed over zeros.
        byte[] copy = msg.buf.clone();
        Arrays.fill(copy, params.macOffset, params.macOffset + 12, (byte)0);
        // MessageDigest.isEqual takes the same time wherever the bytes differ.
        return MessageDigest.isEqual(Arrays.copyOf(mac(params, copy), 12), params.messageMAC);
    }

    /**
     * As isAuthentic(params, msg), for a response from the authoritative engine whose
     * time window the engine itself checks.
     */
    public boolean isAuthentic(SnmpV3SecParams params, SnmpMsgBuffer msg, SnmpV3Timers timers) throws Exception {
        // The timers argument is not used; the check is the same as the two-argument form.
        return isAuthentic(params, msg);
    }

    private byte[] mac(SnmpV3SecParams params, byte[] message) throws Exception {
        if (params.messageUser == null)
            throw new Exception("unknown user");
        SnmpLKey key = params.messageUser.getAuthLKey(params.messageEngineId);
        if (key == null)
            throw new Exception("no authentication key for this engine");
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key.getKey(), algorithm));
        // The HMAC covers every byte of the array, so the array must hold exactly the message and
        // nothing after it.
        return mac.doFinal(message);
    }
}
