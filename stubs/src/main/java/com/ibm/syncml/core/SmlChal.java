// Replacement for the SyncML toolkit's SmlChal (not served by any registry): Chal, a challenge
// whose Meta names the authentication type, format and next nonce.
package com.ibm.syncml.core;

public class SmlChal {

    private final PCData meta;

    public SmlChal(PCData meta) {
        this.meta = meta;
    }

    public PCData getMeta() {
        return meta;
    }
}
