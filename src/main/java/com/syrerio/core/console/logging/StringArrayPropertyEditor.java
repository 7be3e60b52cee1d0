package com.syrerio.core.console.logging;

import com.ibm.logging.IGate;

import java.beans.PropertyEditorSupport;
import java.util.StringTokenizer;

/**
 * Property editor for a String[] value, shown as one string with the values joined by a delimiter.
 */
public class StringArrayPropertyEditor extends PropertyEditorSupport implements ICopyablePropertyEditor
{
    private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n" +
		"\n5698-TKS\n" +
		"\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
		"\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
		// Version text for this class
	private static final String sClassRevision = "$Revision: @(#)18 1.1 mac/src/com/syrerio/core/console/logging/StringArrayPropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 16:14:14 $";
		// Set general class attributes
	private static final String CLASS_NAME = StringArrayPropertyEditor.class.getName();
	private static final String RESOURCE_BUNDLE_NAME = RasPfResources.class.getName();

	/**
	 * Set the default value, if any, for this editor
	 */
	public static final String[] DEFAULT = new String[0];

	/**
	 * The delimiter is a comma unless the constructor is given one.
	 */
	private String delimiter_ = ",";
	
	private static final String CONSTRUCTOR = "Constructor";

	public StringArrayPropertyEditor() 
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
	 * Constructor that sets the delimiter between values.
	 * 
	 * @param delim the delimiter used to split and join the values.
	 *
	 */
	public StringArrayPropertyEditor(String delim)
	{
		this();
		delimiter_ = delim;
	}
	/**
	 * Copy this editor.
	 * 
	 * @return a new instance of this editor that may be modified without affecting this editor object.
	 *
	 */
	public ICopyablePropertyEditor copy(ICopyablePropertyEditor original)
	{
		// Only the delimiter is carried over. The current value is not copied.
		return new StringArrayPropertyEditor(delimiter_);
	}
	/**
	 * Return a string representing the value of this property.
	 */
	public String getAsText() 
	{
		String[] valArray = (String[])super.getValue();
		// A null value is shown as an empty string.
		if ( valArray == null ) {
			return "";
		} else {
			// Values are joined with the delimiter between them, not after them. For example,
			// {"a","b"} with "," gives "a,b".
			StringBuffer valStrBuf = new StringBuffer();
			for (int i=0; i < valArray.length; i++) {
				if ( i > 0 ) valStrBuf.append(delimiter_);
				valStrBuf.append(valArray[i]);
			}
			return new String(valStrBuf);
		}
	}

	/**
	 * Set the value of this property based on a string value.
	 * @param t the value to use to setup the bean
      * 
      */
	public void setAsText(String t) 
		throws IllegalArgumentException
	{
		// Null text stores DEFAULT. That empty array is the same shared instance every time.
		if ( t == null ) {
			super.setValue(DEFAULT);
		} else {
			try {
				// StringTokenizer treats each character of the delimiter as a separator and skips
				// empty tokens. For example, "a,,b" gives {"a","b"}, and "" gives an empty array.
				StringTokenizer tokenizer = new StringTokenizer(t, delimiter_);
				String [] newArray = new String[tokenizer.countTokens()];
				for (int i=0; tokenizer.hasMoreTokens() && i < newArray.length; i++) {
					newArray[i] = tokenizer.nextToken();
				}
				super.setValue(newArray);
			} catch (Exception ex) {
				// Any tokenizing failure is reported as IllegalArgumentException.
				throw new IllegalArgumentException(ex.getLocalizedMessage());
			}
		}
	}
}
