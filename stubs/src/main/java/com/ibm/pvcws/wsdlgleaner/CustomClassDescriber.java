// Replacement for the class describer of the mobile web-services runtime (not served by any
// public registry); only the two descriptor types the tree builds.
package com.ibm.pvcws.wsdlgleaner;

import javax.xml.namespace.QName;

/**
 * Descriptions of Java classes as XML types.
 */
public class CustomClassDescriber {

    /** The XML type of a class and how often it occurs. */
    public static class ClassDescriptor {
        public ClassDescriptor(QName qType, int minOccurs, int maxOccurs, boolean nillable) {
        }
    }

    /** The member names of a structured type with the Java class of each. */
    public static class PartsDescriptor {
        public PartsDescriptor(QName[] names, Class[] types) {
            if (names.length != types.length)
                throw new IllegalArgumentException("names and types differ in length");
        }
    }
}
