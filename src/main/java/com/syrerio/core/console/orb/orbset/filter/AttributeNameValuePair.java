package com.syrerio.core.console.orb.orbset.filter;

/**
 * The AttributeNameValuePair class represents name/value pairs of orbset
 * attributes.
 *
 * @see AttributeEditor
 * @see AttributePanel
 */
public class AttributeNameValuePair {

	// Fields
	private static final String
		COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";
	private static final String
		sClassRevision = "$Revision: @(#)92 1.1 mac/src/com/syrerio/core/console/orb/orbset/filter/AttributeNameValuePair.java, mm_mac, tks_1.1.0 00/12/11 16:29:38 $";


	// Fields
	private String fName;
	private String fValue;

	/**
	 * Constructs an instance.
	 */
	public AttributeNameValuePair() {
		// A null name and a null value mean an empty pair.
		this(null, null);
	}

	/**
	 * Constructs an instance.
	 *
	 * @param  text  the string containing the name or name and value pair
	 */
	public AttributeNameValuePair(String text) {

		// Null input processing.
		if (text == null) {
			fName = null;
			fValue = null;
			return;
		}

		// Locate the '=' delimeter separating name and value
		int index = text.indexOf('=');
		// Text without '=' is taken as a bare name with no value.
		if (index == -1) { // No '=' delimeter found.
			fName = text;
			fValue = null;
		} else {
			// The split is at the first '=', so "a=b=c" gives the name "a" and the value "b=c".
			fName = text.substring(0, index);
			fValue = text.substring(index + 1);
		}
	}

	/**
	 * Constructs an instance.
	 *
	 * @param  name   the name pattern
	 * @param  value  the value pattern
	 */
	public AttributeNameValuePair(String name, String value) {
		fName = name;
		fValue = value;
	}

	/**
	 * Returns the name pattern.
	 *
	 * @return  the name pattern
	 */
	public String getName() {
		return fName;
	}

	/**
	 * Returns the value pattern.
	 *
	 * @return  the value pattern
	 */
	public String getValue() {
		return fValue;
	}

	/**
	 * Sets the name pattern.
	 *
	 * @param  name  the name pattern
	 */
	public void setName(String name) {
		fName = name;
	}

	/**
	 * Sets the value pattern.
	 *
	 * @param  value  the value pattern
	 */
	public void setValue(String value) {
		fValue = value;
	}

	/**
	 * Returns a string representation of this object.
	 *
	 * @return  the string representation of this object
	 */
	public String toString() {
		String name = (fName == null) ? "" : fName; // $NON-NLS-0$
		// A null name prints as "", but a null value prints as "null"; for example, (null, "x")
		// gives "=x".
		return  name + "=" + fValue;  // $NON-NLS-0$
	}

}
