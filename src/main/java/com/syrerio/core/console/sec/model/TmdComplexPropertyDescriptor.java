/*
 * Describes a property whose value is a nested set of directory attributes defined by a
 * ComplexAttributeDefinition. The constructor registers it with the base under the kind "complex"
 * and builds an AttributesDescriptorSet from the same definition, which callers read through
 * getAttributeDescriptorSet. Default values are empty BasicAttributes and the value class is
 * Attributes. Each getPropertyEditor call wraps this descriptor in a new TmdComplexPropertyEditor.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.meta.EditorNotFoundException;
import com.syrerio.tmd.schema.ComplexAttributeDefinition;

import java.beans.PropertyEditor;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;

public class TmdComplexPropertyDescriptor extends TmdPropertyDescriptor {
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Acme Systems\n"
        + "\n5698-TKS\n"
        + "\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n"
        + "\nUS Government Users Restricted Rights - Use, duplication or"
        + " disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

    private static final String sClassRevision = "$Revision: @(#)01 1.1 mac/src/com/syrerio/core/console/sec/model/TmdComplexPropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 15:08:21 $";

    static Class tmdComplexPropertyDescriptorClass;
    /**
     * Cached Class for Attributes, loaded on the first getValueClass call.
     */
    static Class attributesClass;
    /** Class name used in trace logging. */
    private static final String                className = (tmdComplexPropertyDescriptorClass == null ? (tmdComplexPropertyDescriptorClass = loadClass("com.syrerio.core.console.sec.model.TmdComplexPropertyDescriptor")) : tmdComplexPropertyDescriptorClass).getName();
    private AttributesDescriptorSet attrDescSet;

    public TmdComplexPropertyDescriptor(ComplexAttributeDefinition def) throws NamingException {
        super("complex", def);
        // Built after super from the same definition; a NamingException from either step aborts
        // construction.
        attrDescSet = new AttributesDescriptorSet(def);
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }


    /**
     * Returns a fresh empty set on each call, so no two callers share one mutable default.
     */
    public Object createDefaultValue() {
        return(new BasicAttributes());
    }

    public AttributesDescriptorSet getAttributeDescriptorSet() {
        return(attrDescSet);

    }

    /**
     * On a NamingException the failure is traced and passed to throwEditorNotFoundException. The
     * final return null is reached only if that helper returns without throwing.
     */
    public PropertyEditor getPropertyEditor() throws EditorNotFoundException { 
        try {
            return(new TmdComplexPropertyEditor(this));
        } catch(NamingException ex) {
            AbstractLoggers.trace.exception(16384L, className, "getPropertyEditor", ex);
            TmdPropertyEditor.throwEditorNotFoundException(ex);
        }
        return null;
    }
    
    public Class getValueClass() {
        // Loads the Attributes class by name on first use and reuses the cached Class afterwards.
        return(attributesClass == null ? (attributesClass = loadClass("javax.naming.directory.Attributes")) : attributesClass);
    }
}
