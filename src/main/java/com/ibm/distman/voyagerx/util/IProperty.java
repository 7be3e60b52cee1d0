/*
 * Declares a keyed store that can hold several values per key, with operations to add, replace,
 * look up, list and remove entries.
 */
package com.ibm.distman.voyagerx.util;

import java.util.Vector;

public interface IProperty
{
    public void addProperty(Object key, Object value);
    public Vector getProperties(Object key);
    public Object getProperty(Object key);
    public Vector getPropertyPairs();
    public void putProperty(Object key, Object value);
    public void removeProperty(Object key);
    public void removeProperty(Object key, Object value);
}
