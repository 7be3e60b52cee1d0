/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd.schema;

import com.syrerio.tmd.Instance;

/** An entry of the schema: an object class, attribute, syntax or right definition. */
public abstract class SchemaInstance extends Instance {
    private final SchemaName schemaName;

    protected SchemaInstance(String objClassName, SchemaName schemaName) {
        super(objClassName);
        this.schemaName = schemaName;
    }

    public SchemaName getSchemaName() {
        return schemaName;
    }

    public String toString() {
        return getObjClassName() + "[" + schemaName + "]";
    }
}
