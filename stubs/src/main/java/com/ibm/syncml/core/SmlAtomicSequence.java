// Replacement for the SyncML toolkit's SmlAtomicSequence (not served by any registry): Atomic (4)
// and Sequence (33), which hold other commands.
package com.ibm.syncml.core;

import java.util.Vector;

public class SmlAtomicSequence extends SmlCmd {

    public SmlAtomicSequence(short elementID, PCData cmdID, Vector cmds) {
        super(elementID, cmdID, null);
        this.cmds = (cmds == null) ? new Vector() : cmds;
    }

    public Vector getCmdList() {
        return cmds;
    }
}
