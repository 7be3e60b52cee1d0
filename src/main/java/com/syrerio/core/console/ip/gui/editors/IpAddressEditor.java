package com.syrerio.core.console.ip.gui.editors;

import com.syrerio.core.console.common.gui.editors.CustomPropertyEditorSupport;
import com.syrerio.core.console.common.gui.editors.EditorInvalidState;
import com.syrerio.core.console.common.gui.editors.ICopyablePropertyEditor;
import com.syrerio.core.console.common.gui.editors.IEditorState;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

/**
 * Property editor of an IpAddress value, edited in an IpAddressPanel.
 */
public class IpAddressEditor extends CustomPropertyEditorSupport implements ICopyablePropertyEditor
{
  private IpAddressPanel chooser_;
  /**
   * One listener serves both panel properties. setValue detaches it from ADDRESS only while
   * writing to the panel.
   */
  private PropertyChangeListener listener_ = new ChooserChanged();

  public IpAddressEditor()
  {
    super();
  }

  public ICopyablePropertyEditor copy()
  {
    // The copy starts with no value and no panel of its own.
    return new IpAddressEditor();
  }

  public String getAsText()
  {
    // A value must have been set before this is called.
    return getValue().toString();
  }

  public Component getCustomEditor()
  {
    // The panel is made once, on the first request, from the value current then. Later values
    // reach it through setValue.
    if (chooser_ == null)
    {
      chooser_ = new IpAddressPanel((IpAddress) getValue());
      chooser_.addPropertyChangeListener(IpAddressPanel.ADDRESS, listener_);
      chooser_.addPropertyChangeListener(AbstractAddressPanel.EDIT_STATE, listener_);
    }
    return chooser_;
  }

  /**
   * @param s an address in dotted decimal form, e.g. "10.22.5.49"
   * @throws IllegalArgumentException if the text is no IP address
   */
  public void setAsText(String s) throws IllegalArgumentException
  {
    try
    {
      setValue(new IpAddress(s));
    }
    catch (ParseException e)
    {
      // The ParseException's detail is dropped, and the caller gets the fixed INVALID_ADDRESS
      // text.
      throw new IllegalArgumentException(EditorNLS.getBundle().getString("INVALID_ADDRESS"));
    }
  }

  public void setValue(Object value)
  {
    // ADDRESS listening stops while the panel is written. Otherwise the ADDRESS event fired by
    // setAddress would return through ChooserChanged as a second set of the value.
    if (chooser_ != null)
    {
      chooser_.removePropertyChangeListener(IpAddressPanel.ADDRESS, listener_);
      chooser_.setAddress((IpAddress) value);
      chooser_.addPropertyChangeListener(IpAddressPanel.ADDRESS, listener_);
    }
    super.setValue(value);
  }

  public boolean supportsCustomEditor()
  {
    return true;
  }

  private class ChooserChanged implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent evt)
    {
      if (evt.getPropertyName().equals(IpAddressPanel.ADDRESS))
      {
        // the panel's address becomes the value without being written back to the panel
        IpAddressEditor.super.setValue(chooser_.getAddress());
      }
      else if (evt.getPropertyName().equals(AbstractAddressPanel.EDIT_STATE))
      {
        IEditorState state = chooser_.getEditState();
        // Only an invalid state is reported. A return to a valid entry shows nothing here.
        if (state instanceof EditorInvalidState)
          indicateError(((EditorInvalidState) state).getMessage());
      }
    }
  }
}
