package com.syrerio.core.console.config;

import com.syrerio.core.console.common.gui.editors.IPropertyEditorComponents;
import com.syrerio.core.console.common.util.ResourceLoader;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TreeMap;

/**
 * The ConfigPropertyEditor provides a wrapper for a property editor
 * and supports the pass-through methods required for the property
 * editor to function within the User Editor.
 */
public class ConfigPropertyEditor implements PropertyEditor, IPropertyEditorComponents {


  private PropertyEditor fEditor;
  private TreeMap fEnums;

  private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

  // Class Name and Revision for Technical Support
  private static final String sClassRevision = "$Revision: @(#)13 1.1 mac/src/com/syrerio/core/console/config/ConfigPropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 14:06:29 $";


  /**
   * Constructor.  Takes a java.beans.PropertyEditor and a java.util.TreeMap as parameters.
   *
   * @param   editor PropertyEditor that is wrapped; must not be null.
   * @param   enums java.util.TreeMap of string name, property value pairs, which
   * will be used as an implict enumeration or string selection for the property values,
   * or null to pass text through to the editor.
   * @throws  InvalidParameterException if editor is null.
   */
  public ConfigPropertyEditor(PropertyEditor editor, TreeMap enums) {

    super();

    // A null editor is rejected here because every method below passes straight through to it
    // without checking.
    if (editor == null) {
      ResourceBundle rb = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigMessages");
      throw new InvalidParameterException(rb.getString("FNGMC0907E"));
    }
    fEditor = editor;
    fEnums = enums;
  } // end constructor


  /**
   * Adds a listener for this property descriptor.  When a property change occurs in
   * the editor, the change will be reported to all registered listeners.
   *
   * @param   listener The listener for this property.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    fEditor.addPropertyChangeListener(listener);
  } // method addPropertyChangeListener


  /**
   * Returns the property as text.  The property is obtained
   * by calling getValue() to resolve the current property
   * value.  With enumerations, the matching enumeration name is returned.
   *
   * @return   The property as a text string.
   */
  public String getAsText() {

    if (fEnums == null) {
      return fEditor.getAsText();
    } else {

      String key = null;
      Object enumValue = null;
      Object propertyValue = getValue();

      // This is a linear search of the enum values, by equals, in key order. The first key whose
      // value matches wins, so duplicate values always show as the smallest key.
      for (Iterator iter = fEnums.keySet().iterator(); iter.hasNext();) {
        key = (String) iter.next();
        enumValue = fEnums.get(key);
        if (enumValue.equals(propertyValue)) {
          return key;	// return the key String instead of the value String
        } // if
      } // end for
      // A value not found in the enumeration is logged and null is returned; no exception is
      // thrown.
      ResourceBundle rb = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigMessages");
      System.out.println(rb.getString("FNGMC0908E"));
      return null;
    } // end if
  } // method getAsText


  /**
   * Returns any Component required for custom editing of
   * this property.
   *
   * @return Component that represents the custom editor.
   */
  public Component getCustomEditor() {
    return fEditor.getCustomEditor();
  } // method getCustomEditor


  /*
   * Returns the string of Java code that can be used to initialize
   * a property with the current value of that property.  This
   * is intended for use in automatically emitting initialization
   * code into a window or dialog at runtime.  If this method is not
   * supported, null is returned.
   *
   * @return   The Java initialization code for the editor.
   */
  public String getJavaInitializationString() {
    return fEditor.getJavaInitializationString();
  } // method getJavaInitializationString


  /**
   * Returns a list of the text strings that define the
   * editing options for this property.  With enumerations,
   * the enumeration names are returned.
   *
   * @return List of text string options for this property.
   */
  public String[] getTags() {
    if (fEnums == null) {
      return fEditor.getTags();
    } else {
      // The tags come back in TreeMap key order, so the displayed choices are sorted.
      Object[] keys = fEnums.keySet().toArray();
      String[] returnValue = new String[keys.length];
      for(int i=0; i<keys.length; i++) {
        returnValue[i] = keys[i].toString();
      } // end for
      return returnValue;
    }
  } // method getTags


  /**
   * Returns the value held by the wrapped PropertyEditor.
   *
   * @see #setValue(Object)
   * @return The current property value.
   */
  public Object getValue() {
    return fEditor.getValue();
  } // method getValue


  /**
   * Returns the wrapped PropertyEditor.
   *
   * @return The wrapped PropertyEditor.
   */
  public PropertyEditor getWrappedPropertyEditor() {
    return fEditor;
  } // method getWrappedPropertyEditor


  /**
   * True if an edit painter exists.  Basically, if the concrete class provides a value
   * painter to display a current value, this method should return true.
   */
  public boolean isPaintable() {
    return fEditor.isPaintable();
  } // method isPaintable


  /**
   * Paints the value for the property being edited.
   *
   * @param   gfx   Graphics object that is used to paint.
   * @param   box   Bounding rectangle for the painted object.
   */
  public void paintValue(Graphics gfx, Rectangle box) {
    fEditor.paintValue(gfx, box);
  } // method paintValue


  /**
   * Removes a property listener from this property descriptor.
   *
   * @param   listener  The listener to remove from this property.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    fEditor.removePropertyChangeListener(listener);
  } // method removePropertyChangeListener


  /**
   * Sets the text value.  With enumerations, this is used to select
   * the appropriate enumeration value.  Otherwise, the text is passed
   * through to the wrapped PropertyEditor.
   *
   * @param  text  The text representing the new property value.
   * @throws IllegalArgumentException if enumeration matching text is not found.
   * @see #getAsText
   */
  public void setAsText(String text) throws IllegalArgumentException {
    if (fEnums == null) {
      fEditor.setAsText(text);
    } else {

      // Enumeration text must exactly match a key; anything else is refused rather than passed on
      // to the wrapped editor.
      if (fEnums.containsKey(text)) {
        Object value = fEnums.get(text);
        fEditor.setValue(value);
      } else {
        throw new IllegalArgumentException(text);
      } // end if
    } // end if
  } // method setAsText


  /**
   * Sets the value of the current property on the wrapped PropertyEditor.
   *
   * @param  value  The value to set for this property.
   */
  public void setValue(Object value) {
    fEditor.setValue(value);
  } // method setValue


  /**
   * True if a custom editor exists.
   *
   * @return   True if this PropertyEditor provides a custom editor.
   */
  public boolean supportsCustomEditor() {
    return fEditor.supportsCustomEditor();
  } // method supportsCustomEditor


  /**
   * Returns the components used for editing; falls back to the custom editor
   * when the wrapped editor does not supply its own components.
   */
  public Component[] getEditComponents() {

    if (fEditor instanceof IPropertyEditorComponents) {
      return ((IPropertyEditorComponents)fEditor).getEditComponents();
    } // end if
    // An editor that does not supply its own components yields a single-element array holding its
    // custom editor, which may be null.
    Component[] focusComponents = { fEditor.getCustomEditor() };
    return focusComponents;
  }



} // end ConfigPropertyEditor
