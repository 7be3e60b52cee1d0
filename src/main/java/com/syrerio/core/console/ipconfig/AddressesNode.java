package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFBaseTableModel;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.ipconfig.IIpConfig;

import java.util.Map;

/**
 * The IP addresses node of a NAT: holds the NAT's single IP addresses.
 */
public class AddressesNode extends CollectionNode
{
  public AddressesNode(int bufferSize, IIpConfig service, String natName, Map properties)
  {
    super(bufferSize, service, natName, properties);
  }

  protected Object createCollectionEntry(String name, Map values)
  {
    return new IPAddressEntry(service, natName, name, values);
  }

  protected HFBaseTableModel createCollectionTable(int bufferSize, Map properties)
  {
    return new IPAddressEntryTableModel(bufferSize, properties);
  }

  public void open(IReadEngine engine) throws Exception
  {
    // The cursor is reset so each open reads from the first entry.
    i = 0;
    Map addresses = service.getIPAddressNodes(natName, SNMPConfigDataWrapper.getKeys());
    // An empty result is stored as null, which read counts as no entries.
    if (addresses == null || addresses.isEmpty())
      entries = null;
    else
      entries = (Map.Entry[]) addresses.entrySet().toArray(new Map.Entry[1]);
  }

  public String toString()
  {
    return ResourceLoader.getBundle(IPConfigResources.class.getName()).getString("ADDRESSES");
  }
}
