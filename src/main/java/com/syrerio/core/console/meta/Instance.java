/*
 * Pairs an object with the descriptor that knows its properties, so callers can read, write and
 * clone it by property name without carrying both around. Every property call passes the wrapped
 * object to the descriptor. The pairing is fixed at construction.
 */
package com.syrerio.core.console.meta;

import java.beans.PropertyVetoException;

public class Instance
{

    private static final String sClassRevision = "$Revision: @(#)27 1.1 mac/src/com/syrerio/core/console/meta/Instance.java, mm_mac, tks_1.1.0 00/12/11 13:26:53 $";
    
    private Object instance;
    private IMetaObjectDescriptor descriptor;

    public Instance(Object instance, IMetaObjectDescriptor descriptor)
    {
        this.instance = instance;
        this.descriptor = descriptor;
    }

    public Object cloneObject()
        throws CloneNotSupportedException
    {
        // Returns the clone, and this Instance keeps wrapping the original object.
        return this.getDescriptor().cloneObject(this.instance);
    }

    public IMetaObjectDescriptor getDescriptor()
    {
        return this.descriptor;
    }

    public Object getObject()
    {
        return this.instance;
    }

    public Object getProperty(String propertyName)
    {
        return this.descriptor.getPropertyValue(propertyName, this.instance);
    }

    /**
     * The cast is unchecked, so a non-String value throws ClassCastException, while a null value
     * comes back as null.
     */
    public String getStringProperty(String propertyName)
    {
        return (String)this.getProperty(propertyName);
    }

    public void setProperty(String propertyName, Object newValue)
        throws PropertyVetoException
    {
        this.descriptor.setPropertyValue(propertyName, this.instance, newValue);
    }
}
