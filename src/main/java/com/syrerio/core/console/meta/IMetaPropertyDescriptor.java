/*
 * Describes one property: its name, value class, default value and editor, plus checking,
 * converting and cloning values for it. A value that cannot be converted is reported as
 * ValueNotConvertableException.
 */
package com.syrerio.core.console.meta;

import java.beans.PropertyEditor;

public interface IMetaPropertyDescriptor
    extends IMetaDisplayable
{

    public boolean canConvertValue(Class valueClass);

    public Object cloneValue(Object value) throws CloneNotSupportedException;

    public Object convertValue(Object value)
        throws ValueNotConvertableException;

    public Object createDefaultValue();

    public String getName();

    public PropertyEditor getPropertyEditor() throws EditorNotFoundException;

    public Class getValueClass();
}
