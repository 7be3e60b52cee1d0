/*
 * Keeps KeyAttribute objects in a Hashtable keyed by each attribute's own key, so a second put
 * with the same key replaces the first and returns the replaced entry.
 */
package com.syrerio.dms.dmserver;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The data structure that represents a list collection of item attributes.
 */
class ItemAttributes
   implements Cloneable, Serializable
{
  public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * Hashtable rejects null keys and values, so a put whose attribute key is null throws
     * NullPointerException.
     */
    private Hashtable attrs = new Hashtable();

    KeyAttribute get(String attrKey)
    {
        return (KeyAttribute)attrs.get(attrKey);
    }

    Enumeration getAll()
    {
        // Enumeration order follows Hashtable iteration, not insertion order.
        return attrs.elements();
    }

    Enumeration getAllKeys()
    {
        return attrs.keys();
    }

    KeyAttribute put(KeyAttribute attr)
    {
        String attrKey = attr.getKey();
        return (KeyAttribute)attrs.put(attrKey, attr);
    }

    KeyAttribute put(String attrKey, String val, int line)
    {
        // Builds the KeyAttribute and stores it through put(KeyAttribute), so both overloads share
        // the same replace rule.
        return put(new KeyAttribute(attrKey, val, line));
    }

    KeyAttribute remove(String attrKey)
    {
        return (KeyAttribute)attrs.remove(attrKey);
    }

    boolean containsKey(String attrKey)
    {
        return attrs.containsKey(attrKey);
    }

    int size()
    {
        return attrs.size();
    }

    public String toString()
    {
        return "ItemAttributes - "+attrs.toString();
    }

}//class ItemAttributes
