/*
 * Describes one named property, either by a value class that can be instantiated or by one fixed
 * immutable value, and supplies a property editor for it. The chosen constructor sets the mode:
 * the class-based one checks up front that the class can create an instance, and the value-based
 * one takes the value's runtime class. getPropertyEditor tries the editor class first, then a
 * copyable prototype, then the superclass. Each of the two editor setters clears the other's
 * field, so at most one of them is set at a time. The display name starts out equal to the
 * property name until setDisplayName replaces it.
 */
package com.syrerio.core.console.meta;

import com.syrerio.core.console.common.gui.editors.ICopyablePropertyEditor;

import java.beans.PropertyEditor;

public class DefaultMetaPropertyDescriptor
    extends AbstractMetaPropertyDescriptor
{

    private static final String sClassRevision = "$Revision: @(#)07 1.1 mac/src/com/syrerio/core/console/meta/DefaultMetaPropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 13:22:45 $";
    
    private String name;
    private String displayName;
    private String displayDescription;
    /**
     * Set by both constructors; in the value-based one it is the immutable value's runtime class,
     * not a declared type.
     */
    private Class valueClass;
    /**
     * At most one of this and editorPrototype is non-null after either setter runs, because each
     * setter nulls the other.
     */
    private Class editorClass;
    private ICopyablePropertyEditor editorPrototype;
    /**
     * Non-null only after the value-based constructor; createDefaultValue then returns this same
     * object every time, so all callers share it.
     */
    private Object immutableValue;

    /**
     * The instance built by newInstance is thrown away, so a class with no accessible no-argument
     * constructor fails here instead of later. A null valueClass throws NullPointerException here.
     */
    public DefaultMetaPropertyDescriptor(String name, Class valueClass)
        throws InstantiationException, IllegalAccessException
    {
        this.name = name;
        this.displayName = name;
        this.valueClass = valueClass;
        // make sure we can create a default value
        // also throws InstantiationException and IllegalAccessException
        valueClass.newInstance();
    }

    /**
     * A null immutableValue throws NullPointerException at getClass, so this mode needs a real
     * value.
     */
    public DefaultMetaPropertyDescriptor(String name, Object immutableValue)
    {
        this.name = name;
        this.displayName = name;
        this.immutableValue = immutableValue;
        this.valueClass = immutableValue.getClass();
    }

    public Object createDefaultValue()
    {
        // Null means the class-based constructor was used, so the superclass produces the default.
        if( this.immutableValue != null )
        {
            return this.immutableValue;
        }
        return super.createDefaultValue();
    }

    public String getDisplayDescription()
    {
        return this.displayDescription;
    }

    public String getDisplayName()
    {
        return this.displayName;
    }

    public String getName()
    {
        return this.name;
    }

    public PropertyEditor getPropertyEditor()
        throws EditorNotFoundException
    {
        PropertyEditor editor = null;
        // Order of precedence: editor class, then prototype, then the superclass when neither is
        // set.
        if( this.editorClass != null )
        {
            try
            {
                // A new editor is built on each call. Either reflection failure is reported only
                // as EditorNotFoundException.
                editor = (PropertyEditor)this.editorClass.newInstance();
            }
            catch(InstantiationException e)
            {
                throw new EditorNotFoundException();
            }
            catch(IllegalAccessException e)
            {
                throw new EditorNotFoundException();
            }
        }
        else
        if( this.editorPrototype != null )
        {
            // Returns whatever the prototype's copy() gives, never the prototype itself.
            editor = this.editorPrototype.copy();
        }
        else
        {
            editor = super.getPropertyEditor();
        }
        return editor;
    }

    public Class getValueClass()
    {
        return this.valueClass;
    }

    public void setDisplayDescription(String displayDescription)
    {
        this.displayDescription = displayDescription;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public void setPropertyEditorClass(Class editorClass)
        throws InstantiationException, IllegalAccessException
    {
        // Passing null skips the check and clears both editor sources, so getPropertyEditor falls
        // back to the superclass.
        if( editorClass != null )
        {
            // make sure we can create an instance
            // also throws InstantiationException and IllegalAccessException
            editorClass.newInstance();
        }
        // The assignments run only after the instantiation check passes, so a class that fails
        // leaves the previous editor setting in place.
        this.editorClass = editorClass;
        this.editorPrototype = null;
    }

    public void setPropertyEditorPrototype(ICopyablePropertyEditor prototype)
    {
        // This replaces any editor class. A null prototype likewise leaves both fields null and
        // defers to the superclass.
        this.editorPrototype = prototype;
        this.editorClass = null;
    }
}
