// Replacement for the part descriptor of the mobile web-services runtime (not served by any
// public registry).
package com.ibm.pvcws.wsdlgleaner;

import javax.xml.namespace.QName;

/**
 * One member (part) of a structured XML type: its element name, its XML type and how often it
 * occurs.
 */
public class QPart {
    private QName name;
    private Object type;
    private int minOccurs;
    private int maxOccurs;
    private boolean nillable;
    private boolean qualified;

    public QPart(QName name, Object type, int minOccurs, int maxOccurs, boolean nillable, boolean qualified) {
        this.name = name;
        this.type = type;
        this.minOccurs = minOccurs;
        this.maxOccurs = maxOccurs;
        this.nillable = nillable;
        this.qualified = qualified;
    }

    public QName getName() { return name; }

    public Object getType() { return type; }

    public int getMinOccurs() { return minOccurs; }

    public int getMaxOccurs() { return maxOccurs; }

    public boolean isNillable() { return nillable; }

    public boolean isQualified() { return qualified; }
}
