package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFBaseTableModel;
import com.syrerio.core.console.hf.HFExplorerNode;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.ipconfig.IIpConfig;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;

/**
 * Tree node of one NAT. Its children are the node of the NAT's IP addresses and the node of its
 * wildcard ranges, both given the NAT's default SNMP values, which their tables show where an
 * entry has no value of its own.
 */
public abstract class AbstractNATNode extends HFExplorerNode implements IDataProvider
{
  private IIpConfig service;
  private String natName;
  private int natID;
  /**
   * The NAT's defaults, read when the node is opened.
   */
  private Map defaults;
  /**
   * Read cursor: 0 means the addresses node, 1 the wildcards node.
   */
  private int i = 0;

  /**
   * Constructor.
   *
   * @param bufferSize number of rows to cache in memory
   * @param service    interface to the IP configuration service
   * @param natName    name of the NAT that this node represents
   */
  public AbstractNATNode(int bufferSize, IIpConfig service, String natName)
  {
    super(bufferSize);
    this.service = service;
    this.natName = natName;
    // The node is its own data provider: open, read and close fill its table with the two child
    // nodes.
    setData(new MyTable(bufferSize));
    setDataProvider(this);
  }

  public String getNatName()
  {
    return natName;
  }

  public IIpConfig getService()
  {
    return service;
  }

  public int getNatID()
  {
    return natID;
  }

  public void setNatID(int natID)
  {
    this.natID = natID;
  }

  public void open(IReadEngine reader) throws Throwable
  {
    // The defaults are read again on each open, and children made by read take this map. Children
    // made earlier keep the map they were given.
    i = 0;
    defaults = service.getIPDefaultsNode(natName, SNMPConfigDataWrapper.getKeys());
  }

  public ReadStatus read(IReadEngine reader, Collection target, int windowSize) throws Throwable
  {
    int j = 0;
    // i keeps its place between calls, so each call adds at most windowSize children and an
    // interrupt resumes where it stopped. E.g. with windowSize 1, the first call adds the
    // addresses node and is not done, and the second adds the wildcards node and is done.
    while (i < 2 && j < windowSize && !reader.interruptRequested())
    {
      if (i == 0)
        target.add(new AddressesNode(getBufferSize(), service, natName, defaults));
      else
        target.add(new WildcardsNode(getBufferSize(), service, natName, defaults));
      i++;
      j++;
    }
    // ReadStatus receives the number added in this call and whether both children are out.
    return new ReadStatus(j, i >= 2);
  }

  public void close(IReadEngine reader) throws Throwable
  {
    i = 0;
  }

  /**
   * Passes an address that was added (mode 3), removed (4) or modified (5) on to the addresses or
   * the wildcards node, if the children are known.
   */
  public void updateWithAddressNode(String address, boolean wildcard, int mode) throws Exception
  {
    // Without read children there is no table shown to update.
    if (!isCached())
      return;
    for (Enumeration nodes = children(); nodes.hasMoreElements();)
    {
      Object node = nodes.nextElement();
      // Only the child of the matching kind gets the change.
      if (wildcard ? node instanceof WildcardsNode : node instanceof AddressesNode)
        ((CollectionNode) node).updateWithAddressNode(address, mode);
    }
  }

  /**
   * The defaults changed: the children are read again with the new defaults.
   */
  public void updateWithModifiedDefaults() throws Exception
  {
    if (!isCached())
      return;
    refresh();
  }

  /**
   * Table of the NAT's child nodes, by name.
   */
  static class MyTable extends HFBaseTableModel
  {
    MyTable(int bufferSize)
    {
      super(bufferSize);
    }

    public int getColumnCount()
    {
      return 1;
    }

    public String getColumnName(int column)
    {
      return ResourceLoader.getBundle(IPConfigResources.class.getName()).getString("NAME_COL_LABEL");
    }

    public Object getColumnObject(Object row, int column)
    {
      return row.toString();
    }
  }
}
