package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.hf.HFBaseTableModel;
import com.syrerio.core.console.hf.HFExplorerNode;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.ipconfig.IIpConfig;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Node holding the entries of one NAT of one kind (IP addresses or wildcard ranges). A subclass
 * reads the entries into {@link #entries} when the node is opened, and makes the entry objects
 * and the table that shows them.
 */
public abstract class CollectionNode extends HFExplorerNode implements IDataProvider
{
  protected IIpConfig service;
  protected String natName;
  /**
   * The entries read by open (entry name to its map of values), or null when there are none.
   */
  protected Map.Entry[] entries;
  /**
   * Read cursor into entries.
   */
  protected int i = 0;

  /**
   * Constructor.
   *
   * @param bufferSize number of rows to cache in memory
   * @param service    interface to the IP configuration service
   * @param natName    name of the NAT the entries belong to
   * @param properties the NAT's default values, shown where an entry has none
   */
  public CollectionNode(int bufferSize, IIpConfig service, String natName, Map properties)
  {
    super(bufferSize);
    this.service = service;
    this.natName = natName;
    // createCollectionTable runs inside this constructor, before subclass fields are set. It may
    // use only its arguments.
    setData(createCollectionTable(bufferSize, properties));
    setDataProvider(this);
  }

  protected abstract Object createCollectionEntry(String name, Map values);

  protected abstract HFBaseTableModel createCollectionTable(int bufferSize, Map properties);

  public String getNatName()
  {
    return natName;
  }

  public IIpConfig getService()
  {
    return service;
  }

  public ReadStatus read(IReadEngine reader, Collection target, int windowSize) throws Throwable
  {
    // Null entries count as zero, so read reports done at once.
    int count = entries == null ? 0 : entries.length;
    int j = 0;
    // Each call adds at most windowSize entries. i persists, so the next call goes on from there.
    while (i < count && j < windowSize && !reader.interruptRequested())
    {
      target.add(createCollectionEntry((String) entries[i].getKey(), (Map) entries[i].getValue()));
      i++;
      j++;
    }
    return new ReadStatus(j, i >= count);
  }

  public void close(IReadEngine reader) throws Throwable
  {
    i = 0;
    // The entries are dropped on close, and the next open reads them again from the service.
    entries = null;
  }

  /**
   * Shows an entry that was added (mode 3), removed (4) or modified (5), if the entries are known.
   */
  public void updateWithAddressNode(String address, int mode) throws Exception
  {
    if (!isCached())
      return;
    // Every row with this address is removed, so a modified entry is first taken out and then
    // added back with fresh values.
    for (Iterator rows = ((HFBaseTableModel) getData()).getClonedData().iterator(); rows.hasNext();)
    {
      AbstractIPAddressEntry entry = (AbstractIPAddressEntry) rows.next();
      if (entry.getAddress().equals(address))
        handleRemoveDataObject(entry);
    }
    // Mode 4 stops after the removal. Any other mode reads the entry from the service again and
    // adds it.
    if (mode != 4)
      handleNewDataObject(createCollectionEntry(address,
        service.getIPAddressNode(natName, address, SNMPConfigDataWrapper.getKeys())));
  }
}
