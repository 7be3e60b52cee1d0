// Replacement for the SyncML toolkit's SmlResults (not served by any registry): Results (30).
package com.ibm.syncml.core;

import java.util.Vector;

public class SmlResults extends SmlCmd {

    public SmlResults(PCData cmdID, PCData cmdRef, Vector items) {
        super((short) 30, cmdID, items);
        this.cmdRef = cmdRef;
    }

    public void setMsgRef(PCData msgRef) {
        this.msgRef = msgRef;
    }

    public void setMeta(PCData meta) {
        this.meta = meta;
    }

    public PCData getCmdRef() {
        return cmdRef;
    }
}
