package com.syrerio.core.console.ip.gui.editors;

import com.syrerio.core.console.common.gui.editors.CustomPropertyEditorSupport;
import com.syrerio.core.console.common.gui.editors.ICopyablePropertyEditor;

import java.text.MessageFormat;
import java.text.ParseException;

/**
 * Property editor of an IpFilterAddress value, edited as its text.
 */
public class IpFilterEditor extends CustomPropertyEditorSupport implements ICopyablePropertyEditor
{
  public IpFilterEditor()
  {
    super();
  }

  public ICopyablePropertyEditor copy()
  {
    return new IpFilterEditor();
  }

  public String getAsText()
  {
    // A value must have been set. The text is the filters joined by single spaces.
    return getValue().toString();
  }

  /**
   * @param s the filters, e.g. "10.22.*.* 192.168.0.5-49"
   * @throws IllegalArgumentException naming the first filter that is not valid
   */
  public void setAsText(String s) throws IllegalArgumentException
  {
    try
    {
      setValue(new IpFilterAddress(s));
    }
    catch (ParseException e)
    {
      // The message of each ParseException from IpFilterAddress is the failing filter. It fills
      // {0} of INVALID_FILTER.
      throw new IllegalArgumentException(MessageFormat.format(
        EditorNLS.getBundle().getString("INVALID_FILTER"), new Object[] { e.getMessage() }));
    }
  }
}
