/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd.schema;

/**
 * An attribute (ATTRDEFINITION entry): the name of its syntax and whether it holds several values
 * (hidden attributes are not told apart).
 */
public class AttributeDefinition extends SchemaInstance {
    private final String syntax;
    private final boolean multivalued;

    public AttributeDefinition(SchemaName schemaName, String syntax, boolean multivalued, boolean hidden) {
        super("ATTRDEFINITION", schemaName);
        this.syntax = syntax;
        this.multivalued = multivalued;
    }

    public String getSyntax() {
        return syntax;
    }

    public boolean isMultivalued() {
        return multivalued;
    }
}
