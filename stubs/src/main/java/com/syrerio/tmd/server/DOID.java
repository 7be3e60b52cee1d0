/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd.server;

import java.io.Serializable;

/** The directory id of an entry (its "DOID" attribute), fixed when the entry is made. */
public class DOID implements Serializable {
    private final String id;

    public DOID(String id) {
        this.id = id;
    }

    public String toString() {
        return id;
    }
}
