package com.syrerio.core.console.common.gui.editors;

import java.beans.PropertyEditor;

/** A <code>PropertyEditor</code> that can be copied. */
public interface ICopyablePropertyEditor extends PropertyEditor
{
    /** Creates and returns a property editor instance of the same
      * type as this object. An implementation of this method should
      * never return null.
      *
      * @return new property editor instance */
    ICopyablePropertyEditor copy();
}
