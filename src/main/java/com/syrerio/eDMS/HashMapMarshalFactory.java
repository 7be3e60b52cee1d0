/*
 * Lets the web-service marshalling layer handle java.util.HashMap and arrays of it. canDescribe,
 * getQType and getParts describe a HashMap as a type with one part named entries, an array of
 * HashMapEntry, and getMarshaller hands out a HashMapMarshaller for the HashMap's qualified name.
 * getClassForQName maps the HashMap and HashMapEntry names back to their classes. Classes are
 * loaded through loadClass on first use and cached in the static fields, so later lookups reuse
 * the same Class objects.
 */
package com.syrerio.eDMS;

import com.ibm.pvcws.proxy.wsj2me.ClassDescriberMarshalFactory;
import com.ibm.pvcws.proxy.wsj2me.DefaultMarshalFactory;
import com.ibm.pvcws.proxy.wsj2me.Marshal;
import com.ibm.pvcws.wsdlgleaner.CustomClassDescriber;

import javax.xml.namespace.QName;

public class HashMapMarshalFactory implements ClassDescriberMarshalFactory {

    public static final String copyright =
        "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * Qualified name built from the HashMap class name; getMarshaller and getClassForQName compare
     * incoming names against it with equals.
     */
    QName hmMarshalQType =
        DefaultMarshalFactory.defaultGetClassQName(
            (hashMapClass == null
                ? (hashMapClass = loadClass("java.util.HashMap"))
                : hashMapClass).getName());
    QName hmEntryQType =
        DefaultMarshalFactory.defaultGetClassQName(
            (hashMapEntryClass == null
                ? (hashMapEntryClass =
                    loadClass("com.syrerio.eDMS.util.HashMapEntry"))
                : hashMapEntryClass).getName());

    /**
     * Descriptor getQType returns for a single HashMap; it differs from arrayCd only in the third
     * argument, 1 here and Integer.MAX_VALUE there.
     */
    static CustomClassDescriber.ClassDescriptor cd =
        new CustomClassDescriber.ClassDescriptor(
            DefaultMarshalFactory.defaultGetClassQName(
                (HashMapMarshalFactory.hashMapClass == null
                    ? (HashMapMarshalFactory.hashMapClass = loadClass("java.util.HashMap"))
                    : HashMapMarshalFactory.hashMapClass).getName()),
            0,
            1,
            true);
    static CustomClassDescriber.ClassDescriptor arrayCd =
        new CustomClassDescriber.ClassDescriptor(
            DefaultMarshalFactory.defaultGetClassQName(
                (HashMapMarshalFactory.hashMapClass == null
                    ? (HashMapMarshalFactory.hashMapClass = loadClass("java.util.HashMap"))
                    : HashMapMarshalFactory.hashMapClass).getName()),
            0,
            Integer.MAX_VALUE,
            true);
    /**
     * Single part named entries, typed as HashMapEntry[]; getParts returns it for HashMap and
     * HashMap[] alike, matching the one member HashMapMarshaller reads and writes.
     */
    static CustomClassDescriber.PartsDescriptor parts =
        new CustomClassDescriber.PartsDescriptor(
            new QName[] { new QName("entries")},
            new Class[] {
                (HashMapMarshalFactory.hashMapEntryArrayClass == null
                    ? (HashMapMarshalFactory.hashMapEntryArrayClass =
                        loadClass("[Lcom.syrerio.eDMS.util.HashMapEntry;"))
                    : HashMapMarshalFactory.hashMapEntryArrayClass)});
    /**
     * Declared after the static initializers that fill them, but with no initializer of its own,
     * so the classes those descriptors loaded stay cached rather than being reset to null.
     */
    static Class hashMapClass, hashMapEntryClass, hashMapEntryArrayClass;

    public Marshal getMarshaller(QName qType) {

        if (qType.equals(hmMarshalQType))
            return new HashMapMarshaller();

        return null;

    }

    public boolean canDescribe(Class cls) {

        // An array is judged by its component type, so HashMap[] is accepted too, while
        // HashMap[][] reduces to HashMap[] and is rejected.
        if (cls.isArray())
            cls = cls.getComponentType();

        return cls.equals(
            hashMapClass == null
                ? (hashMapClass = loadClass("java.util.HashMap"))
                : hashMapClass);

    }

    public CustomClassDescriber.ClassDescriptor getQType(Class cls) {

        boolean isArray = false;

        if (cls.isArray()) {
            cls = cls.getComponentType();
            isArray = true;
        }

        if (cls.equals(
            hashMapClass == null
                ? (hashMapClass = loadClass("java.util.HashMap"))
                : hashMapClass)) {
            // For example, HashMap[] gets arrayCd and HashMap gets cd; any other class yields
            // null.
            return isArray ? arrayCd : cd;
        }

        return null;

    }

    public CustomClassDescriber.PartsDescriptor getParts(Class cls) {

        if (cls.isArray())
            cls = cls.getComponentType();

        if (cls.equals(
            hashMapClass == null
                ? (hashMapClass = loadClass("java.util.HashMap"))
                : hashMapClass))
            return parts;

        return null;

    }

    public Class getClassForQName(ClassLoader cl, QName qName) {
        if (qName.equals(hmMarshalQType))
            return hashMapClass == null
                ? (hashMapClass = loadClass("java.util.HashMap"))
                : hashMapClass;
        if (qName.equals(hmEntryQType))
            return hashMapEntryClass == null
                ? (hashMapEntryClass =
                    loadClass("com.syrerio.eDMS.util.HashMapEntry"))
                : hashMapEntryClass;

        return null;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an error, so a missing class can surface from a
            // field initializer, which cannot declare a throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
