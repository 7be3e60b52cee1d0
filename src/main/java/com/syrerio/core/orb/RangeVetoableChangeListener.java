/*
 * Vetoes a change on an ExtendedPreferences source when the new value, parsed as an int or long
 * according to the property's metadata, falls outside the metadata bounds. A change passes
 * unchecked when the source is another type, the metadata or its valueClass is absent, or the new
 * value is null. An unparseable or out-of-range value throws PropertyVetoException with a
 * localized message.
 */
package com.syrerio.core.orb;

import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
  * Class to verify new values for a property are within a certain range.
  * The listener must be passed metadata which includes valueClass, minValue
  * and maxValue.  This metadata must be set on the ExtendedPreferences object
  * that it is listening to.  If appropriate metadata is not set, then the
  * property value is not checked and the change is allowed.
  *
  * @version		tks_1.1.0
  */
public class RangeVetoableChangeListener implements VetoableChangeListener {
	private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
      
	/**
	  * The client revision ID
	  */
	private static final String sClassRevision =
	 "$Revision: @(#)10 1.1 orb/src/com/syrerio/core/orb/RangeVetoableChangeListener.java, mm_orb, tks_1.1.0 00/12/11 18:18:20 $";

	/**
	 * Reads the raw string with a null default, so a missing key reaches the string overload and
	 * yields deflt.
	 */
	protected long getLong(Preferences prefs, String key, long deflt) {
		String val = prefs.get(key, null);
		return getLong(val, deflt);
	}

	/**
	 * Null, empty or unparseable text all give deflt; for example "42" gives 42, while "12x" or ""
	 * give deflt.
	 */
	protected long getLong(String val, long deflt) {
		long result = deflt;

		if (val != null) {
			if (val.length() > 0) {
				try {
					result = Long.parseLong(val);
				}
				catch (NumberFormatException e) {
					//nothing to do - already have default
				}
			}
		}

		return result;
	}


	public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
		if (!(evt.getSource() instanceof ExtendedPreferences)) {
			return;
		}

		ExtendedPreferences prefs = (ExtendedPreferences)evt.getSource();
		String propertyName = evt.getPropertyName();
		ExtendedPreferences metadata = prefs.metadata(propertyName);

		if (metadata == null) {
			return;
		}

		String valueClass = ((Preferences)metadata).get("valueClass", null);

		if (valueClass == null) {
			return;
		}

		// Only the exact names "java.lang.Integer" and "java.lang.Long" are checked; any other
		// valueClass lets the change through.
		if (valueClass.equals("java.lang.Integer")) {
			// A missing bound defaults to the edge of the int range, so one bound can be set
			// alone: with only minValue 1, the value 0 is vetoed and 5000000 is allowed.
			int minValue = ((Preferences)metadata).getInt("minValue", Integer.MIN_VALUE);
			int maxValue = ((Preferences)metadata).getInt("maxValue", Integer.MAX_VALUE);

			if (evt.getNewValue() == null) {
				return;
			}

			int newValue;

			try {
				// Parsing the toString form accepts both an Integer and a numeric String; "3.5"
				// fails the parse and is vetoed.
				newValue = Integer.parseInt(evt.getNewValue().toString());
			}
			catch (NumberFormatException e) {
				ResourceBundle resBundle = ResourceBundle.getBundle("com.syrerio.core.orb.tms.FNG_orb_msg");
				throw new PropertyVetoException(resBundle.getString("RANGE_VETOABLE_CHANGE_INT"), evt);
			}

			// Both bounds are inclusive: with min 1 and max 10, the value 10 passes and 11 is
			// vetoed.
			if (newValue < minValue || newValue > maxValue) {
				ResourceBundle resBundle = ResourceBundle.getBundle("com.syrerio.core.orb.tms.FNG_orb_msg");
				// The bounds are passed as strings, min first and then max, to fill the message
				// pattern.
				Object[] arguments = { Integer.toString(minValue), Integer.toString(maxValue) };
				String errorMessage = MessageFormat.format(resBundle.getString("RANGE_VETOABLE_CHANGE"),arguments);
				throw new PropertyVetoException(errorMessage, evt);
			}
		}
		else if (valueClass.equals("java.lang.Long")) {
			// Long bounds are read through getLong, which turns a missing or unparseable bound
			// into the full long range.
			long minValue = getLong(metadata, "minValue", Long.MIN_VALUE);
			long maxValue = getLong(metadata, "maxValue", Long.MAX_VALUE);

			if (evt.getNewValue() == null) {
				return;
			}

			long newValue;
	
			try {
				newValue = Long.parseLong(evt.getNewValue().toString());
			}
			catch (NumberFormatException e) {
				ResourceBundle resBundle = ResourceBundle.getBundle("com.syrerio.core.orb.tms.FNG_orb_msg");
				throw new PropertyVetoException(resBundle.getString("RANGE_VETOABLE_CHANGE_INT"), evt);
			}

			if (newValue < minValue || newValue > maxValue) {
				ResourceBundle resBundle = ResourceBundle.getBundle("com.syrerio.core.orb.tms.FNG_orb_msg");
				Object[] arguments = { Long.toString(minValue), Long.toString(maxValue) };
				String errorMessage = MessageFormat.format(resBundle.getString("RANGE_VETOABLE_CHANGE"), arguments);
				throw new PropertyVetoException(errorMessage, evt);
			}
		}
	}
}
