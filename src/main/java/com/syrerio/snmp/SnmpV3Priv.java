package com.syrerio.snmp;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * USM privacy with CBC-DES (RFC 3414, 8.1): the DES key is the first 8 bytes of the user's
 * localized privacy key, the IV the next 8 XOR the salt (engine boots and a counter) sent as
 * the privacy parameters.
 */
public class SnmpV3Priv {

    /**
     * Seeded from the clock so salts differ between runs. It is changed only under the class lock.
     */
    private static int saltCounter = (int)System.nanoTime();

    SnmpV3Priv() {
    }

    /**
     * Encrypts msg.buf[msg.index .. msg.index+msg.len) and leaves the cipher text in msg
     * (from index 0, msg.len its length); the salt goes into params.messageIV.
     */
    public void encrypt(SnmpV3SecParams params, SnmpMsgBuffer msg) throws Exception {
        byte[] salt = new byte[8];
        int counter;
        synchronized (SnmpV3Priv.class) {
            counter = saltCounter++;
        }
        int boots = params.messageTimers.localBoots;
        // The salt is engine boots then the counter, each big-endian. For example, boots 1 and
        // counter 0x0A0B0C0D give 00 00 00 01 0A 0B 0C 0D.
        for (int i = 0; i < 4; i++) {
            salt[i] = (byte)(boots >> (24 - 8 * i));
            salt[4 + i] = (byte)(counter >> (24 - 8 * i));
        }
        // Rounds up to whole 8-byte DES blocks, padding with zero bytes. For example, 13 bytes
        // become 16.
        byte[] plain = new byte[(msg.len + 7) / 8 * 8];
        System.arraycopy(msg.buf, msg.index, plain, 0, msg.len);
        // The cipher text replaces msg.buf, so bytes outside the encrypted range are dropped.
        msg.buf = cipher(Cipher.ENCRYPT_MODE, params, salt).doFinal(plain);
        msg.index = 0;
        msg.len = msg.buf.length;
        params.messageIV = salt;
    }

    /**
     * Decrypts msg.buf[msg.index .. msg.index+msg.len) in place with the salt of params.messageIV.
     */
    public void decrypt(SnmpV3SecParams params, SnmpMsgBuffer msg) throws Exception {
        // NoPadding needs whole 8-byte blocks, and the IV is built from an 8-byte salt.
        if (msg.len % 8 != 0 || params.messageIV == null || params.messageIV.length != 8)
            throw new Exception("bad DES encrypted data");
        cipher(Cipher.DECRYPT_MODE, params, params.messageIV).doFinal(msg.buf, msg.index, msg.len, msg.buf, msg.index);
    }

    private Cipher cipher(int mode, SnmpV3SecParams params, byte[] salt) throws Exception {
        if (params.messageUser == null)
            throw new Exception("unknown user");
        SnmpLKey key = params.messageUser.getPrivLKey(params.messageEngineId);
        if (key == null)
            throw new Exception("no privacy key for this engine");
        byte[] k = key.getKey();
        byte[] iv = new byte[8];
        for (int i = 0; i < 8; i++)
            iv[i] = (byte)(k[8 + i] ^ salt[i]);
        Cipher c = Cipher.getInstance("DES/CBC/NoPadding");
        c.init(mode, new SecretKeySpec(k, 0, 8, "DES"), new IvParameterSpec(iv));
        return c;
    }
}
