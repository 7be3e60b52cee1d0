package com.syrerio.core.console.logging;

import com.ibm.logging.IGate;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for a String value that must be one of a fixed set of tags.
 */
public class TagStringPropertyEditor extends PropertyEditorSupport implements ICopyablePropertyEditor
{
    private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n" +
		"\n5698-TKS\n" +
		"\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
		"\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
		// Version text for this class
	private static final String sClassRevision = "$Revision: @(#)17 1.1 mac/src/com/syrerio/core/console/logging/TagStringPropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 16:14:01 $";
		// Set general class attributes
	private static final String CLASS_NAME = TagStringPropertyEditor.class.getName();
	private static final String RESOURCE_BUNDLE_NAME = RasPfResources.class.getName();
	/**
	 * With an empty tag list, setAsText rejects every value.
	 */
	private String[] possibleValues_ = new String[0];
	private static final String CONSTRUCTOR = "Constructor";
	public TagStringPropertyEditor() 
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
	 * Constructor that sets the possible values for pick lists.
	 * 
	 * @param possibleValues a list of the possible values.
	 *
	 */
	public TagStringPropertyEditor(String[] possibleValues)
	{
		this();
		setTags(possibleValues);
	}
	/**
	 * Copy this editor.
	 * 
	 * @return a new instance of this editor that may be modified without affecting this editor object.
	 *
	 */
	public ICopyablePropertyEditor copy(ICopyablePropertyEditor original)
	{
		// The tags come from the original, not from this editor. The copy shares that same array.
		return new TagStringPropertyEditor(original.getTags());
	}
	/**
	 * Return a string representing the value of this property.
	 */
	public String getAsText() 
	{
		// This assumes a value has already been set. No default is applied here.
		return super.getValue().toString();
	}
	/**
	 * Gets an array of possible values that may be displayed in a pick list.  This array needs to be close
	 * to the number you would expect for the environment you are in.  The array may be exact, 
	 * less, or more that the possible values.
	 * 
	 */
	public String[] getTags()
	{
		return possibleValues_;
	}
	/**
	 * Set the value of this property based on a string value.
	 * @param t the value to use to setup the bean
     * 
     */
	public void setAsText(String t)
	  throws IllegalArgumentException
	{
		boolean valid = false;
		// The match is exact and case-sensitive. A null t never matches, so it is rejected.
		for (int i=0; i < possibleValues_.length && !valid; i++) {
			if ( possibleValues_[i].equals(t) ) {
				valid = true;
			}
		}
		if ( !valid ) {
			throw new IllegalArgumentException(t);
		}
		super.setValue(t);
	}
	/**
	 * Sets the possible values for pick lists.
	 * 
	 * @param possibleValues a list of the possible values.
	 *
	 */
	public void setTags(String[] possibleValues)
	{
		// The array is kept by reference, not copied.
		possibleValues_ = possibleValues;
	}
}
