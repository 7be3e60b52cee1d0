// Replacement for the part descriptor of the mobile web-services runtime (not served by any
// public registry).
package com.ibm.pvcws.wsdlgleaner;

import javax.xml.namespace.QName;

/**
 * One member (part) of a structured XML type: its element name, its XML type and how often it
 * occurs.
 */
public class QPart {

    public QPart(QName name, Object type, int minOccurs, int maxOccurs, boolean nillable, boolean qualified) {
    }
}
