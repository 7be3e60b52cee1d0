/*
 * Keeps a property sheet's heading text equal to the string form of an editor's current edit
 * value, updating it whenever the editor reports a change.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.pfdk.uil.propsheet.UilPropertySheet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps the heading of a property sheet in sync with the edit value of an editor.
 */
public class PropertySheetHeading {

    private static final String COPYRIGHT = "\n" +
            "Licensed Materials - Property of IBM\n" +
            "\n" +
            "5698-TKS\n" +
            "\n" +
            "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
            "\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision =
            "$Revision: @(#)91 1.1 mac/src/com/syrerio/core/console/sec/gui/PropertySheetHeading.java, mm_mac, tks_1.1.0 00/12/11 14:44:01 $";
    private UilPropertySheet sheet;
    private MetaPropertyEditor editor;

    /**
     * Constructor
     *
     * @param sheet
     * @param editor
     */
    public PropertySheetHeading(final UilPropertySheet sheet, MetaPropertyEditor editor) {
        this.sheet = sheet;
        this.editor = editor;
        // The listener watches only the EditValue property and passes each new value to
        // setHeading.
        editor.addPropertyChangeListener("EditValue", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                Object obj = evt.getNewValue();
                setHeading(obj);
            }
        });
        // Sets the heading from the current value at once, since the listener fires only on later
        // changes.
        setHeading(editor.getEditValue());
    }
    /**
     * Method setHeading.
     * @param obj
     */
    protected void setHeading(Object obj) {
        // A null value gives an empty heading; any other value shows its toString text.
        sheet.setHeading(obj != null ?
                             obj.toString() :
                             /*NLSTBC*/ "");
    }
}
