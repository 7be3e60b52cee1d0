/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd.schema;

/** A right (RIGHTDEFINITION entry), named as access conditions hold it. */
public class TmdRightDefinition extends SchemaInstance {
    public TmdRightDefinition(SchemaName schemaName) {
        super("RIGHTDEFINITION", schemaName);
    }
}
