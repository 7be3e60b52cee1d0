/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd.schema;

import com.syrerio.tmd.Relationship;
import javax.naming.Name;

/** An attribute of an object class, named by its attribute definition; required for mustContainAttribute. */
public class ObjClassHasAttribute extends Relationship {
    private final boolean required;

    public ObjClassHasAttribute(Name attributeDefinition, boolean required) {
        super(attributeDefinition);
        this.required = required;
    }

    public String toString() {
        return super.toString() + (required ? " (required)" : "");
    }
}
