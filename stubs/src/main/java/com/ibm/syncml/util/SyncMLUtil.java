// Replacement for the SyncML toolkit's SyncMLUtil (not served by any registry): static helpers
// that build common SyncML elements.
package com.ibm.syncml.util;

import com.ibm.syncml.core.PCData;
import com.ibm.syncml.core.SmlChal;
import com.ibm.syncml.core.SmlStatus;
import com.ibm.syncml.core.SmlTargetSource;
import com.ibm.syncml.subdtds.SmlMetInf;

import java.io.UnsupportedEncodingException;

public class SyncMLUtil {

    public static SmlTargetSource createTargetLocURI(String uri) {
        return new SmlTargetSource((short) 42, new PCData((short) 19, (short) 503, uri));
    }

    public static SmlTargetSource createSourceLocURI(String uri) {
        return new SmlTargetSource((short) 35, new PCData((short) 19, (short) 503, uri));
    }

    public static SmlChal createMetaChal(String type, String format) {
        return createMetaChal(type, format, null);
    }

    /** A Chal whose Meta names the authentication type, its format and (optionally) the next nonce. */
    public static SmlChal createMetaChal(String type, String format, String nextNonce) {
        SmlMetInf meta = new SmlMetInf();
        meta.setType(new PCData((short) 64, (short) 503, type));
        meta.setFormat(new PCData((short) 52, (short) 503, format));
        if (nextNonce != null) {
            meta.setNextNonce(new PCData((short) 61, (short) 503, nextNonce));
        }
        return new SmlChal(new PCData((short) 22, meta));
    }

    public static PCData createCorrelator(String correlator) {
        return new PCData((short) 110, (short) 503, correlator);
    }

    /** The OMA DM version of a SyncHdr version number: 1 is "1.1", 2 is "1.2". */
    public static String getOMADMVersionString(int version) {
        return "1." + version;
    }

    public static SmlStatus createStatus(String cmdId, String msgRef, String cmdRef, String cmdName, int code) {
        return new SmlStatus(new PCData((short) 7, (short) 503, cmdId),
            new PCData((short) 24, (short) 503, msgRef),
            new PCData((short) 8, (short) 503, cmdRef),
            new PCData((short) 6, (short) 503, cmdName),
            new PCData((short) 11, (short) 503, String.valueOf(code)));
    }

    static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
