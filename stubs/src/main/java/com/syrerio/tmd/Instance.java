/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import java.io.Serializable;

/** An object of the directory: an entry of an object class. Bound, it gives the new entry its objectClass. */
public class Instance implements Serializable {
    private final String objClassName;

    public Instance(String objClassName) {
        this.objClassName = objClassName;
    }

    public String getObjClassName() {
        return objClassName;
    }

    public String toString() {
        return "Instance[" + objClassName + "]";
    }
}
