/*
 * Describes the namespace filter property, a String value compared only with equals. Its default
 * value is the wildcard, and it is edited through a NamespacesPropertyEditor that lists the known
 * namespace names with the wildcard as an extra choice.
 */
package com.syrerio.core.console.orb.filter;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.AbstractMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.DefaultMetaFilterOperator;
import com.syrerio.core.console.meta.EditorNotFoundException;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;

import java.beans.PropertyEditor;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class NamespacesFilterablePropertyDescriptor extends AbstractMetaFilterablePropertyDescriptor implements IMetaFilterablePropertyDescriptor
{
    /**
     * AttributesEvaluator routes conditions with this name to a namespace lookup instead of
     * storing an attribute.
     */
    final public static String NAME = "namespace";
    private String fDisplayName;

    private static final String sClassRevision = "$Revision: @(#)26 1.1 mac/src/com/syrerio/core/console/orb/filter/NamespacesFilterablePropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 16:37:03 $";

    public Object createDefaultValue()
    {
        // The wildcard default is rejected by AttributesEvaluator, which returns false for any
        // value containing it, so leaving the default makes that condition unmatched.
        return IConstants.ANY;
    }

    public PropertyEditor getPropertyEditor() throws EditorNotFoundException
    {
        // A new editor is built on each call, so the namespace list is reread from the info
        // service every time.
        return new NamespacesPropertyEditor(IConstants.ANY);
    }

    public IMetaFilterOperator getDefaultFilterOperator()
    {
        return getFilterOperator(IConstants.EQUALS_OPERATOR);
    }

    public String getDisplayDescription()
    {
        return null;
    }

    public String getDisplayName()
    {
        return fDisplayName;
    }

    public String getName()
    {
        return NAME;
    }

    public Class getValueClass()
    {
        // The String class is cached in the static field after the first lookup.
        return stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"));
    }

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    static Class stringClass;

    public NamespacesFilterablePropertyDescriptor()
    {
        ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.filter.OrbFilterResourceBundle");
        try
        {
            fDisplayName = bundle.getString(NAME);
        }
        catch (MissingResourceException e)
        {
            // Without a bundle entry the label is the property name itself.
            fDisplayName = NAME;
        }
        // Equals is the only operator offered, matching the default operator returned above.
        addFilterOperator(new DefaultMetaFilterOperator(IConstants.EQUALS_OPERATOR));
    }
}
