// Replacement for the SyncML toolkit's PCData (not served by any registry): the content of one
// SyncML element, named by its element id. Content types: 501 CDATA, 502 EXTENSION (a sub-DTD:
// SmlMetInf or SmlDevInf), 503 STRING, 504 OPAQUE (bytes).
package com.ibm.syncml.core;

import com.ibm.syncml.subdtds.SmlDevInf;
import com.ibm.syncml.subdtds.SmlMetInf;
import com.ibm.syncml.util.SmlByteArray;
import com.ibm.syncml.util.SmlByteArrayWBXML;
import com.ibm.syncml.util.SmlByteArrayXML;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class PCData {

    static final short CDATA = 501;
    static final short EXTENSION = 502;
    static final short STRING = 503;
    static final short OPAQUE = 504;

    private final short elementID;
    private short contentType;
    private Object content;

    public PCData(short elementID, short contentType, String content) {
        this.elementID = elementID;
        this.contentType = contentType;
        this.content = content;
    }

    public PCData(short elementID, SmlMetInf content) {
        this.elementID = elementID;
        this.contentType = EXTENSION;
        this.content = content;
    }

    public PCData(short elementID, SmlDevInf content) {
        this.elementID = elementID;
        this.contentType = EXTENSION;
        this.content = content;
    }

    public PCData(short elementID, SmlByteArrayWBXML content) {
        this.elementID = elementID;
        this.contentType = OPAQUE;
        this.content = content;
    }

    short getElementID() {
        return elementID;
    }

    public short getContentType() {
        return contentType;
    }

    /** The text; opaque bytes are read in their encoding, a sub-DTD gives its XML. */
    public String getContentAsString() {
        if (content instanceof String || content == null) {
            return (String) content;
        }
        if (content instanceof SmlByteArray) {
            SmlByteArray b = (SmlByteArray) content;
            try {
                return new String(b.toByteArray(), b.getEncoding());
            } catch (UnsupportedEncodingException e) {
                return b.toString();
            } catch (IOException e) {
                return null;
            }
        }
        return SmlCodec.toXML(this);
    }

    /** The sub-DTD (SmlMetInf or SmlDevInf), or null for other content. */
    public Object getContentAsSubDTD() {
        return (contentType == EXTENSION) ? content : null;
    }

    /** The bytes: opaque content itself, text as UTF-8; null for a sub-DTD. */
    public SmlByteArray getContentAsByteArray() {
        if (content instanceof SmlByteArray) {
            return (SmlByteArray) content;
        }
        if (content instanceof String) {
            SmlByteArrayXML b = new SmlByteArrayXML();
            b.write((String) content);
            return b;
        }
        return null;
    }

    public void setContent(String s) {
        if (contentType != CDATA) {
            contentType = STRING;
        }
        content = s;
    }

    public void setContent(SmlByteArrayWBXML b) {
        contentType = OPAQUE;
        content = b;
    }

    /** A copy of this element with its content as a string. */
    public PCData toStringContent() {
        return new PCData(elementID, STRING, getContentAsString());
    }

    public String toString() {
        return String.valueOf(getContentAsString());
    }
}
