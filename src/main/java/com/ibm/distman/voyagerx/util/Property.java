/*
 * Stores any number of values per key in a Hashtable that maps each key to a Vector of
 * PropertyPair entries in insertion order. addProperty appends to a key's list, and putProperty
 * replaces the list with a single entry. The getters copy values or key/value arrays into new
 * Vectors and return null instead of an empty Vector. of asks the facets library for the IProperty
 * facet of an object.
 */
package com.ibm.distman.voyagerx.util;

import com.objectspace.lib.facets.IFacets;
import com.objectspace.voyager.Facets;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Property implements IProperty
{
    private static final String sClassRevision =
        "$Revision: @(#)24 1.1 orb/src/com/ibm/distman/voyagerx/util/Property.java, mm_orb, tks_1.1.0 00/12/11 20:54:53 $" ;

    /**
     * Each key's Vector holds PropertyPair objects whose key field is that same key; a Vector can
     * become empty after removeProperty(key, value).
     */
    Hashtable ht = new Hashtable();

    public static String IBM_Copyright()
    {
        return "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    }

    public void addProperty(Object key, Object value)
    {
        // The first add for a key creates its list, and later adds with the same key, including
        // duplicate values, append to it.
        Vector v = (Vector) ht.get(key);
        if (v == null)
        {
            v = new Vector();
            ht.put(key, v);
        }
        v.addElement(new PropertyPair(key, value));
    }

    static Class iPropertyClass;
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public Vector getProperties(Object key)
    {
        Vector v1 = null;
        Vector v = (Vector) ht.get(key);
        if (v != null)
        {
            for (Enumeration e = v.elements(); e.hasMoreElements(); )
            {
                PropertyPair pp = (PropertyPair) e.nextElement();
                // The result Vector is created lazily, so both an absent key and a key whose list
                // is empty return null.
                if (v1 == null)
                    v1 = new Vector();
                v1.addElement(pp.value);
            }
            return v1;
        }
        else
        {
            return v1;
        }
    }

    public Object getProperty(Object key)
    {
        Vector v = (Vector) ht.get(key);
        if (v == null || v.size() == 0)
        {
            return null;
        }
        else
        {
            // Returns the first stored entry for the key, which is the earliest addProperty entry
            // or the one left by the last putProperty.
            return v.elementAt(0);
        }
    }

    public Vector getPropertyPairs()
    {
        Vector v1 = null;

        // Pairs come out grouped by key, in the Hashtable's unspecified key order, and in
        // insertion order within each key; the result is null when no pairs are stored.
        for (Enumeration e1 = ht.keys(); e1.hasMoreElements(); )
        {
            Object key = e1.nextElement();
            Vector v = (Vector) ht.get(key);
            if (v != null)
            {
                for (Enumeration e = v.elements(); e.hasMoreElements(); )
                {
                    PropertyPair pp = (PropertyPair) e.nextElement();
                    Object oo[] = new Object[] { pp.key, pp.value };
                    if (v1 == null)
                        v1 = new Vector();
                    v1.addElement(oo);
                }
            }
        }

        return v1;
    }

    public static IProperty of(Object target)
    {
        IFacets f = Facets.of(target);
        // The first lookup's result is printed to standard output before the facet is requested.
        System.out.println("f = " + f);

        // The IProperty class is resolved on first use and cached in iPropertyClass.
        return (IProperty) Facets.of(target,
            iPropertyClass != null ? iPropertyClass :
                (iPropertyClass = classForName("com.ibm.distman.voyagerx.util.IProperty")));
    }

    public void putProperty(Object key, Object value)
    {
        Vector v = new Vector();
        v.addElement(new PropertyPair(key, value));
        // Replaces every existing entry for the key with a single new one.
        ht.put(key, v);
    }

    public void removeProperty(Object key)
    {
        // Drops the key together with all its values; an absent key is ignored.
        ht.remove(key);
    }

    public void removeProperty(Object key, Object value)
    {
        Vector v = (Vector) ht.get(key);
        if (v == null) return;

        for (Enumeration e = v.elements(); e.hasMoreElements(); )
        {
            PropertyPair pp = (PropertyPair) e.nextElement();
            // Matching uses reference identity, not equals, for both key and value, so an equal
            // but distinct object is not removed.
            if (key == pp.key && value == pp.value)
                v.removeElement(pp);
        }
    }
}
