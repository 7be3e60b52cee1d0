package com.syrerio.snmp;

import com.syrerio.snmp.data.Null;
import com.syrerio.snmp.data.OID;
import com.syrerio.snmp.data.OctetString;

import java.io.Serializable;
import java.util.Vector;

/**
 * What every SNMP message carries: the version, the community and the variable bindings.
 */
public abstract class SnmpMetaPDU implements Serializable {

    public int version;
    public OctetString communityString;
    /**
     * Holds SnmpVarBind elements in the order they are sent; Vector synchronizes each call.
     */
    public Vector varBindList = new Vector();

    /**
     * Adds a binding of the OID (dotted form) with a NULL value, as GET and GETNEXT send it.
     */
    public void addVarBind(String oid) {
        addVarBind(new OID(oid));
    }

    /**
     * Adds a binding of the OID (dotted form) with a value; a String value is sent as an OCTET STRING.
     */
    public void addVarBind(String oid, Serializable value) {
        if (value instanceof String)
            value = new OctetString(((String)value).getBytes());
        addVarBind(new SnmpVarBind(new OID(oid), value));
    }

    public void addVarBind(OID oid) {
        addVarBind(new SnmpVarBind(oid, new Null()));
    }

    public void addVarBind(SnmpVarBind varBind) {
        varBindList.addElement(varBind);
    }

    public SnmpVarBind varBindAt(int i) {
        // Throws ArrayIndexOutOfBoundsException for i outside 0 to size-1.
        return (SnmpVarBind)varBindList.elementAt(i);
    }

    public int varBindListSize() {
        return varBindList.size();
    }

    public void removeVarBindAt(int i) {
        // Later bindings shift down by one, so their indexes change.
        varBindList.removeElementAt(i);
    }
}
