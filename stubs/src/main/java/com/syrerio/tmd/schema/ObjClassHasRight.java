/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd.schema;

import com.syrerio.tmd.Relationship;
import javax.naming.Name;

/**
 * A right of an object class, named as access conditions hold it, with the rights it implies.
 * Access type OBJECT: a right on the entries of the class; REFERENT: on the entries they refer to.
 */
public class ObjClassHasRight extends Relationship {
    public static final int OBJECT = 0;
    public static final int REFERENT = 1;
    private final int accessType;
    private final Name[] impliedRights;

    public ObjClassHasRight(Name right, int accessType) {
        this(right, accessType, null);
    }

    public ObjClassHasRight(Name right, int accessType, Name[] impliedRights) {
        super(right);
        this.accessType = accessType;
        this.impliedRights = impliedRights == null ? new Name[0] : impliedRights;
    }

    public int getAccessType() {
        return accessType;
    }

    public Name[] getImpliedRights() {
        return impliedRights.clone();
    }
}
