package com.syrerio.snmp;

import com.syrerio.snmp.data.OID;

import java.io.Serializable;

/**
 * A variable binding: an OID and its value.
 */
public class SnmpVarBind implements Serializable {

    public OID oid;
    public Serializable variable;
    /** BER lengths of the OID and the value, worked out by SnmpAsn1 when 0. */
    public int oidBERlength;
    public int varBERlength;

    public SnmpVarBind(OID oid, Serializable variable) {
        this.oid = oid;
        this.variable = variable;
    }

    public OID getOID() {
        return oid;
    }

    /**
     * Returns the same OID as getOID.
     */
    public OID get_oid() {
        return oid;
    }

    public Serializable getVar() {
        return variable;
    }

    /**
     * Uses the toString of the OID and the value; a null value prints as "null".
     */
    public String toString() {
        return oid + " = " + variable;
    }
}
