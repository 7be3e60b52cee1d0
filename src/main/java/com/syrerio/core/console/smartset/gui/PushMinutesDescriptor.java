package com.syrerio.core.console.smartset.gui;

import com.syrerio.core.console.meta.AbstractMetaPropertyDescriptor;
import com.syrerio.core.console.meta.EditorNotFoundException;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;

/**
 * Property descriptor for the push interval in minutes.
 */

public class PushMinutesDescriptor
		extends AbstractMetaPropertyDescriptor
{

	/** Used by getValueClass */
	static Class integerClass;

	/**
	 * Constructor for PushMinutesDescriptor.
	 */
	public PushMinutesDescriptor()
	{
		super();
	}
	/**
	 * Loads the class with the given name.
	 * 
	 * @param name java.lang.String
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Create the default value of this data type.
	 * This method must be implemented by subclasses. It is used to create the default
	 * value. The datatype of the object returned by this method should match the
	 * value returned by the method getValueClass.
	 *
	 * @return The new default value.
	 */
	public Object createDefaultValue()
	{
		// Create an Integer with default value 10.
		return new Integer(10);
	}
	/**
	 * Get the display description.
	 * 
	 * @return The display description.
	 */
	public String getDisplayDescription()
	{
		// This property has no description.
		return null;
	}
	/**
	 * Get the display name.
	 * 
	 * @return The display name.
	 */
	public String getDisplayName()
	{
		return "Push Minutes";
	}
	/**
	 * Get the name of this property. The name of this property is not intended to be
	 * used for display purposes.
	 * 
	 * @return The name of the property.
	 */
	public String getName()
	{
		// Return the name of the property descriptor.
		return "PushMin";
	}
	/**
	 * Retrieves the property editor for this property descriptor.
	 * This method must be implemented by subclasses.
	 * 
	 * @return The property editor.
	 */
	public PropertyEditor getPropertyEditor() throws EditorNotFoundException
	{
		// A new editor is returned on each call and holds this descriptor.
		return new MyEditor(this);
	}
	/**
	 * Get the value class.
	 * This method must be implemented by subclasses. It is used to return the
	 * properties object class.
	 * 
	 * @return The class that this property descriptor uses to store propeties
	 *         associated with the property.
	 */
	public Class getValueClass()
	{
		// Return Integer.class.
		return integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer"));
	}


	private static class MyEditor
			extends PropertyEditorSupport
	{

		private final PushMinutesDescriptor descriptor;

		MyEditor(PushMinutesDescriptor descriptor)
		{
			this.descriptor = descriptor;
		}
		/**
		 * Returns a String representing the Current value.
		 * 
		 * @return The String representing the current value.
		 */
		public String getAsText()
		{
			// We just convert the value to a string
			return getValue().toString();
		}
		/**
		 * Set the property value based on a String value.
		 * 
		 * @param  text
		 *            The String value that represents the new value.
		 * @exception  IllegalArgumentException
		 *                Thrown if the String is an improper format.
		 */
		public void setAsText(String text) throws IllegalArgumentException
		{
			// See if the string can be converted to an integer of at least 1.
			try
			{
				// Integer.parseInt takes no surrounding whitespace and nothing beyond the int
				// range, so " 5" and "99999999999" are both reported as invalid syntax.
				int value = Integer.parseInt(text);
				// Zero and negative values are rejected, so the smallest accepted interval is 1
				// minute. For example, "0" and "-5" throw, while "15" is stored as 15.
				if (value < 1)
					throw new IllegalArgumentException("Number out of range.");
				setValue(new Integer(value));
			} catch (NumberFormatException e)
			{
				// A parse failure is rethrown as IllegalArgumentException, the only exception type
				// setAsText declares, so callers handle a single type.
				throw new IllegalArgumentException("Invalid syntax.");
			}
		}
	}


	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)41 1.1 mac/src/com/syrerio/core/console/smartset/gui/PushMinutesDescriptor.java, mm_mac, tks_1.1.0 00/12/11 13:51:51 $";
}
