// Replacement for the marshaller-factory interface of the mobile web-services runtime (not
// served by any public registry); the members are those the tree implements.
package com.ibm.pvcws.proxy.wsj2me;

import com.ibm.pvcws.wsdlgleaner.CustomClassDescriber;

import javax.xml.namespace.QName;

/**
 * Supplies marshallers and XML type descriptions for Java classes the runtime does not know.
 */
public interface ClassDescriberMarshalFactory {
    /** The marshaller for an XML type, or null if this factory does not handle it. */
    Marshal getMarshaller(QName qType);

    boolean canDescribe(Class cls);

    CustomClassDescriber.ClassDescriptor getQType(Class cls);

    CustomClassDescriber.PartsDescriptor getParts(Class cls);

    /** The Java class of an XML type, or null if this factory does not handle it. */
    Class getClassForQName(ClassLoader cl, QName qName);
}
