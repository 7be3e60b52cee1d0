/*
 * Describes the hostname filter property: a String-valued property that offers only the equals
 * operator and takes its display name from the ORB filter resource bundle.
 */
package com.syrerio.core.console.orb.filter;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.AbstractMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.DefaultMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class HostnameFilterablePropertyDescriptor extends AbstractMetaFilterablePropertyDescriptor implements IMetaFilterablePropertyDescriptor
{
    /**
     * AttributesEvaluator compares leaf property names against this value to send hostname
     * conditions through address resolution.
     */
    final public static String NAME = "hostname";

    private String fDisplayName;
    private static final String sClassRevision = "$Revision: @(#)23 1.1 mac/src/com/syrerio/core/console/orb/filter/HostnameFilterablePropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 16:36:24 $";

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
        // The String class is resolved on first use through classForName and then cached in the
        // static field for later calls.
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
            // The checked lookup failure is rethrown as an unchecked error, so callers of
            // getValueClass need not handle it.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    static Class stringClass;

    public HostnameFilterablePropertyDescriptor()
    {
        ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.filter.OrbFilterResourceBundle");
        try
        {
            fDisplayName = bundle.getString(NAME);
        }
        catch (MissingResourceException e)
        {
            // A missing bundle entry falls back to the raw property name instead of failing
            // construction.
            fDisplayName = NAME;
        }
        // getDefaultFilterOperator looks the operator up by this same constant, so the two must
        // stay in step.
        addFilterOperator(new DefaultMetaFilterOperator(IConstants.EQUALS_OPERATOR));
    }
}
