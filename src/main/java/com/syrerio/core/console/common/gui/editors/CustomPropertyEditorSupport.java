/*
 * Standalone PropertyEditor that keeps a value and a separate error message, with listeners for
 * each held apart by property name. The change support object is created the first time any
 * listener is added, with the given source as event source. Before that, firing and removing
 * listeners do nothing. Text editing is only allowed while the current value is a String.
 */
package com.syrerio.core.console.common.gui.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;

public class CustomPropertyEditorSupport
	implements PropertyEditor
{

	private static final String COPYRIGHT = "\n" +
		"Licensed Materials - Property of Example Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)31 1.1 mac/src/com/syrerio/core/console/common/gui/editors/CustomPropertyEditorSupport.java, mm_mac, tks_1.1.0 00/12/11 13:27:42 $";

	private Object value;
	private Object source;
	private String error;
	private PropertyChangeSupport propChangeSupport_;

	protected CustomPropertyEditorSupport()
	{
		// With no explicit source, events report this editor as their source.
		source = this;
	}

	protected CustomPropertyEditorSupport(Object source)
	{

		// A source is required here because PropertyChangeSupport needs a non-null source for its
		// events.
		if (source == null)
			throw new NullPointerException();
		this.source = source;
	}

	public void addErrorPropertyChangeListener(PropertyChangeListener listener)
	{
		if (propChangeSupport_ == null)
		{
			propChangeSupport_ = new PropertyChangeSupport(source);
		}
		// Listeners added here hear only "error" changes, and the ones added through
		// addPropertyChangeListener hear only "value" changes.
		propChangeSupport_.addPropertyChangeListener("error", listener);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		if (propChangeSupport_ == null)
		{
			propChangeSupport_ = new PropertyChangeSupport(source);
		}
		propChangeSupport_.addPropertyChangeListener("value", listener);
	}

	private void fireErrorPropertyChange(String oldError)
	{
		if (propChangeSupport_ == null)
		{
			return;
		}
		// PropertyChangeSupport sends nothing when the old and new error are equal and non-null,
		// so setting the same message twice notifies once.
		propChangeSupport_.firePropertyChange("error", oldError, error);
	}

	private void fireValuePropertyChange(Object oldValue)
	{
		if (propChangeSupport_ == null)
		{
			return;
		}
		propChangeSupport_.firePropertyChange("value", oldValue, value);
	}

	public String getAsText()
	{
		// Strings are returned as they are; anything else goes through String.valueOf, so a null
		// value gives "null".
		if (value instanceof String)
			return (String)value;
		return String.valueOf(value);
	}

	public java.awt.Component getCustomEditor()
	{
		return null;
	}

	public String getJavaInitializationString()
	{
		// Fixed placeholder text; no Java expression is generated for the value.
		return "???";
	}

	public String[] getTags()
	{
		return null;
	}

	public Object getValue()
	{
		return value;
	}

	public void indicateError(String errorMessage)
	{
		String oldError = error;
		error = errorMessage;
		fireErrorPropertyChange(oldError);
	}

	public boolean isPaintable()
	{
		return false;
	}

	public void paintValue(Graphics gfx, Rectangle box)
	{
	}

	/**
	 * Does nothing if no listener of either kind was ever added.
	 */
	public void removeErrorPropertyChangeListener(
		PropertyChangeListener listener)
	{
		if (propChangeSupport_ == null)
		{
			return;
		}
		propChangeSupport_.removePropertyChangeListener(
			"error",
			listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		if (propChangeSupport_ == null)
		{
			return;
		}
		propChangeSupport_.removePropertyChangeListener(
			"value",
			listener);
	}

	public void resetErrorIndication()
	{
		error = null;
		fireValuePropertyChange(null);
	}

	/**
	 * Accepted only while the current value is a String; otherwise, including when the value is
	 * null or an Integer, it throws with the given text as message.
	 */
	public void setAsText(String text)
		throws java.lang.IllegalArgumentException
	{
		if (value instanceof String)
		{
			setValue(text);
			return;
		}
		throw new IllegalArgumentException(text);
	}

	/**
	 * Any error is cleared, and value listeners get null as the old value. Because of that null,
	 * PropertyChangeSupport fires the event even when the new value equals the previous one.
	 */
	public void setValue(Object value)
	{
		Object oldValue = this.value;
		this.value = value;
		error = null;
		fireValuePropertyChange(null);
	}

	public boolean supportsCustomEditor()
	{
		return false;
	}

}
