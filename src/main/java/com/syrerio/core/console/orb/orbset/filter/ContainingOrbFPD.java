package com.syrerio.core.console.orb.orbset.filter;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.AbstractMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.DefaultMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.IMetaFilterablePropertyDescriptor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The <code>containingOrb</code> property for an orbset
 * is stored as a string. This FPD represents the container
 * of the orbset to filter on.
 */
public class ContainingOrbFPD  extends AbstractMetaFilterablePropertyDescriptor
	implements IMetaFilterablePropertyDescriptor {

	// Fields
	public static final String NAME = "containingOrb";  //$NON-NLS-0$

	/**
	 * Both are set in the constructor, from the bundle or from the untranslated fallbacks.
	 */
	private String
		fDisplayName,
		fAny;

	private static final String
		COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";
	private static final String
		sClassRevision = "$Revision: @(#)94 1.1 mac/src/com/syrerio/core/console/orb/orbset/filter/ContainingOrbFPD.java, mm_mac, tks_1.1.0 00/12/11 16:30:06 $";

	/**
	 * Setup this FPD instance.  This includes creating default
	 * operators for this FPD.
	 */
	public ContainingOrbFPD() {
		// Load the locale specific messages for the display name of this
		// FPD.
		ResourceBundle bundle =
			ResourceLoader.getBundle(
				"com.syrerio.core.console.orb.orbset.filter.OrbsetFilterResourceBundle");  //$NON-NLS-0$
		// One try covers both lookups, so if either key is missing, both fields take their
		// untranslated fallbacks.
		try {
			fDisplayName = bundle.getString("containingOrb");  //$NON-NLS-0$
			fAny = bundle.getString("ANY");  //$NON-NLS-0$
		} catch (MissingResourceException e) {
			fDisplayName = "containingOrb";	 //$NON-NLS-0$
			fAny = "ANY";  //$NON-NLS-0$
		}

		// '=' is the only operator, which getDefaultFilterOperator relies on.
		addFilterOperator(
			new DefaultMetaFilterOperator(
				IConstants.EQUALS_OPERATOR));
	}

	/** Cached value class. */
	static Class stringClass;

	/** Loads a class by name. */
	static Class loadClass(String className) {
		try {
			// Used by getValueClass so the resolved class can be cached in stringClass.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Returns the default value for this FPD, the localized
	 * "ANY" string.
	 *
	 * @return the localized "ANY" string
	 */
	public Object createDefaultValue() {
		// The default is the localized text, so it changes with the bundle language and may not
		// equal IConstants.ANY.
		return fAny;
	}

	/**
	 * Returns the default filter operator.
	 *
	 * @return "=" is the default filter operator
	 */
	public IMetaFilterOperator getDefaultFilterOperator() {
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
	 * Returns the class that is associated with the property value.
	 *
	 * @return the class that is associated with the property value
	 */
	public Class getValueClass() {
		// The lazy cache is unsynchronized, but every thread would store the same Class.
		return stringClass != null ? stringClass
			: (stringClass = loadClass("java.lang.String"));  //$NON-NLS-0$
	}
}
