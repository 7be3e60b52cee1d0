package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.gui.editors.CustomPropertyEditorSupport;
import com.syrerio.core.console.common.gui.editors.EditorInvalidState;
import com.syrerio.core.console.common.gui.editors.ICopyablePropertyEditor;
import com.syrerio.core.console.common.gui.editors.IEditorState;
import com.syrerio.core.console.common.util.ResourceLoader;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;


/**
 * Editor for list of addresses.
 */
public class IPWildcardListEditor
  extends CustomPropertyEditorSupport
  implements ICopyablePropertyEditor
{
  private IPWildcardListPanel chooser_;
  private PropertyChangeListener listener_ = new ChooserChanged();
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  /**
   * Revision declaration
   */
  private static final String sClassRevision = "$Revision: @(#)84 1.1 mac/src/com/syrerio/core/console/ipconfig/IPWildcardListEditor.java, mm_mac, tks_1.1.0 00/12/11 14:21:11 $";

  /**
   * Returns unique copy of this editor.
   *
   * @return a copy
   */
  public ICopyablePropertyEditor copy()
  {
    // The copy is a new, empty editor. It shares neither the current value nor the custom panel.
    IPWildcardListEditor theClone = new IPWildcardListEditor();
    return theClone;
  }

  /**
   * Returns textual representation of the address list.
   *
   * @return [<span class="nullness">non-null</span>] text representation
   *
   * @see com.syrerio.core.console.ipconfig.IPWildcardListEditor#setAsText
   */
  public String getAsText()
  {
    // The text is the list's space-separated form. It fails if no value has been set yet.
    return getValue().toString();
  }

  /**
   * Returns custom GUI component: a panel that displays a table of addresses
   * and which allows the user to add/delete entries.
   *
   * @return GUI component
   *
   * @see com.syrerio.core.console.ipconfig.IPWildcardListEditor#supportsCustomEditor
   */
  public Component getCustomEditor()
  {
    // The panel is created lazily, only once. It starts from the value current at that moment, so
    // a value must be set before the first call.
    if (chooser_ == null)
    {
      chooser_ = new IPWildcardListPanel((IPWildcardList)getValue());
      // One listener handles both the list property and the edit state. ChooserChanged tells them
      // apart by property name.
      chooser_.addPropertyChangeListener(IPWildcardListPanel.ADDRESS_LIST,
        listener_);
      chooser_.addPropertyChangeListener(
        "EditState", listener_);
    }
    return chooser_;
  }

  /**
   * Sets address list based on the supplied IP address/mask string -- a
   * space-separated string containing any number of addresses/masks.
   *
   * @param s [<span class="nullness">non-null</span>] textual representation
   *   of address list
   */
  public void setAsText(String s) throws IllegalArgumentException
  {
    try
    {
      IPWildcardList value = new IPWildcardList(s);
      setValue(value);
    }
    catch (ParseException e)
    {
      // The parse error is replaced with a localized message. The caller only sees
      // IllegalArgumentException.
      throw new IllegalArgumentException(
        ResourceLoader.getBundle(
          IPConfigMessages.class.getName()).getString(
            "FNGMC1007E"));
    }
  }

  /**
   * Updates value property and the custom GUI component.
   *
   * @param value new address list
   */
  public void setValue(Object value)
  {
    if (chooser_ != null)
    {
      // The listener is detached while the panel is refreshed. Otherwise the panel's own change
      // event would call updateValue and fire a second value change.
      chooser_.removePropertyChangeListener(
        IPWildcardListPanel.ADDRESS_LIST, listener_);
      chooser_.setAddressList((IPWildcardList)value);
      chooser_.addPropertyChangeListener(
        IPWildcardListPanel.ADDRESS_LIST, listener_);
    }
    // The value is stored after the panel is refreshed, so listeners see the panel and the editor
    // in agreement.
    super.setValue(value);
  }

  /**
   * Returns whether this property editor supports a custom GUI component
   * for editing value property.
   *
   * @return true
   */
  public boolean supportsCustomEditor()
  {
    return true;
  }

  /*
   * Updates the value property of the editor.
   */
  private void updateValue(IPWildcardList value)
  {
    // This stores a value that came from the panel without pushing it back into the panel. That
    // avoids a loop between the panel and setValue.
    super.setValue(value);
  }

  /*
   * Listens for change in address list from the custom GUI component.  The 
   * address list property will be updated to reflect these changes.
   */
  private class ChooserChanged implements PropertyChangeListener
  {
    /*
     * Constructor.
     */
    ChooserChanged()
    {
    }

    /*
     * Listens for change in internal address list.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
      // A list change replaces the editor value with a fresh copy read from the panel.
      if (event.getPropertyName().equals(IPWildcardListPanel.ADDRESS_LIST))
        updateValue(chooser_.getAddressList());
      else if (
        event.getPropertyName().equals(
          "EditState"))
      {
        IEditorState state;

        state = chooser_.getEditState();
        // Only EditorInvalidState shows an error message. Any other state clears an earlier error.
        if (state instanceof EditorInvalidState)
        {
          EditorInvalidState invalid = (EditorInvalidState)state;

          indicateError(invalid.getMessage());
        }
        else
          resetErrorIndication();
      }
    }
  }
}
