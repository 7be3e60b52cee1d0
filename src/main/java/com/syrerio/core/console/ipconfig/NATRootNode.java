package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFBaseTableModel;
import com.syrerio.core.console.hf.HFExplorerNode;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.ipconfig.IIpConfig;
import com.syrerio.util.ex.LocalizedException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Represents tree node that represents all NATs accessible through the
 * IP configuration service.
 */
public class NATRootNode extends HFExplorerNode implements IDataProvider
{
  /**
   * The service may start as null. In that case open looks it up and keeps it.
   */
  private IIpConfig service;
  private String[] nats;
  /**
   * This is the read cursor: 0 means the default NAT node, and n means nats[n-1]. Both open and
   * close reset it.
   */
  private int          i = 0;
  private static String natNameLabel;
  private static String natIDLabel;

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  /**
   * Revision declaration
   */
  private static final String sClassRevision = "$Revision: @(#)62 1.1 mac/src/com/syrerio/core/console/ipconfig/NATRootNode.java, mm_mac, tks_1.1.0 00/12/11 14:16:50 $";

  /**
   * The column labels are read once, when the class loads. A missing key makes class loading fail.
   */
  static
  {
    ResourceBundle bundle;

    bundle = ResourceLoader.getBundle(
      IPConfigResources.class.getName());
    natNameLabel = bundle.getString("NAT_COL_NAME");
    natIDLabel = bundle.getString("NAT_ID_LABEL");
  }

  /**
   * Constructor.
   *
   * @param bufferSize number of rows to cache in memory
   * @param service    interface to the IP configuration service; may be
   *   null, in which case it is looked up when data is read
   */
  public NATRootNode(int bufferSize, IIpConfig service)
  {
    super(bufferSize);
    this.service = service;
    // The table uses this node for the row data.
    setData(new MyTable(this, bufferSize));
    setDataProvider(this);
  }

  /**
   * Constructor; caches 25 rows.
   *
   * @param service interface to the IP configuration service
   */
  public NATRootNode(IIpConfig service)
  {
    this(25, service);
  }

  /**
   * Remove temporary data.
   *
   * @param reader proprietary object for reading data
   *
   * @throws java.lang.Throwable if any errors occur
   */
  public void close(IReadEngine reader)
    throws Throwable
  {
    // Clearing the cursor and the names allows a fresh open and read cycle.
    i    = 0;
    nats = null;
  }

  /**
   * Returns node representing specified NAT.  Null if no such node is
   * known.
   *
   * @param natName name of NAT
   *
   * @return node representing specified NAT, or null if no such node is
   *   known
   */
  public AbstractNATNode findNAT(String natName)
  {
    Enumeration nodes;
    Object      node;

    nodes = children();
    while (nodes.hasMoreElements())
    {
      node = nodes.nextElement();
      if (node instanceof AbstractNATNode)
      {
        AbstractNATNode natNode = (AbstractNATNode)node;
        if (natNode.getNatName().equals(natName))
          return natNode;
      }
    }

    return null;
  }

  /**
   * Returns interface used to access NATs.
   *
   * @return interface to the IP configuration service
   */
  public IIpConfig getService()
  {
    return service;
  }

  /**
   * Prepares to retrieve the NAT names from the IP configuration service.
   *
   * @param reader proprietary object for reading data
   *
   * @exception LocalizedException if the IP configuration service cannot
   *   be obtained
   */
  public void open(IReadEngine reader) throws Throwable
  {
    ArrayList list;

    if (service == null)
    {
      // The service is looked up only when none was given. If the lookup also returns null, a
      // localized exception is thrown.
      service = SecurityUtilInternal.getIPConfigService();
      if (service == null)
      {
        throw new LocalizedException("FNGMC1018E",
          IPConfigMessages.class.getName(),
          null);
      }
    }

    i    = 0;

    list = service.listNATs();
    // With an empty list, nats is set to null. read then yields only the default node.
    if (list.size() > 0)
      nats = (String[])list.toArray(new String[1]);
    else
      nats = null;
  }

