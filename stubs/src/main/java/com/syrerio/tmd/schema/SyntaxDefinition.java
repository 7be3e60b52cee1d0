/*
 * Replacement (stand-in) for the directory server and its client com.syrerio.tmd, which are outside
 * code and not in the tree. Only what the security engine (031) and the console call.
 */
package com.syrerio.tmd.schema;

/** A syntax (SYNTAXDEFINITION entry): the SQL type, length, precision and scale of its values. */
public class SyntaxDefinition extends SchemaInstance {
    /** The SQL types of syntaxes; getTypeID names one. */
    public enum Type {
        BINARY, CHAR, DATE, DOUBLE, INTEGER, LONGVARBINARY, LONGVARCHAR, TIME, TIMESTAMP, VARBINARY, VARCHAR, UNKNOWN;

        public String getTypeID() {
            return name();
        }
    }

    private final Type sqlType;
    private final int sqlLength;
    private final int sqlPrecision;
    private final int sqlScale;
    private final SyntaxDefinition base;

    /** base: the syntax this one is derived from, or null. */
    public SyntaxDefinition(SchemaName schemaName, Type sqlType, int sqlLength, int sqlPrecision, int sqlScale, SyntaxDefinition base) {
        super("SYNTAXDEFINITION", schemaName);
        this.sqlType = sqlType;
        this.sqlLength = sqlLength;
        this.sqlPrecision = sqlPrecision;
        this.sqlScale = sqlScale;
        this.base = base;
    }

    public Type getSqlType() {
        return sqlType;
    }

    public int getSqlPrecision() {
        return sqlPrecision;
    }

    public int getSqlScale() {
        return sqlScale;
    }

    public String toString() {
        return super.toString() + sqlType + "(" + sqlLength + ")";
    }
}
