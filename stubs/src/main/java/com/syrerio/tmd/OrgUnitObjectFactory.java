/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd;

/** Object factory of the directory's organizational units (OU entries). */
public class OrgUnitObjectFactory extends InstanceObjectFactory {
    public OrgUnitObjectFactory() {
        super("OU");
    }
}