  /*
   * Adds up to windowSize nodes to target: first the default NAT node, then
   * one node per NAT name.
   */
  public ReadStatus read(IReadEngine reader,
    Collection target, int windowSize) throws Throwable
  {
    // The count is one more than the number of names because of the default NAT node. For example,
    // 3 NAT names give 4 rows.
    int count = 1;
    if (nats != null)
      count += nats.length;
    int j = 0;
    boolean rc = true;
    // rc records whether rows remain when the loop stops. Reading stops at the end of the rows,
    // when the window is full, or when an interrupt is requested. The cursor keeps its place, so
    // the next call resumes there.
    while ((rc = (i < count)) && (j < windowSize) &&
      (!reader.interruptRequested()))
    {
      if (i == 0)
        target.add(
          new DefaultNATNode(getBufferSize(), service));
      else
        target.add(
          new NATNode(getBufferSize(), service, nats[i - 1]));
      i++;
      j++;
    }
    // The count added and a done flag are returned. The flag is true only once every row has been
    // produced.
    return new ReadStatus(j, !rc);
  }

  /**
   * Returns string representation of this node.
   *
   * @return [<span class="nullness">non-null</span>] string representation of
   *   this node
   */
  public String toString()
  {
    return ResourceLoader.getBundle(
      IPConfigResources.class.getName()).getString("ALL_NATS");
  }

  /**
   * Passes an address update on to the node of the specified NAT, if that
   * node is known.
   *
   * @param natName  name of NAT to update
   * @param address  address to pass on
   * @param wildcard wildcard flag to pass on
   * @param mode     mode to pass on
   *
   * @throws Exception if the NAT node update fails
   */
  public void updateWithAddressNode(String natName, String address,
    boolean wildcard, int mode)
    throws Exception
  {
    // While the children are not cached there are no nodes to update. The update is skipped and
    // the next read rebuilds the children.
    if (!isCached())
      return;

    AbstractNATNode nat = findNAT(natName);
    if (nat == null)
      return;

    nat.updateWithAddressNode(address, wildcard, mode);
  }

  /**
   * Updates the node of the specified NAT with its modified defaults, if
   * that node is known.
   *
   * @param natName name of NAT to update
   *
   * @exception Exception if the NAT node update fails
   */
  public void updateWithModifiedDefaults(String natName) throws Exception
  {
    if (!isCached())
      return;

    AbstractNATNode nat = findNAT(natName);
    if (nat == null)
      return;

    nat.updateWithModifiedDefaults();
  }

  /**
   * Adds new NAT table node to the display child nodes.
   *
   * @param natName [<span class="nullness">non-null</span>] name of the
   *   new NAT
   */
  public void updateWithNewNAT(String natName)
  {
    if (!isCached())
      return;

    // An existing node is not added a second time, which guards against duplicate NAT names.
    if (findNAT(natName) != null)
      return;

    // The new node queries the service for its ID as it is built.
    handleNewDataObject(
      new NATNode(getBufferSize(), service, natName));
  }

  /**
   * Removes specific NAT from display.
   *
   * @param natName NAT to remove
   */
  public void updateWithRemovedNAT(String natName)
  {
    if (!isCached())
      return;

    AbstractNATNode nat = findNAT(natName);
    if (nat == null)
      return;

    handleRemoveDataObject(nat);
  }

  // -----------------------------------------------------------------------
  // INNER CLASSES
  // -----------------------------------------------------------------------

  /**
   * Table model listing NAT names and IDs.
   */
  static class MyTable extends HFBaseTableModel
  {
    private final NATRootNode rootNode;

    MyTable(NATRootNode rootNode, int bufferSize)
    {
      super(bufferSize);
      this.rootNode = rootNode;
    }

    /**
     * Returns number of columns in this table.
     *
     * @return number of columns in this table
     */
    public int getColumnCount()
    {
      return 2;
    }

    /**
     * Returns class of data in the specified column.
     *
     * @param column column to query
     *
     * @return class of data in the specified column
     */
    public Class getColumnClass(int column)
    {
      if (column == 0)
        return String.class;
      else
        return Integer.class;
    }

    /**
     * Returns name of specified column.
     *
     * @param column column to query
     *
     * @return name of specified column
     */
    public String getColumnName(int column)
    {
      if (column == 0)
        return natNameLabel;
      else
        return natIDLabel;
    }

    /**
     * Returns the NAT name for column 0, otherwise the NAT ID.
     *
     * @param row    NAT node of the row
     * @param column column to query
     * @return Object
     */
    public Object getColumnObject(Object row, int column)
    {
      AbstractNATNode rowNat = (AbstractNATNode) row;
      // Column 0 shows the node's toString text. Any other column is boxed as the NAT ID.
      if (column == 0)
        return rowNat.toString();
      else
        return new Integer(rowNat.getNatID());
    }
  }
}
