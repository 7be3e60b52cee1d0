package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.util.ResourceLoader;

import java.util.Map;
import java.util.ResourceBundle;

/**
 * Table model for list of IP addresses/IP address masks.
 */
public class IPWildcardEntryTableModel extends AbstractIPAddressEntryTableModel
{
  private static String addressLabel;
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  /**
   * Revision declaration
   */
  private static final String sClassRevision = "$Revision: @(#)72 1.1 mac/src/com/syrerio/core/console/ipconfig/IPWildcardEntryTableModel.java, mm_mac, tks_1.1.0 00/12/11 14:18:52 $";

  /**
   * The label is read once, when the class loads. If the bundle or its key is missing, loading the
   * class fails rather than a later call.
   */
  static
  {
    ResourceBundle bundle;

    bundle = ResourceLoader.getBundle(
      IPConfigResources.class.getName());
    addressLabel = bundle.getString("WILDCARD_COL_LABEL");
  }

  /**
   * Constructor.
   *
   * @param bufferSize the number of rows to cache in memory
   * @param defaults [<span class="nullness">possibly-null</span>] [<span
   *   class="element">String</span>,<span class="element"
   *   >Object</span>] mapping of column labels to their default values;
   *   may be null to indicate no defaults
   */
  public IPWildcardEntryTableModel(int bufferSize, Map defaults)
  {
    // Row caching and the defaults map are handled by the superclass. A null defaults map means
    // the columns have no default values.
    super(bufferSize, defaults);
  }

  /**
   * Returns name of column containing IP address/IP address mask settings.
   *
   * @return column name
   */
  protected String getAddressColumnLabel()
  {
    // All instances share one label. It comes from the bundle loaded in the static block.
    return addressLabel;
  }
}
