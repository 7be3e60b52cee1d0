/*
 * A numeric property editor for doubles: getEditorValue reads a double from the numeric editor,
 * and setAsText parses text through that editor, then stores the result as a Double.
 */
package com.syrerio.core.console.sec.model;

/**
 * A PropertyEditor capable of editing doubles.
 */
public class TmdDoublePropertyEditor extends TmdNumericPropertyEditor
{
    private static final String sClassRevision = "$Revision: @(#)94 1.1 mac/src/com/syrerio/core/console/sec/model/TmdDoublePropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 15:06:43 $";
    public Object getEditorValue() throws Throwable
    {
        double value = getNumericEditor().getDoubleValue();
        return new Double(value);
    }
    
    // PropertyEditor implementation
    public void setAsText(String text)
    {
        try
        {
            // The value is set only after the text is accepted. Any failure goes to
            // throwIllegalArgumentException, and the stored value stays as it was.
            getNumericEditor().setAsText(text);
            setValue(new Double(getNumericEditor().getDoubleValue()));
        }
        catch(Throwable t)
        {
            throwIllegalArgumentException(t);
        }
    }
}
