// Replacement for the SyncML toolkit's SmlCmd (not served by any registry): the base of every
// SyncML command (and of the flags). It holds every element a command of the DM DTD can have; each
// subclass sets and exposes the ones of its command, and SmlCodec writes them in DTD order.
package com.ibm.syncml.core;

import com.ibm.syncml.util.SmlByteArray;

import java.util.Vector;

public class SmlCmd {

    short elementID;
    PCData cmdID;
    PCData msgRef;
    PCData cmdRef;
    PCData cmd;
    SmlFlag noResp;
    SmlFlag noResults;
    PCData lang;
    Vector targetRefs;
    Vector sourceRefs;
    SmlCred cred;
    PCData meta;
    SmlChal chal;
    PCData data;
    PCData correlator;
    Vector items;
    Vector cmds;

    SmlCmd(short elementID, PCData cmdID, Vector items) {
        this.elementID = elementID;
        this.cmdID = cmdID;
        this.items = (items == null) ? new Vector() : items;
    }

    public short getElementID() {
        return elementID;
    }

    public PCData getCmdID() {
        return cmdID;
    }

    public void setCmdID(PCData cmdID) {
        this.cmdID = cmdID;
    }

    public Vector getItemList() {
        return items;
    }

    public int itemCount() {
        return (items == null) ? 0 : items.size();
    }

    public PCData getMeta() {
        return meta;
    }

    public String toXMLString() throws SmlException {
        SmlCodec.Writer w = new SmlCodec.Writer(false);
        SmlCodec.writeCmd(w, this);
        return w.toString();
    }

    public SmlByteArray toWBXML() throws SmlException {
        SmlCodec.Writer w = new SmlCodec.Writer(true);
        SmlCodec.writeCmd(w, this);
        return w.toByteArray();
    }

    public String toString() {
        try {
            return toXMLString();
        } catch (SmlException e) {
            return SmlCodec.name(elementID) + " (" + e.getMessage() + ")";
        }
    }
}
