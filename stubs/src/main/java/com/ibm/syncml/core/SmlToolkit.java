// Replacement for the SyncML toolkit's SmlToolkit (not served by any registry): encodes and
// decodes SyncML DM messages; content type 1 is WBXML, 0 XML.
package com.ibm.syncml.core;

import java.util.Locale;

public class SmlToolkit {

    /** Messages of the stand-in are in English whatever the locale. */
    public SmlToolkit(Locale locale) {
    }

    public byte[] encode(SmlMsg msg, short contentType, short options) throws SmlException {
        return SmlCodec.encode(msg, contentType == 1);
    }

    public SmlMsg decode(byte[] buf, short contentType) throws SmlException {
        return SmlCodec.decode(buf, contentType == 1);
    }

    /** The bytes an encoding adds before the SyncML element (XML declaration or WBXML header). */
    public static int encodingOverheadSizeUTF8(short contentType) {
        return SmlCodec.preamble(contentType == 1, 2).length;
    }
}
