/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd.schema;

/** Object factory of the schema's syntax definitions (SYNTAXDEFINITION entries). */
public class SyntaxDefinitionObjectFactory extends SchemaInstanceObjectFactory {
    public SyntaxDefinitionObjectFactory() {
        super("SYNTAXDEFINITION");
    }
}
