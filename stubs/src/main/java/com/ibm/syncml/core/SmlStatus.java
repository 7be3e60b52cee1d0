// Replacement for the SyncML toolkit's SmlStatus (not served by any registry): Status (37), the
// answer to one command or to the SyncHdr (CmdRef 0).
package com.ibm.syncml.core;

import java.util.Vector;

public class SmlStatus extends SmlCmd {

    public SmlStatus(PCData cmdID, PCData msgRef, PCData cmdRef, PCData cmd, PCData data) {
        super((short) 37, cmdID, null);
        this.msgRef = msgRef;
        this.cmdRef = cmdRef;
        this.cmd = cmd;
        this.data = data;
        this.targetRefs = new Vector();
        this.sourceRefs = new Vector();
    }

    public PCData getMsgRef() {
        return msgRef;
    }

    public PCData getCmdRef() {
        return cmdRef;
    }

    /** The name of the command this status answers. */
    public PCData getCmd() {
        return cmd;
    }

    public PCData getData() {
        return data;
    }

    public void setData(PCData data) {
        this.data = data;
    }

    public SmlChal getChal() {
        return chal;
    }

    public void setChal(SmlChal chal) {
        this.chal = chal;
    }

    public Vector getTargetRefList() {
        return targetRefs;
    }

    public void setTargetRefList(Vector refs) {
        targetRefs = refs;
    }

    public Vector getSourceRefList() {
        return sourceRefs;
    }

    public void setSourceRefList(Vector refs) {
        sourceRefs = refs;
    }
}
