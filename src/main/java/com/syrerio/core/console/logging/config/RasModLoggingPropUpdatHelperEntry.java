package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.pf.common.external.PfisLoggable;

import java.beans.PropertyEditorSupport;

/**
 * This class encapsulates the properties of one row in the property table.
 */
public final class RasModLoggingPropUpdatHelperEntry
{
	private static final String sClassRevision = "$Revision: @(#)94 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingPropUpdatHelperEntry.java, mm_mac, tks_1.1.0 00/12/11 16:09:22 $";
		
	private static final String CLASS_NAME = RasModLoggingPropUpdatHelperEntry.class.getName();
    private static final String CONSTRUCTOR = "Constructor";

    private String key_;
    private PropertyEditorSupport editor_;
    private Object initialValue_;
    private Object value_;
    private String valueAsText_ = "";
    private boolean updateDesirable_ = true;
/**
 * Constructor for one row in the property table.
 * @param String key
 * @param PropertyEditorSupport editor
 * @param Object value
 */
public RasModLoggingPropUpdatHelperEntry(String key, PropertyEditorSupport editor, 
	Object value)
{
	// Rows are marked as wanting an update by default.
	this(key, editor, value, true);
}
/**
 * Constructor for one row in the property table.
 * @param String key
 * @param PropertyEditorSupport editor
 * @param Object value
 * @param boolean updateDesirable
 */
public   RasModLoggingPropUpdatHelperEntry(String key, PropertyEditorSupport editor, 
	Object value, boolean updateDesirable)

{
	super();
	
	if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L)) {
		RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR, key, value);
	}

	updateDesirable_ = updateDesirable;

	key_ = key;
	editor_ = editor;

	/* keep initialValue for checking if the value was changed in the property update dialog 

	 * ALSO can use initialValue and the isUpdateDesirable value to decide what to modify after the
	 * property update dialog 
	 */
	initialValue_ = value;

	value_ = value;
	// A null value is shown as an empty string, never as the text "null".
	if (value_ != null) {
		valueAsText_ = value_.toString();
	} else {
		valueAsText_ = "";
	}

	if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L)) {
		RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);
	}
}

/**
 * @return PropertyEditorSupport
 */
public PropertyEditorSupport getEditor()
{
	return editor_;
}
/**
 * @return Object
 */
public Object getInitialValue()
{
	return initialValue_;
}


public String getKey()
{ return key_;
}

/**
 * @return Object
 */
public Object getValue()
{
	return value_;
}

/**
 * @return String
 */
public String getValueAsText()
{
	return valueAsText_;
}
/**
 * @return boolean
 */
public boolean isUpdateDesirable()
{
	return updateDesirable_;
}
/**
 * @param PropertyEditorSupport editor
 */
public void setEditor(PropertyEditorSupport editor)
{
	editor_ = editor;
}

/**
 * @param String key
 */
public void setKey(String key)
{
	key_ = key;
}
/**
 * @param boolean updateDesirable
 */
public void setUpdateDesirable(boolean updateDesirable)
{
	updateDesirable_ = updateDesirable;
}
/**
 * @param Object value
 */
public void setValue(Object value)
{
	// Setting the value always rebuilds its text, so any text set earlier through setValueAsText
	// is overwritten.
	value_ = value;

	if (value_ != null) {
		valueAsText_ = value_.toString();
	} else {
		valueAsText_ = "";
	}
}
/**
 * @param String valueAsText
 */
public void setValueAsText(String valueAsText)
{
	// Only the text changes here; value_ keeps its old value, so the two can differ until setValue
	// is called.
	valueAsText_ = valueAsText;
}

}
