// Replacement for the SyncML toolkit's SmlByteArrayWBXML (not served by any registry): the byte
// buffer of a WBXML encoding, also used for opaque PCData.
package com.ibm.syncml.util;

public class SmlByteArrayWBXML extends SmlByteArray {

    public SmlByteArrayWBXML() {
        super("UTF-8");
    }

    public SmlByteArrayWBXML(String encoding) {
        super(encoding);
    }
}
