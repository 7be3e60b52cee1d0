// Replacement for the SyncML toolkit's SmlHeader (not served by any registry): SyncHdr.
package com.ibm.syncml.core;

public class SmlHeader {

    final PCData verDTD;
    final PCData verProto;
    final PCData sessionID;
    final PCData msgID;
    final SmlTargetSource target;
    final SmlTargetSource source;
    PCData respURI;
    SmlFlag noResp;
    SmlCred cred;
    PCData meta;

    public SmlHeader(PCData verDTD, PCData verProto, PCData sessionID, PCData msgID,
            SmlTargetSource target, SmlTargetSource source) {
        this.verDTD = verDTD;
        this.verProto = verProto;
        this.sessionID = sessionID;
        this.msgID = msgID;
        this.target = target;
        this.source = source;
    }

    /** 2 for a DM 1.2 header, else 1 (DM 1.1). */
    public int getVersion() {
        String proto = (verProto == null) ? null : verProto.getContentAsString();
        String dtd = (verDTD == null) ? null : verDTD.getContentAsString();
        if ((proto != null && proto.trim().endsWith("1.2")) || (dtd != null && dtd.trim().equals("1.2"))) {
            return 2;
        }
        return 1;
    }

    public PCData getMsgID() {
        return msgID;
    }

    public PCData getSessionID() {
        return sessionID;
    }

    public SmlTargetSource getTarget() {
        return target;
    }

    public SmlTargetSource getSource() {
        return source;
    }

    public PCData getRespURI() {
        return respURI;
    }

    public void setRespURI(PCData respURI) {
        this.respURI = respURI;
    }

    public SmlCred getCred() {
        return cred;
    }

    public void setCred(SmlCred cred) {
        this.cred = cred;
    }

    public PCData getMeta() {
        return meta;
    }
}
