package com.syrerio.dms.plugin.syncmldm.util;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerio.testutil.StdOut;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import org.junit.jupiter.api.Test;

class Package0WithHeaderTest {

    static byte[] md5(byte[] b) throws Exception {
        return MessageDigest.getInstance("MD5").digest(b);
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static String after(String out, String label) {
        // Takes the text after the first occurrence of label, up to the end of that line.
        return out.substring(out.indexOf(label) + label.length()).trim().split("\\R")[0].trim();
    }

    @Test
    void printsAPackage0WhoseDigestVerifies() throws Exception {
        String out = StdOut.capture(() -> Package0WithHeader.main(new String[] {"dmserver", "srvpwd", "n0nce", "INFORMATIVE"}));
        byte[] digest = hex(after(out, "Digest:"));
        // The version takes ten bits, all of byte 0 and the top two of byte 1. For 11 (binary
        // 1011), byte 0 is 0x02 and those two bits are 11.
        byte[] trigger = hex(after(out, "Trigger:"));

        // trigger: version 11, UI mode 2 (informative), server initiated, session 0, server id
        assertEquals(11, ((trigger[0] & 0xFF) << 2) | ((trigger[1] & 0xFF) >> 6));
        assertEquals(2, (trigger[1] >> 4) & 0x03);
        assertEquals(1, (trigger[1] >> 3) & 0x01);
        // Byte 7 holds the length of the server id that starts at byte 8, here 8 for "dmserver".
        assertEquals(8, trigger[7]);
        assertEquals("dmserver", new String(trigger, 8, trigger.length - 8, StandardCharsets.UTF_8));

        String secret = Base64.getEncoder().encodeToString(md5("dmserver:srvpwd".getBytes(StandardCharsets.UTF_8)));
        // The digest is MD5 over B64(MD5(server:password)), the nonce and B64(MD5(trigger)),
        // joined by colons.
        String input = secret + ":n0nce:" + Base64.getEncoder().encodeToString(md5(trigger));
        assertArrayEquals(md5(input.getBytes(StandardCharsets.UTF_8)), digest);

        assertEquals("0605040B84C002" + after(out, "Digest:") + after(out, "Trigger:"), after(out, "Package0 with WAP header:"));
    }
}
