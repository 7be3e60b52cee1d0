/*
 * Converts between a HashMap and its wire form, a single member that is an array of HashMapEntry
 * key/value pairs. Reading builds the map in place: newHandle makes an empty map, setMember fills
 * it and newInstance hands that same map back; writing goes through getMember.
 */
package com.syrerio.eDMS;

import com.ibm.pvcws.proxy.wsj2me.ComplexMarshal;
import com.ibm.pvcws.proxy.wsj2me.DefaultMarshalFactory;
import com.ibm.pvcws.wsdlgleaner.QPart;
import com.syrerio.eDMS.util.HashMapEntry;

import java.util.HashMap;
import java.util.Vector;

import javax.xml.namespace.QName;

public class HashMapMarshaller implements ComplexMarshal {

    public static final String copyright =
        "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    public Object newArray(int sz) {
       return new HashMap[sz];
    }

    public Object newArray(Vector list) {
        return list.toArray(new HashMap[0]);
    }

    public Object newHandle() {
        return new HashMap();
    }

    public Object newInstance(Object obj) {
        return obj;
    }

    public void setMember(Object set, int memberId, Object member) {

        if (member == null) {
            return;
        }
        
    	// Entries are put in array order, so a repeated key keeps the value of its last entry; an
    	// empty array leaves the map unchanged.
    	HashMapEntry[] entries = (HashMapEntry[]) member;

        for (int j=0; j<entries.length; j++) {
            ((HashMap)set).put(entries[j].key, entries[j].value);
        }
    }

    public Object getMember(Object set, int memberId) {

        HashMap m = (HashMap)set;

        Vector v = new Vector();
        // Keys and values must be Strings or the casts below throw ClassCastException; for example
        // {a=x} becomes one entry with key a and value x.
        Object[] oKeys =(Object[]) m.keySet().toArray();

        for (int j=0; j<oKeys.length; j++) {
            HashMapEntry hme = new HashMapEntry();
            hme.key = (String)oKeys[j];
            hme.value= (String)m.get(hme.key);
            v.add(hme);
        }

        Object o = v.toArray(new HashMapEntry[0]);
        return o;
    }

    public int getMemberCount() { return 1; }

    public QPart getPart(int memberId) {
        // memberId is ignored because getMemberCount reports a single member; the part mirrors the
        // entries part that HashMapMarshalFactory declares.
        return   new QPart(
                    new QName("entries"),
                    DefaultMarshalFactory.defaultGetClassQName(
                        (hashMapEntryClass==null?
                            (hashMapEntryClass=loadClass("com.syrerio.eDMS.util.HashMapEntry")):
                            hashMapEntryClass).getName()),
                    0,
                    Integer.MAX_VALUE,
                    true,
                    true);
    }
    static Class hashMapEntryClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
