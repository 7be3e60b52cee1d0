// Replacement for the SyncML toolkit's SmlCred (not served by any registry): Cred, credentials
// in Data described by Meta (type and format).
package com.ibm.syncml.core;

public class SmlCred {

    private PCData meta;
    private final PCData data;

    public SmlCred(PCData data) {
        this.data = data;
    }

    public PCData getMeta() {
        return meta;
    }

    public void setMeta(PCData meta) {
        this.meta = meta;
    }

    public PCData getData() {
        return data;
    }
}
