package com.syrerio.core.console.ip.gui.editors;

import java.text.ParseException;

/**
 * Panel that accepts an IP address in its four octet fields. It fires the property "Address" with
 * each valid entry, and "EditState" when the entry turns valid or invalid.
 */
public class IpAddressPanel extends AbstractAddressPanel
{
  public static final String ADDRESS = "Address";

  public IpAddressPanel()
  {
    this(new IpAddress());
  }

  /**
   * @param address the address shown first; null shows empty fields
   */
  public IpAddressPanel(IpAddress address)
  {
    createGUI();
    // createGUI must run first, because updateGUI writes into the octet fields it makes.
    updateGUI(address);
  }

  public void clear()
  {
    super.clear();
    // Clearing is validated at once. Empty fields pass only where blank is allowed, and otherwise
    // the INVALID_ADDRESS error shows.
    validateGUI();
  }

  /**
   * Returns the address entered, or null while the entry is not a valid address.
   */
  public IpAddress getAddress()
  {
    try
    {
      return readGUI();
    }
    catch (ParseException e)
    {
      return null;
    }
  }

  private IpAddress readGUI() throws ParseException
  {
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < OCTET_NUMBER; i++)
    {
      if (i > 0)
        buff.append(".");
      buff.append(getOctetEditorText(i));
    }
    return new IpAddress(buff.toString());
  }

  public void setAddress(IpAddress address)
  {
    updateGUI(address);
    indicateModified();
    // The old value is passed as null so the event always goes out, even when the address equals
    // the one shown.
    firePropertyChange(ADDRESS, null, address);
  }

  private void updateGUI(IpAddress address)
  {
    // Listeners are off while the four fields are written, so a half-filled address triggers no
    // field handling.
    deactivateListeners();
    for (int i = 0; i < OCTET_NUMBER; i++)
      setOctetEditorText(i, address == null ? "" : String.valueOf(address.getOctets()[i]));
    activateListeners();
  }

  protected void validateGUI()
  {
    try
    {
      // Blank fields count as a change but fire no ADDRESS, since there is no address to give.
      if (isBlankAllowed() && isBlank())
      {
        indicateModified();
      }
      else
      {
        IpAddress address = readGUI();
        indicateModified();
        firePropertyChange(ADDRESS, null, address);
      }
    }
    catch (ParseException e)
    {
      indicateError(EditorNLS.getBundle().getString("INVALID_ADDRESS"));
    }
  }
}
