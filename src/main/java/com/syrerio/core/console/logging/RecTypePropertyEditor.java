package com.syrerio.core.console.logging;

import com.ibm.logging.IGate;
import com.ibm.logging.LogRecord;

import java.beans.PropertyEditorSupport;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Property editor for a log record type mask. The value is held as a Long mask and shown as text
 * through a shared LogRecord's mask conversions.
 */
public class RecTypePropertyEditor  extends PropertyEditorSupport implements ICopyablePropertyEditor
{
    private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n" +
		"\n5698-TKS\n" +
		"\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
		"\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
		
	    // Version text for this class
    private static final String sClassRevision = "$Revision: @(#)32 1.1 mac/src/com/syrerio/core/console/logging/RecTypePropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 16:17:00 $";
		// Set general class attributes
    private static final String CLASS_NAME = RecTypePropertyEditor.class.getName();
    private static final String RESOURCE_BUNDLE_NAME = RasPfResources.class.getName();
		// LogRecord is used to perform bit-mask for this class
	private static final LogRecord LOG_RECORD = new LogRecord();
	/**
	 * Pick-list cache shared by all instances. It is built on the first getTags call and never
	 * rebuilt.
	 */
	private static String[] POSSIBLE_VALUES = null;
	/**
	 * Set the default value, if any, for this editor
	 */
	public static final Long DEFAULT = new Long(4L);

    private static final String CONSTRUCTOR = "Constructor";

	public RecTypePropertyEditor() 
	{
		// Trace entry into the constructor
			if ( ((IGate)RasPfLoggers.TraceLogger).isLogging() &&
			     ((IGate)RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CTOR_ENTRY_TRACE) ) {
				RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR);
			}

		// Trace the successful completion of this object
		if ( ((IGate)RasPfLoggers.TraceLogger).isLogging() &&
		     ((IGate)RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CTOR_EXIT_TRACE) ) {
			RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);
		}
	}
	/**
	 * Copy this editor.
	 * 
	 * @return a new instance of this editor that may be modified without affecting this editor object.
	 *
	 */
	public ICopyablePropertyEditor copy(ICopyablePropertyEditor original)
	{
		// The original is ignored. The copy starts without this editor's current value.
		return new RecTypePropertyEditor();
	}
	/**
	 * Return a string representing the value of this property.
	 */
	public String getAsText() 
	{
		// The cast relies on setValue only ever storing a Long.
		Long val = (Long)super.getValue();
		return LOG_RECORD.maskToString(val);
	}
	/**
	 * Gets an array of possible values that may be displayed in a pick list.  This array needs to be close
	 * to the number you would expect for the environment you are in.  The array may be exact, 
	 * less, or more that the possible values.
	 * 
	 */
	public String[] getTags()
	{
		// The list is built once, and every caller gets the same array. Changing its elements
		// changes the pick list for all editors.
		if ( POSSIBLE_VALUES == null ) {
			Hashtable pv = LOG_RECORD.getSupportedTypes();

			POSSIBLE_VALUES = new String[pv.size()];
			Enumeration keys = pv.keys();
			// Both bounds are checked, so the loop stops at whichever ends first: the array or the
			// keys.
			for (int i=0; i < POSSIBLE_VALUES.length && keys.hasMoreElements(); i++) {
				Object nextKey = keys.nextElement();
				Long nextType = (Long)pv.get(nextKey);
				POSSIBLE_VALUES[i] = LOG_RECORD.maskToString(nextType);
			}
			// Sorting gives an alphabetical pick list no matter what order the Hashtable
			// enumerates in.
			Arrays.sort(POSSIBLE_VALUES);
		}
		return POSSIBLE_VALUES;
	}

	/**
	 * Set the value of this property based on a string value.
	 * @param t the value to use to setup the bean
     * 
     */
	public void setAsText(String t)
	{
		// The text is turned into a mask by LogRecord, and the result is always stored as a Long.
		long val = LOG_RECORD.maskLongValue(t);
		super.setValue(new Long(val));
	}
	/**
	 * Set the value of this property.
	 * 
	 * @param newValue the new value for this property.
	 * @exception IllegalArgumentException is thrown
	 *  if the value is not assignable to this property.
	 */
	public void setValue(Object newValue)
	{
		// A null value falls back to DEFAULT, a mask of 4.
		if ( newValue == null ) {
			super.setValue(DEFAULT);
		}
		else if ( newValue instanceof Long ) {
			super.setValue(newValue);
		} 
		else if ( newValue instanceof String ) {
			// A String is converted through setAsText, so it ends up stored as a Long.
			setAsText((String)newValue);
		} else {
			// Any other type is rejected, and the message names its class.
			throw new IllegalArgumentException(newValue.getClass().getName());
		}
	}
}
