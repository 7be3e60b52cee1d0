package com.syrerio.core.console.ipconfig;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * List of IPWildcard objects.
 */
public class IPWildcardList
{
  /**
   * Entries keep their insertion order. This order is used for get, remove and toString.
   */
  private Vector addressList = new Vector();
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  /**
   * Revision declaration
   */
  private static final String sClassRevision = "$Revision: @(#)85 1.1 mac/src/com/syrerio/core/console/ipconfig/IPWildcardList.java, mm_mac, tks_1.1.0 00/12/11 14:21:23 $";

  /**
   * Constructor.
   */
  public IPWildcardList()
  {
  }

  /**
   * Constructor.
   *
   * @param list address list, as a string
   *
   * @throws java.text.ParseException if list parse fails
   */
  public IPWildcardList(String list) throws ParseException
  {
    addList(list);
  }

  /**
   * Adds address/mask to list.
   *
   * @param address [<span class="nullness">non-null</span>] IP
   *   address/mask
   */
  public void add(IPWildcard address)
  {
    addressList.addElement(address);
  }

  /**
   * Adds space-separated list of IP addresses/masks to internal list.
   *
   * @param list     [<span class="nullness">non-null</span>]
   *   multi-token string containing IP addresses/masks
   *
   * @throws java.text.ParseException if list contains malformed items
   */
  private void addList(String list) throws ParseException
  {
    try
    {
      int first;
      int last;

      first = 0;
      // Leading and trailing spaces are trimmed first, so " a b " reads as two tokens. Inner runs
      // of spaces are not collapsed: "a  b" gives an empty token between the spaces.
      list  = list.trim();

      last = list.indexOf(' ', first);
      while (last != -1)
      {
        addressList.addElement(new IPWildcard(list.substring(first, last)));
        first = last + 1;
        last  = list.indexOf(' ', first);
      }
      // The text after the last space always becomes an entry. An empty or all-space string is
      // therefore still passed to IPWildcard as one empty token.
      addressList.addElement(new IPWildcard(list.substring(first)));
    }
    catch (Exception e)
    {
      // Any failure becomes a ParseException at offset 0, including a null list or a token
      // rejected by IPWildcard. Entries added before the failure stay in the list.
      throw new ParseException(list, 0);
    }
  }

  /**
   * Returns entry from internal list.
   *
   * @param row row to retrieve
   *
   * @return [<span class="nullness">non-null</span>] retrieved IP
   *   address/mask
   */
  public IPWildcard get(int row)
  {
    return (IPWildcard)addressList.elementAt(row);
  }

  /**
   * Returns number of entries in list.
   *
   * @return number of entries in list as int
   */
  public int getCount()
  {
    return addressList.size();
  }

  /**
   * Removes entry from internal list.
   *
   * @param row row to delete
   */
  public void remove(int row)
  {
    addressList.removeElementAt(row);
  }

  /**
   * Returns string representation of list.
   *
   * @return String representation of list
   */
  public String toString()
  {
    Enumeration items = addressList.elements();
    StringBuffer buff = new StringBuffer();

    while (items.hasMoreElements())
    {
      IPWildcard address = (IPWildcard)items.nextElement();
      buff.append(address.toString());

      // A single space goes between entries and none at the end. The output is space-separated
      // text that the String constructor can parse back.
      if (items.hasMoreElements())
        buff.append(" ");
    }

    return buff.toString();
  }
}
