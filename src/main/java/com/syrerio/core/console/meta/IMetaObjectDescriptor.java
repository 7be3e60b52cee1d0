/*
 * Describes an object type as a set of properties and uses them to create, clone, read and write
 * objects of that type. A property value is reached either by descriptor index or by property
 * name, and a write may be refused with PropertyVetoException. Listeners follow the java.beans
 * pattern: they are registered either for all properties or for one named property, and each add
 * method has a matching remove.
 */
package com.syrerio.core.console.meta;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

public interface IMetaObjectDescriptor
    extends IMetaPropertySetDescriptor
{
    public abstract void addPropertyChangeListener(PropertyChangeListener listener);

    public abstract void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    public abstract void addVetoableChangeListener(VetoableChangeListener listener);

    public abstract void addVetoableChangeListener(String propertyName, VetoableChangeListener listener);

    /**
     * Instance.cloneObject passes its wrapped object here.
     */
    public abstract Object cloneObject(Object oldObject) throws CloneNotSupportedException;

    public abstract Object createDefaultObject();

    public abstract Object getPropertyValue(int descriptorIndex, Object object);

    /**
     * Instance and MetaObjectEditPanel read property values through this name-based form.
     */
    public abstract Object getPropertyValue(String propertyName,
            Object object);

    public abstract void removePropertyChangeListener(PropertyChangeListener listener);

    public abstract void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

    public abstract void removeVetoableChangeListener(VetoableChangeListener listener);

    public abstract void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener);

    public abstract void setPropertyValue(int descriptorIndex,
            Object object, Object newValue)
            throws PropertyVetoException;

    public abstract void setPropertyValue(String propertyName, Object object, Object newValue)
            throws PropertyVetoException;
}
