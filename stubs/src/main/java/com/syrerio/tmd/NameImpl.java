/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;

/** A directory name: components separated by "/" ("system/services/orb"); "" and "/" are the root. */
public class NameImpl extends CompositeName {
    public NameImpl(String name) throws InvalidNameException {
        super(name);
    }
}
