// Replacement for the complex-type marshaller of the mobile web-services runtime (not served by
// any public registry); the members are those the tree implements.
package com.ibm.pvcws.proxy.wsj2me;

import com.ibm.pvcws.wsdlgleaner.QPart;

import java.util.Vector;

/**
 * Marshals a Java type as a structure of numbered members (parts).
 */
public interface ComplexMarshal extends Marshal {
    Object newArray(int size);

    Object newArray(Vector list);

    /** A new empty object that setMember fills. */
    Object newHandle();

    /** The finished object from a filled handle. */
    Object newInstance(Object handle);

    void setMember(Object handle, int memberId, Object member);

    Object getMember(Object obj, int memberId);

    int getMemberCount();

    QPart getPart(int memberId);
}
