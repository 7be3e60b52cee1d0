package com.syrerio.core.console.common.gui.editors;

import java.beans.PropertyEditorSupport;
import java.util.AbstractMap;
import java.util.Iterator;

/**
 * <code>PropertyEditor</code> that maps between the keys and the values
 * of an enumeration map.
 *
 * @see          java.beans.PropertyEditor
 * @see          java.beans.PropertyEditorManager
 *
 */

public class KeyValueMapEditor extends PropertyEditorSupport implements ICopyablePropertyEditor 
{
	private static final String COPYRIGHT =
			"\nLicensed Materials - Property of Exemplar Inc.\n"+
			"\n5698-TKS\n"+
			"\nCopyright Exemplar Inc. 1999, 2001 All Rights Reserved\n"+
			"\nUS Government Users Restricted Rights - Use, duplication or disclosure"+
			"\nrestricted by GSA ADP Schedule Contract with Exemplar Inc.\n";
	private static final String sClassRevision = "$Revision: @(#)53 1.1 mac/src/com/syrerio/core/console/common/gui/editors/KeyValueMapEditor.java, mm_mac, tks_1.1.0 00/12/11 13:32:44 $";
	
	private AbstractMap enums_; //Map of key-value pairs

/**
 * Creates a KeyValueMapEditor for the given key-value pairs.
 * @param enums An AbstractMap of key-value pairs
 */

public KeyValueMapEditor(AbstractMap enums) 
{
	enums_ = enums;
}

/**
 * <p>Creates a copy of this instance of KeyValueMapEditor.</p>
 */
 
public ICopyablePropertyEditor copy()
{
   // The copy shares the same map instance, so changes to the map show in both editors.
   return new KeyValueMapEditor(enums_);
}
 
/**
 * Gets the property value as text.
 *
 * @return The key mapped to the property value, or null if
 *			no key maps to it.
 */
 
public String getAsText() 
{
	Object propertyValue = getValue();
	
	// Linear search from value back to key. If several keys map to equal values, the first one the
	// key set gives wins. Keys must be Strings and values must be non-null, or the cast or equals
	// call fails.
	for (Iterator iter = enums_.keySet().iterator(); iter.hasNext();) 
	{
	  String key 	= (String) iter.next();
	  Object  enumValue = enums_.get(key);
	  
	  if (enumValue.equals(propertyValue)) return key;
	}
	
	// A value with no matching key gives null rather than an exception.
	System.out.println("ERROR: Can't map value in PropertyEditor to Enums");
	return null;
}

/**
 * Retrieve the tag labels of properties that have a defined set of possible
 * values.  In this case the keys of the (key-value) enums map.
 * @return array containing set of possible values.
 * @see java.beans.PropertyEditor
 */
 
public String[] getTags() 
{
	Object[] keys = enums_.keySet().toArray();
	String[] returnValue = new String[keys.length];
	
	for (int i = 0; i < keys.length; i++) 
	{
		// The tag order follows the map's own key order.
		returnValue[i] = keys[i].toString();
	}
	return returnValue;
}

/**
 * Sets the property value to the value mapped to the given key.  May raise
 * java.lang.IllegalArgumentException if the key is not in the map.
 *
 * @param text  The key of the value.
 */

public void setAsText(String text) throws IllegalArgumentException 
{
	// A key that is present with a null value passes this check and sets the value to null.
	if (!enums_.containsKey(text))
	{
		throw new IllegalArgumentException(EditorNLS.getBundle().getString("KEY_OUT_OF_RANGE"));
	}
	else
	{
		Object value = enums_.get(text);
		setValue(value);
	}
}
}
