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
        private QName qType;
        private int minOccurs;
        private int maxOccurs;
        private boolean nillable;

        public ClassDescriptor(QName qType, int minOccurs, int maxOccurs, boolean nillable) {
            this.qType = qType;
            this.minOccurs = minOccurs;
            this.maxOccurs = maxOccurs;
            this.nillable = nillable;
        }

        public QName getQType() { return qType; }

        public int getMinOccurs() { return minOccurs; }

        public int getMaxOccurs() { return maxOccurs; }

        public boolean isNillable() { return nillable; }
    }

    /** The member names of a structured type with the Java class of each. */
    public static class PartsDescriptor {
        private QName[] names;
        private Class[] types;

        public PartsDescriptor(QName[] names, Class[] types) {
            if (names.length != types.length)
                throw new IllegalArgumentException("names and types differ in length");
            this.names = names;
            this.types = types;
        }

        public QName[] getNames() { return names; }

        public Class[] getTypes() { return types; }
    }
}
