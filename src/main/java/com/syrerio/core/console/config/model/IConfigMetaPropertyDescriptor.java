package com.syrerio.core.console.config.model;

import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.util.configuration.ExtendedPreferences;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Abstract interface for properties metadata.
 */
public interface IConfigMetaPropertyDescriptor 
	extends IMetaPropertyDescriptor
{
	/** Returns a TreeMap implementaion of Map interface, where the keys() are 
	 * the token strings, values are the enum objects
	 */
	public TreeMap getEnumTreeMap();

	/** Returns the display format, or null if none is defined
	 */
	public String getFormat();

	public String getFullName();

	public String getInheritedValueAsString();

	/** Returns the preference node
	 */
	public ExtendedPreferences getPreferenceNode();

	public String getValueAsString();

	/**
	 * Returns an iterator to list of VetoableChangeListener 
	 * objects for a given property.
	 */
	public Iterator getVetoableChangeListeners();

	/** Returns true if an expandVariable is specified in the properties
	 */
	public boolean isExpandVariable();

	/** Returns true if the metadata for a new property
	 */
	public boolean isNewProperty();

	/** Returns true if a restart is required upon saving the property value
	 */
	public boolean isRequiresRestart();

	/**
	 * Converts the coalesced inherited text through the property editor; returns null when nothing
	 * is inherited.
	 */
	public Object loadInheritedValue();

	/**
	 * Converts the stored or default text through the property editor; returns null when neither
	 * exists.
	 */
	public Object loadValue();

    /** Save the value of the object converted to a String value
	 *  
	 *  @param value The object containing the value to save
	 */
	public void saveValue( Object value );
}
