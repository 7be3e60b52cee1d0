package com.syrerio.core.console.config;

import com.syrerio.core.console.meta.MetaPropertyEditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/** This class aids in the maintenance of certain GUI items
 *  that are related to the ConfigProperty item on display.
 */
public class ConfigPropertyListener
  implements FocusListener, ItemListener, ActionListener, PropertyChangeListener
{

  private ConfigProperty fProperty;
  private MetaPropertyEditor fEditor;
  private JTextField fExpressionValue;
  private ConfigUtilities fConfigUtilities;
  private JComboBox fComboBox;
  private JCheckBox fIsLocalCheckbox;
  private Component[] fComponents;

  private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

  // Class Name and Revision for Technical Support
  private static final String sClassRevision = "$Revision: @(#)10 1.1 mac/src/com/syrerio/core/console/config/ConfigPropertyListener.java, mm_mac, tks_1.1.0 00/12/11 14:05:55 $";


  /*
   * ConfigPropertyListener constructor
   */
  public ConfigPropertyListener(ConfigProperty property, ConfigPropertyMetaData metadata, MetaPropertyEditor editor,
                                ConfigUtilities configUtilities, Component[] component, JCheckBox isLocalCheckbox) {

    fProperty = property;
    fEditor = editor;
    fConfigUtilities = configUtilities;
    fExpressionValue = null;

    // The component array must have at least one element. Only a combo box in the first slot
    // enables actionPerformed, which uses fComboBox without a null check.
    if (component[0] instanceof JComboBox) {
      fComboBox = (JComboBox) component[0];
    } else {
      fComboBox = null;
    } // end if

    fComponents = component;
    fIsLocalCheckbox = isLocalCheckbox;
    if (fIsLocalCheckbox != null) {
      fIsLocalCheckbox.addItemListener(this);
    } // end if

    return;
  } // method


  /* Implement ActionListener
   *
   * An action occurred to one of the editor fields. The only editor field that triggers
   * actions is the editor combo box. Only property editor enumeration instances will have
   * the combo set.
   */
  public void actionPerformed(ActionEvent e) {

    // The selected item goes through setAsText, so it must be one of the enumeration keys.
    fProperty.getMetaData().getPropertyEditor().setAsText((String)fComboBox.getSelectedItem());
    fConfigUtilities.updateProperty(0, fProperty);

    return;
  } // method


  /* Implement FocusListener
   *
   * A focus gain event occurred to one of the editor fields
   */
  public void focusGained(FocusEvent e) {

    fConfigUtilities.setSourceField(fProperty);

    return;
  } // method


  /* Implement FocusListener
   *
   * A focus loss event occurred to one of the editor fields
   */
  public void focusLost(FocusEvent e) {

    // While a veto is being handled, focus moves caused by the error display must not trigger
    // another update.
    if (fConfigUtilities.handlingVetoedException()) {
      return;
    } // end if

    // see if focus has left all editor fields
    for (int i=0; i<fComponents.length; i++) {
      // The update is committed only once focus has left every editor component, so moving between
      // the property's own fields does not write a partial value.
      if(fComponents[i].hasFocus()) {
        return;
      } // end if
    } // end for

    fConfigUtilities.updateProperty(0, fProperty);

    return;
  } // method


  /* Implement ItemListener
   *
   * The Local CheckBox State was changed.  Check the underlying ConfigProperty to
   * see if the sate needs to be reversed internally.
   */
  public void itemStateChanged(ItemEvent e) {

    // The checkbox event is ignored when the property's state already matches it, so a
    // programmatic update does not cause a second write.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      if (fProperty.isLocalSource()) {
        return;
      } // end if
      fConfigUtilities.updateProperty(1, fProperty);
    } // end if

    else if (e.getStateChange() == ItemEvent.DESELECTED) {
      if (!fProperty.isLocalSource()) {
        return;
      } // end if
      fConfigUtilities.updateProperty(2, fProperty);
    } // end if

    return;
  } // method


  /* Implement PropertyChangeListener
   *
   * A property change has occurred and so all the fields need to be refreshed.
   */
  public void propertyChange(PropertyChangeEvent e) {

    // fExpressionValue may still be null if setExpressionValue has not been called.
    fConfigUtilities.updateFields(fProperty, fExpressionValue, fIsLocalCheckbox);
    return;
  } // method


  public void setExpressionValue(JTextField value) { fExpressionValue = value; }



} // end ConfigPropertyListener
