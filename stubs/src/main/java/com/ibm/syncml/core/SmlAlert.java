// Replacement for the SyncML toolkit's SmlAlert (not served by any registry): Alert (2), with its
// alert code in Data and, from DM 1.2, a Correlator.
package com.ibm.syncml.core;

import java.util.Vector;

public class SmlAlert extends SmlCmd {

    public SmlAlert(PCData cmdID, Vector items) {
        super((short) 2, cmdID, items);
    }

    public PCData getData() {
        return data;
    }

    public void setData(PCData data) {
        this.data = data;
    }
}
