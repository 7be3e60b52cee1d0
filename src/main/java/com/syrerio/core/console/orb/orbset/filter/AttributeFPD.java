package com.syrerio.core.console.orb.orbset.filter;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.AbstractMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.DefaultMetaFilterOperator;
import com.syrerio.core.console.meta.EditorNotFoundException;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;

import java.beans.PropertyEditor;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * AttributeFPD is the property descriptor for the
 * attribute(s) property of an orbset.
 *
 * @see AttributeEditor
 */
public class AttributeFPD extends AbstractMetaFilterablePropertyDescriptor
	implements IMetaFilterablePropertyDescriptor  {

	// Fields
	public static final String NAME = "attribute";  //$NON-NLS-0$
	/**
	 * Set once in the constructor, either from the bundle or from the fallback key.
	 */
	private String fDisplayName;

	private static final String
		COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";
	private static final String
		sClassRevision = "$Revision: @(#)91 1.1 mac/src/com/syrerio/core/console/orb/orbset/filter/AttributeFPD.java, mm_mac, tks_1.1.0 00/12/11 16:29:24 $";

	/**
	 * Setup this FPD instance.  This includes creating default
	 * operators for this FPD.
	 */
	public AttributeFPD() {
		// Load the locale specific message for the display name of this
		// orbset property.
		ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.orbset.filter.OrbsetFilterResourceBundle");
		try {
			fDisplayName = bundle.getString("attribute");  // $NON-NLS-0$
		} catch (MissingResourceException e) {
			// Falls back to the untranslated key so the display name is never null when the bundle
			// lacks the entry.
			fDisplayName = "attribute";  // $NON-NLS-0$
		}

		// The only supported operator is '='
		addFilterOperator(new DefaultMetaFilterOperator(IConstants.EQUALS_OPERATOR));
	}

	/** Cached value class. */
	static Class attributeNameValuePairClass;

	/** Loads a class by name. */
	static Class loadClass(String className) {
		// Resolves the class by name at run time instead of using a class literal; the result is
		// cached in attributeNameValuePairClass.
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// A missing class is turned into an Error, so callers do not need to handle a checked
			// exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Returns the default value for this property. Default value
	 * is an empty pair object.
	 *
	 * @return the default value for this property
	 */
	public Object createDefaultValue() {
		// Both name and value are null in this default, so its toString gives "=null".
		return new AttributeNameValuePair();
	}

	/**
	 * Returns the default filter operator for this FPD.
	 *
	 * @return the default filter operator.
	 */
	public IMetaFilterOperator getDefaultFilterOperator() {
		// Matches the only operator added in the constructor, so this lookup always finds it.
		return getFilterOperator(IConstants.EQUALS_OPERATOR);
	}

	/**
	 * Get the description for this FPD.
	 * @return The description for this FPD.
	 */
	public String getDisplayDescription() {
		return null;
	}

	/**
	 * Returns the display name associated with this property filter
	 * represented by this object.
	 *
	 * @return the display name associated with this property filter
	 * represented by this object
	 */
	public String getDisplayName() {
		return fDisplayName;
	}

	/**
	 * Returns the name associated with this property filter
	 * represented by this object.
	 *
	 * @return the name associated with this property filter
	 * represented by this object
	 */
	public String getName() {
		return NAME;
	}

	/**
	 * Returns the <code>PropertyEditor</code> that can be used to
	 * edit the property for which this object is a descriptor.
	 *
	 * @return the <code>PropertyEditor</code> that can be used to
	 *         edit the property for which this object is a descriptor
	 * @exception EditorNotFoundException the
	 *            <code>PropertyEditor</code> for this property
	 *            filter cannot be loaded or instantiated
	 */
	public PropertyEditor getPropertyEditor() throws EditorNotFoundException {
		// A new editor is returned on each call, so editors never share panel state.
		return new AttributeEditor();
	}

	/**
	 * Returns the class that is associated with the property value.
	 *
	 * @return the class that is associated with the property value
	 */
	public Class getValueClass() {
		// The unsynchronized lazy cache is harmless under a race because every thread loads the
		// same Class.
		return attributeNameValuePairClass != null ? attributeNameValuePairClass :
		(attributeNameValuePairClass = loadClass("com.syrerio.core.console.orb.orbset.filter.AttributeNameValuePair")); // $NON-NLS-0$
	}
}
