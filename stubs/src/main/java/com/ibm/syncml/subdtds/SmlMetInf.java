// Replacement for the SyncML toolkit's SmlMetInf (not served by any registry): the meta
// information sub-DTD (syncml:metinf). Its elements are PCData kept by element id (Anchor 50 ...
// FieldLevel 67).
package com.ibm.syncml.subdtds;

import com.ibm.syncml.core.PCData;

public class SmlMetInf {

    private static final short FIRST_ID = 50;
    private static final short LAST_ID = 67;

    private final PCData[] elements = new PCData[LAST_ID - FIRST_ID + 1];

    public SmlMetInf() {
    }

    /** The element with the given id (50 to 67), or null. */
    public PCData getElement(short id) {
        return elements[id - FIRST_ID];
    }

    /** Sets (or with null removes) the element with the given id (50 to 67). */
    public void setElement(short id, PCData value) {
        elements[id - FIRST_ID] = value;
    }

    public PCData getFormat() {
        return getElement((short) 52);
    }

    public void setFormat(PCData format) {
        setElement((short) 52, format);
    }

    public PCData getType() {
        return getElement((short) 64);
    }

    public void setType(PCData type) {
        setElement((short) 64, type);
    }

    public PCData getSize() {
        return getElement((short) 63);
    }

    public void setSize(PCData size) {
        setElement((short) 63, size);
    }

    public PCData getNextNonce() {
        return getElement((short) 61);
    }

    public void setNextNonce(PCData nonce) {
        setElement((short) 61, nonce);
    }

    public PCData getMaxMsgSize() {
        return getElement((short) 57);
    }

    public PCData getMaxObjSize() {
        return getElement((short) 66);
    }
}
