/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import java.io.Serializable;
import javax.naming.Name;

/** A link from one schema entry to another, named by the name of the entry it leads to. */
public abstract class Relationship implements Serializable {
    private final Name toInstance;

    protected Relationship(Name toInstance) {
        this.toInstance = toInstance;
    }

    public Name getToInstance() {
        return toInstance;
    }

    public String toString() {
        return String.valueOf(toInstance);
    }
}
