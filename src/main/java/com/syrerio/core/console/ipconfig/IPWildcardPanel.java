package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.ip.gui.editors.AbstractAddressPanel;

import java.text.ParseException;

/**
 * Panel that accepts a wildcard IP address.
 */
public class IPWildcardPanel extends AbstractAddressPanel
{
  public static final String ADDRESS = "Address";

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  /**
   * Revision declaration
   */
  private static final String sClassRevision = "$Revision: @(#)82 1.1 mac/src/com/syrerio/core/console/ipconfig/IPWildcardPanel.java, mm_mac, tks_1.1.0 00/12/11 14:20:48 $";

  /**
   * Default constructor: displays a default IP wildcard.
   */
  public IPWildcardPanel()
  {
    // The starting value is a default-built IPWildcard.
    this(new IPWildcard());
  }

  /**
   * Use specific IP address as panel's initial value.
   *
   * @param address [<span class="nullness">non-null</span>] IP wildcard to
   *   display
   */
  public IPWildcardPanel(IPWildcard address)
  {
    createGUI();
    updateGUI(address);
  }

  /**
   * Sets panel to initial state.
   */
  public void clear()
  {
    super.clear();
    // Revalidating after a clear updates the error indication for the now-empty octets.
    validateGUI();
  }

  /**
   * Returns IP address entered by the user.
   *
   * @return null if user has entered data in an invalid format, else returns
   *   entered IP address
   */
  public IPWildcard getAddress()
  {
    try
    {
      return readGUI();
    }
    catch (ParseException e)
    {
      // Unparseable input is reported as null rather than an exception. Callers such as
      // getAddressToAdd must check for null.
      return null;
    }
  }

  /*
   * Returns object representation of values entered by the user.  Trailing
   * empty octets are omitted.
   */
  private IPWildcard readGUI() throws ParseException
  {
    StringBuffer buff;
    String       octet;
    boolean      firstNonEmpty;

    // get the values from the Components...
    buff = new StringBuffer();

    firstNonEmpty = false;

    // Octets are scanned from last to first. Empty octets are skipped until the first non-empty
    // one is found. Each later octet is put in front, with a dot before every octet except index
    // 0. For example, "10","","" and "" give "10", while "10","","5" and "" give "10..5".
    for (int i = 3; i >= 0; i--)
    {
      octet = getOctetEditorText(i);
      if ((octet.length() > 0) || firstNonEmpty)
      {
        firstNonEmpty = true;
        buff.insert(0, octet);
        if (i > 0)
          buff.insert(0, ".");
      }
    }

    return new IPWildcard(buff.toString());
  }

  /**
   * Sets panel to display specified IP address.
   *
   * @param address [<span class="nullness">non-null</span>] IP address to
   *   display
   */
  public void setAddress(IPWildcard address)
  {
    updateGUI(address);
    indicateModified();
    firePropertyChange(ADDRESS, null, address);
  }

  /*
   * Updates octet editors with specified IP address.
   */
  private void updateGUI(IPWildcard address)
  {
    // Listeners are switched off while the text is set programmatically, so the editors fire no
    // change events during the update.
    deactivateListeners();

    // All four editors are cleared first, so an address with fewer octets does not leave old text
    // in the higher editors.
    for (int i = 0; i < 4; i++)
      setOctetEditorText(i, "");

    for (int i = 0; i < address.getNumberOfOctets(); i++)
      setOctetEditorText(i, address.getOctetString(i));

    activateListeners();
  }

  /**
   * Checks value entered by user and indicates an error when the value is
   * not in the correct format.
   */
  protected void validateGUI()
  {
    IPWildcard address;

    try
    {
      // A blank entry counts as valid only when blanks are allowed. In that case no address event
      // is fired.
      if (isBlankAllowed() && isBlank())
      {
        indicateModified();
      }
      else
      {
        address = readGUI();
        indicateModified();
        firePropertyChange(ADDRESS, null, address);
      }
    }
    catch (ParseException e)
    {
      // A parse failure shows an error instead of firing an address event.
      indicateError(
        ResourceLoader.getBundle(
          IPConfigMessages.class.getName()).getString(
            "FNGMC1006E"));
    }
  }
}
