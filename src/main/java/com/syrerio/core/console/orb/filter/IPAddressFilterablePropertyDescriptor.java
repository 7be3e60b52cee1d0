/*
 * Describes the IP address filter property, which holds a String value and supports only equality.
 * Its label is read from the ORB filter resource bundle, with the property name as fallback.
 */
package com.syrerio.core.console.orb.filter;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.AbstractMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.DefaultMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class IPAddressFilterablePropertyDescriptor extends AbstractMetaFilterablePropertyDescriptor implements IMetaFilterablePropertyDescriptor
{
    /**
     * AttributesEvaluator treats this name like the hostname property, resolving the value and
     * storing the address under the same attribute key.
     */
    final public static String NAME = "IPAddress";

    private String fDisplayName;
    private static final String sClassRevision = "$Revision: @(#)25 1.1 mac/src/com/syrerio/core/console/orb/filter/IPAddressFilterablePropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 16:36:50 $";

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
        // On the first call the String class is looked up and kept in the static field; later
        // calls return the cached Class.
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
            // Converting the checked exception lets getValueClass declare no throws clause.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    static Class stringClass;

    public IPAddressFilterablePropertyDescriptor()
    {
        ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.filter.OrbFilterResourceBundle");

        try
        {
            fDisplayName = bundle.getString(NAME);
        }
        catch (MissingResourceException e)
        {
            // If the bundle lacks the key, the untranslated name is used as the label.
            fDisplayName = NAME;
        }

        // Registering only equals means the default operator lookup by the same constant always
        // finds a registered operator.
        addFilterOperator(new DefaultMetaFilterOperator(IConstants.EQUALS_OPERATOR));
    }
}
