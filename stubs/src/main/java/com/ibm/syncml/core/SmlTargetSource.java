// Replacement for the SyncML toolkit's SmlTargetSource (not served by any registry): Target (42)
// or Source (35) with its LocURI and LocName.
package com.ibm.syncml.core;

public class SmlTargetSource {

    private short elementID;
    private final PCData locURI;
    private PCData locName;

    public SmlTargetSource(short elementID, PCData locURI) {
        this.elementID = elementID;
        this.locURI = locURI;
    }

    short getElementID() {
        return elementID;
    }

    public void setElementID(short elementID) {
        this.elementID = elementID;
    }

    public PCData getLocURI() {
        return locURI;
    }

    public PCData getLocName() {
        return locName;
    }

    public void setLocName(PCData locName) {
        this.locName = locName;
    }
}
