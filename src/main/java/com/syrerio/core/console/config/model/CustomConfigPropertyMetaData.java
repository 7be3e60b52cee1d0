/*
 * Extends the preference-backed descriptor with values set in code: a fixed value class, an
 * optional immutable default, display text from setters, and an editor chosen by class or by
 * copying a prototype. Storage, enum and converter behaviour stay inherited, and the inherited
 * converter cache obtains its editor through the override here.
 */
package com.syrerio.core.console.config.model;

import com.syrerio.core.console.common.gui.editors.ICopyablePropertyEditor;
import com.syrerio.core.console.meta.EditorNotFoundException;

import java.beans.PropertyEditor;

/**<code>CustomConfigPropertyMetaData</code>
 *
 * @version $Revision: @(#)88 1.1 mac/src/com/syrerio/core/console/config/model/CustomConfigPropertyMetaData.java, mm_mac, tks_1.1.0 00/12/11 14:01:29 $ 
 */
public class CustomConfigPropertyMetaData 
	extends ConfigPropertyMetaData
{
    private static final String sClassRevision  = "$Revision: @(#)88 1.1 mac/src/com/syrerio/core/console/config/model/CustomConfigPropertyMetaData.java, mm_mac, tks_1.1.0 00/12/11 14:01:29 $";
    
	private String displayName;
	private String displayDescription;
	private Class valueClass;
	private Class editorClass;
	private ICopyablePropertyEditor editorPrototype;
	private Object immutableValue;

	public CustomConfigPropertyMetaData( ConfigPreferenceItem item, Class valueClass )
	{
		super(item);
		this.valueClass = valueClass;
	}

	public CustomConfigPropertyMetaData( ConfigPreferenceItem item, Object immutableValue )
	{
		super(item);
		this.immutableValue  = immutableValue;
		// immutableValue must be non-null, since its runtime class becomes the value class.
		this.valueClass = immutableValue.getClass();
	}

	public Object createDefaultValue()
	{
		if ( immutableValue != null ) return immutableValue;
		return super.createDefaultValue();
	}

	public String getDisplayDescription()
	{
		return displayDescription;
	}

	public String getDisplayName()
	{
		// Unlike the superclass there is no fallback to the property name; null is returned until
		// setDisplayName runs.
		return displayName;
	}

	public PropertyEditor getPropertyEditor()
		throws EditorNotFoundException
	{ 
		PropertyEditor editor = null;

		if ( editorClass != null )
		{
			try
			{
				// A fresh editor is made on each call. Construction failures surface as
				// EditorNotFoundException, which the inherited getConverter answers with a string
				// editor.
				editor = (PropertyEditor)editorClass.newInstance();
			}
			catch (InstantiationException ie)
			{
				throw new EditorNotFoundException();
			}
			catch (IllegalAccessException iae)
			{
				throw new EditorNotFoundException();
			}
		}
		else if ( editorPrototype != null )
		{
			editor = editorPrototype.copy();	
		}
        else
        {
            editor = super.getPropertyEditor();
        }

		return editor;
	}

    public Class getValueClass()
    {
        return valueClass;
    }

	public void setDisplayDescription( String displayDescription )
	{
		this.displayDescription = displayDescription;
	}

	public void setDisplayName( String displayName )
	{
		this.displayName = displayName;
	}

	public void setPropertyEditorClass( Class editorClass )
	{
		this.editorClass = editorClass;
		// Class and prototype are kept exclusive, so the most recent setter decides the editor.
		this.editorPrototype = null;
	}

	public void setPropertyEditorPrototype( ICopyablePropertyEditor prototype )
	{
		this.editorPrototype = prototype;
		this.editorClass = null;
	}
}
