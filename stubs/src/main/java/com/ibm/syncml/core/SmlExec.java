// Replacement for the SyncML toolkit's SmlExec (not served by any registry): Exec (13) with its
// single Item and, from DM 1.2, a Correlator.
package com.ibm.syncml.core;

import java.util.Vector;

public class SmlExec extends SmlCmd {

    public SmlExec(PCData cmdID, SmlItem item) {
        super((short) 13, cmdID, null);
        if (item != null) {
            items.addElement(item);
        }
    }

    public void setCorrelator(PCData correlator) {
        this.correlator = correlator;
    }
}
