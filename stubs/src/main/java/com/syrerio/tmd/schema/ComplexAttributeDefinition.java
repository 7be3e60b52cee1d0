/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd.schema;

/** An attribute made of named sub-attributes. */
public class ComplexAttributeDefinition extends AttributeDefinition {
    private final SubAttribute[] subAttributes;

    public ComplexAttributeDefinition(SchemaName schemaName, String syntax, boolean multivalued, SubAttribute[] subAttributes) {
        super(schemaName, syntax, multivalued, false);
        this.subAttributes = subAttributes;
    }

    public SubAttribute[] getSubAttributes() {
        return subAttributes;
    }

    /** One part of a complex attribute: the attribute definition's name, and whether a value needs it. */
    public static class SubAttribute implements java.io.Serializable {
        private final String name;
        private final boolean required;

        public SubAttribute(String name, boolean required) {
            this.name = name;
            this.required = required;
        }

        public String getName() {
            return name;
        }

        public boolean isRequired() {
            return required;
        }
    }
}
