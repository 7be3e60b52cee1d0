// Replacement for the SyncML toolkit's SmlByteArrayXML (not served by any registry): the byte
// buffer of an XML encoding (UTF-8 text).
package com.ibm.syncml.util;

public class SmlByteArrayXML extends SmlByteArray {

    public SmlByteArrayXML() {
        super("UTF-8");
    }
}
