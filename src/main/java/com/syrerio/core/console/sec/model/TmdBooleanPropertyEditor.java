/*
 * Adapts a BooleanEditor to the TmdPropertyEditor interface, and nearly every method forwards to
 * that wrapped editor. The editor is created in setPropertyDescriptor, so that must be called
 * before any other method. Values pass as text: getValue and getEditorValue both return getAsText,
 * and setValue converts its argument to a string.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.common.gui.editors.BooleanEditor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

public class TmdBooleanPropertyEditor extends TmdPropertyEditor {
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Acme Systems\n"
        + "\n5698-TKS\n"
        + "\nCopyright Acme Systems 1999, 2001 All Rights Reserved\n"
        + "\nUS Government Users Restricted Rights - Use, duplication or"
        + " disclosure\n"
        + "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

    private static final String sClassRevision = "$Revision: @(#)29 1.1 mac/src/com/syrerio/core/console/sec/model/TmdBooleanPropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 15:14:30 $";

    static Class tmdBooleanPropertyEditorClass;
    /**
     * Resolved once during class initialization by loading this class by name, which also caches
     * the Class in tmdBooleanPropertyEditorClass.
     */
    private static final String                className = (tmdBooleanPropertyEditorClass == null ? (tmdBooleanPropertyEditorClass = loadClass("com.syrerio.core.console.sec.model.TmdBooleanPropertyEditor")) : tmdBooleanPropertyEditorClass).getName();
    private BooleanEditor editor;
    private String errorFmt;

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        editor.addPropertyChangeListener(listener);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
     * the method can be used inside static field initializers.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }   
    public String getAsText() {
        return editor.getAsText();
    }
    public Component getCustomEditor() {
        return editor.getCustomEditor();
    }
    public Object getEditorValue() throws Throwable {
        return editor.getAsText();
    }
    public String getJavaInitializationString() {
        return editor.getJavaInitializationString();
    }
    public String[] getTags() {
        return editor.getTags();
    }
    /**
     * Returns the editor's text, such as "true", rather than a Boolean object.
     */
    public Object getValue() {
        return editor.getAsText();
    }
    public boolean isPaintable() {
        return editor.isPaintable();
    }
    public void paintValue(Graphics gfx, Rectangle box) {
        editor.paintValue(gfx, box);
    }
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        editor.removePropertyChangeListener(listener);
    }
    public void setAsText(String s) {
        editor.setAsText(s);
    }
    public void setPropertyDescriptor(TmdPropertyDescriptor descriptor) {
        // Builds a new BooleanEditor on each call, labelled with the descriptor's display name.
        // Listeners added before a repeated call stay attached to the replaced editor.
        editor = new BooleanEditor(true, descriptor.getDisplayName());
        super.setPropertyDescriptor(descriptor);
    }
    public void setValue(Object value) {
        // A null value is shown as "false"; anything else goes through toString, so Boolean.TRUE
        // becomes "true".
        if(value == null) {
            value = "false";
        }
        editor.setAsText(value.toString());
    }
    public boolean supportsCustomEditor() {
        return editor.supportsCustomEditor();
    }
}
