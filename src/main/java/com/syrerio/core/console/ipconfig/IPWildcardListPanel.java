package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.ip.gui.editors.AbstractAddressListPanel;
import com.syrerio.core.console.ip.gui.editors.AbstractAddressPanel;

import java.util.Enumeration;

/**
 * GUI component that allows user to view and edit a list of IP addresses/IP
 * address wildcards.
 */
public class IPWildcardListPanel extends AbstractAddressListPanel
{
  /**
   * Name of property modified when address list changes.
   */
  public static final String ADDRESS_LIST = "AddressList";

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  /**
   * Revision declaration
   */
  private static final String sClassRevision = "$Revision: @(#)83 1.1 mac/src/com/syrerio/core/console/ipconfig/IPWildcardListPanel.java, mm_mac, tks_1.1.0 00/12/11 14:20:59 $";

  /**
   * Constructor.
   */
  public IPWildcardListPanel()
  {
    // With no argument, the panel starts with an empty list.
    this(new IPWildcardList());
  }

  /**
   * Constructor.
   *
   * @param addressList [<span class="nullness">non-null</span>] list of IP
   *   address/masks to display
   */
  public IPWildcardListPanel(IPWildcardList addressList)
  {
    // The GUI must exist before updateGUI fills the list model.
    createGUI();
    updateGUI(addressList);
  }

  /**
   * Creates single-IP-address/mask panel that will appear in dialog for
   * add/modify of single-address/mask pair.
   *
   * @return [<span class="nullness">non-null</span>] add/modify panel
   */
  protected AbstractAddressPanel createAddressPanel()
  {
    return new IPWildcardPanel();
  }

  /**
   * Fires PropertyChangeEvent whenever internal data representation changes.
   */
  protected void fireAddressListPropertyChange()
  {
    IPWildcardList addressList;

    addressList = readGUI();
    // The old value is null, so the event always fires. firePropertyChange drops events whose old
    // and new values are equal.
    firePropertyChange(ADDRESS_LIST, null, addressList);
  }

  /**
   * Returns list of IP addresses/masks currently being displayed to the user.
   *
   * @return [<span class="nullness">non-null</span>] list of IP
   *   addresses/masks
   */
  public IPWildcardList getAddressList()
  {
    // Each call builds a new list from the list model. Later changes to the returned list do not
    // affect the panel.
    return readGUI();
  }

  /**
   * Extracts address fom AbstractAddressPanel so it can be added to internal
   * list.  
   *
   * @param addressPanel [<span class="nullness">non-null</span>] panel to
   *   query for address
   *
   * @return address, or null if the panel holds an invalid entry
   */
  protected Object getAddressToAdd(AbstractAddressPanel addressPanel)
  {
    return ((IPWildcardPanel)addressPanel).getAddress();
  }

  /*
   * Returns object representation of values entered in the table by the
   * user.
   */
  private IPWildcardList readGUI()
  {
    Enumeration        items;
    IPWildcard         address;
    IPWildcardList addressList;

    // get the values from the list model...
    addressList = new IPWildcardList();

    items = getListModel().elements();
    while (items.hasMoreElements())
    {
      address = (IPWildcard)items.nextElement();
      addressList.add(address);
    }

    return addressList;
  }

  /**
   * Sets list of IP addresses/masks to display to user.
   *
   * @param addressList [<span class="nullness">non-null</span>] new list
   */
  public void setAddressList(IPWildcardList addressList)
  {
    updateGUI(addressList);
    // The panel is marked modified and the change event is fired, unlike the constructor's plain
    // fill.
    indicateModified();
    fireAddressListPropertyChange();
  }

  /*
   * Updates table with specified IP addresses/masks.
   */
  private void updateGUI(IPWildcardList addressList)
  {
    int count;

    // The model is cleared first, so the new list replaces the old entries rather than adding to
    // them.
    getListModel().clear();

    count = addressList.getCount();
    for (int i = 0; i < count; i++)
      getListModel().addElement(addressList.get(i));
    // After a refill nothing is selected, so delete is disabled.
    disableDeleteButton();
  }
}
