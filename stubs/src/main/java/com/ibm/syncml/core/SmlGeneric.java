// Replacement for the SyncML toolkit's SmlGeneric (not served by any registry): Add (1), Copy (9),
// Delete (12) and Replace (28); also Map, Search and Sync as they are received.
package com.ibm.syncml.core;

import java.util.Vector;

public class SmlGeneric extends SmlCmd {

    public SmlGeneric(short elementID, PCData cmdID, Vector items) {
        super(elementID, cmdID, items);
    }

    public void setMeta(PCData meta) {
        this.meta = meta;
    }
}
