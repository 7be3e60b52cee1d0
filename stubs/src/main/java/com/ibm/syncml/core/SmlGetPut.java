// Replacement for the SyncML toolkit's SmlGetPut (not served by any registry): Get (15) and Put (27).
package com.ibm.syncml.core;

import java.util.Vector;

public class SmlGetPut extends SmlCmd {

    public SmlGetPut(short elementID, PCData cmdID, Vector items) {
        super(elementID, cmdID, items);
    }

    public void setMeta(PCData meta) {
        this.meta = meta;
    }

    public PCData getLang() {
        return lang;
    }

    public SmlFlag getNoResults() {
        return noResults;
    }
}
