package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFBaseTableModel;

import java.util.Map;

/**
 * Table of IP address entries: the address, then one column for each SNMP value; an entry without
 * a value of its own shows the NAT's default.
 */
public abstract class AbstractIPAddressEntryTableModel extends HFBaseTableModel
{
  /**
   * KEYS and LABELS run in parallel and must change together. Column c shows KEYS[c - 1] under
   * LABELS[c - 1], and column 0 is the address.
   */
  private static final String[] KEYS = { "port", "retries", "timeout", "readCommName",
    "writeCommName", "deviceSecurityGroup", "customerName" };
  private static final String[] LABELS = { "PORT_LABEL", "RETRIES_LABEL", "TIMEOUT_LABEL",
    "READ_CNAME_LABEL", "WRITE_CNAME_LABEL", "SEC_GROUP_LABEL", "CUST_NAME_LABEL" };

  private Map defaults;

  /**
   * @param bufferSize the number of rows to cache in memory
   * @param defaults   the NAT's default values by key; may be null
   */
  public AbstractIPAddressEntryTableModel(int bufferSize, Map defaults)
  {
    super(bufferSize);
    this.defaults = defaults;
  }

  protected abstract String getAddressColumnLabel();

  public int getColumnCount()
  {
    return KEYS.length + 1;
  }

  public String getColumnName(int column)
  {
    if (column == 0)
      return getAddressColumnLabel();
    // The bundle is looked up on each call.
    return ResourceLoader.getBundle(IPConfigResources.class.getName()).getString(LABELS[column - 1]);
  }

  public Object getColumnObject(Object row, int column)
  {
    AbstractIPAddressEntry entry = (AbstractIPAddressEntry) row;
    if (column == 0)
      return entry.getAddress();
    // A value the entry lacks, or holds as null, falls back to the NAT default. With neither, the
    // cell is null.
    Object value = entry.getValues() == null ? null : entry.getValues().get(KEYS[column - 1]);
    if (value == null && defaults != null)
      value = defaults.get(KEYS[column - 1]);
    return value;
  }
}
