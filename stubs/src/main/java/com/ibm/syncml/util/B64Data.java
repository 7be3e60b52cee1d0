// Replacement for the SyncML toolkit's B64Data (not served by any registry): holds data either
// base64 encoded or raw and gives both forms.
package com.ibm.syncml.util;

import java.io.IOException;

public class B64Data {

    private final byte[] data;
    private final boolean encoded;

    public B64Data(byte[] data, boolean encoded) {
        this.data = data;
        this.encoded = encoded;
    }

    public byte[] getEncodedBytes() throws IOException {
        if (data == null) {
            throw new IOException("no data");
        }
        return encoded ? data : BASE64Encoder.encode(data);
    }

    public byte[] getDecodedBytes() throws IOException {
        if (data == null) {
            throw new IOException("no data");
        }
        if (!encoded) {
            return data;
        }
        try {
            return BASE64Decoder.decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad base64 data: " + e.getMessage());
        }
    }
}
