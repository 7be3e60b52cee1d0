/*
 * Edits an integer property: setAsText parses through the shared numeric editor and stores its int
 * value as an Integer, and getEditorValue reads the same value back.
 */
package com.syrerio.core.console.sec.model;

public class TmdIntegerPropertyEditor extends TmdNumericPropertyEditor {
    private static final String sClassRevision =
    "$Revision: @(#)90 1.1 mac/src/com/syrerio/core/console/sec/model/TmdIntegerPropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 15:05:36 $";

    public Object getEditorValue() throws Throwable {
        return new Integer(getNumericEditor().getIntValue());
    }

    public void setAsText(String text) {
        try {
            getNumericEditor().setAsText(text);
            setValue(new Integer(getNumericEditor().getIntValue()));
        } catch (Throwable t) {
            TmdPropertyEditor.throwIllegalArgumentException(t);
        }
    }
}
