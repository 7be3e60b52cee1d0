package com.syrerio.core.console.smartset.gui;

import com.syrerio.core.console.hf.HFBaseTableModel;
import com.syrerio.core.console.hf.HFExplorerNode;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.console.smartset.model.ProviderNotFoundException;
import com.syrerio.core.console.smartset.model.SmartSetNotFoundException;
import com.syrerio.core.console.smartset.model.SmartSetProvider;
import com.syrerio.core.console.smartset.model.SmartSetService;
import com.syrerio.core.console.smartset.model.SmartSetServiceNotFoundException;

import java.util.Collection;
import java.util.Enumeration;

/**
 * ProviderRootNode.java SmartSet
 */

public class ProviderRootNode
        extends HFExplorerNode
        implements IDataProvider
{

	static Class stringClass;
	static Class integerClass;
	static Class objectClass;

	/**
	 * ProviderRootNode constructor.
	 * 
	 * @param bufsiz int
	 * @param service The SmartSet service supplying the providers.
	 */
	public ProviderRootNode(int bufsiz, SmartSetService service)
	{
		super(bufsiz);

		this.service = service;

		// The array is sized by numberColumns and indexed by the COLUMN_ constants, so adding a
		// column means changing all of them and the switches in MyTable.
		tableColumnNames = new String[numberColumns];
		tableColumnNames[COLUMN_NAME] = SmartSetNLS.getBundle().getString("PROVIDER_COL_NAME");
		tableColumnNames[COLUMN_NUM_COLUMNS] = SmartSetNLS.getBundle().getString("PROVIDER_COL_AVAIL_COLUMNS");
		tableColumnNames[COLUMN_NUM_CLAUSES] = SmartSetNLS.getBundle().getString("PROVIDER_COL_AVAIL_CLAUSES");

		MyTable table = new MyTable(this, bufsiz);
		setData(table);

		// This object is also the data provider and points to itself.
		setDataProvider(this);
	}
	/**
	 * ProviderRootNode constructor using the default buffer size of 25.
	 * 
	 * @param service The SmartSet service supplying the providers.
	 */
	public ProviderRootNode(SmartSetService service)
	{
		// The buffer size also becomes the buffer size of every ProviderNode this node creates.
		this(25, service);
	}
	/**
	 * Loads the class with the given name.
	 * 
	 * @param name java.lang.String
	 */
	static Class loadClass(String name)
	{
		try
		{
			// A missing class becomes an Error, not a checked exception, so callers of
			// getColumnClass need no handler.
			return Class.forName(name);
		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Closes the connection to the information source.
	 * 
	 * @param engine
	 *            The engine associated with this request.
	 * @exception Exception
	 *                Thrown on any errors.
	 */
	public void close(IReadEngine engine) throws Exception
	{
		// Clearing providers makes a read after close report 0 items and EOF until open is called
		// again.
		providerIndex = 0;
		providers = null;
	}
	/**
	 * Find a provider node with a given name among the children of this node.
	 */
	public ProviderNode findProvider(String providerName)
	{
		// Only ProviderNode children are compared, and the match is an exact, case-sensitive
		// equals on the provider name, so a null providerName never matches.
		Enumeration en = children();
		while (en.hasMoreElements())
		{
			Object obj = en.nextElement();
			if (obj instanceof ProviderNode)
			{
				ProviderNode pnode = (ProviderNode) obj;
				if (pnode.getProvider().getName().equals(providerName))
					return pnode;
			}
		}

		// Not found.
		return null;
	}
	/**
	 * Opens the connection to the information source. This method should leave the
	 * source ready to read data. When the close method is called, it should leave the
	 * source ready for a subsequent open call.
	 * 
	 * @param engine
	 *            The engine associated with this request.
	 * @exception Exception
	 *                Thrown on any errors.
	 */
	public void open(IReadEngine engine) throws Exception
	{
		// The index is reset before the null check, so a failed open still leaves reading at the
		// start, and the providers array is fetched fresh on every open.
		providerIndex = 0;
		if (service == null)
			throw new SmartSetServiceNotFoundException();
		providers = service.getProviders();
	}
	/**
	 * Read the next batch of data from the source, up to size items. The engine
	 * is checked for interrupt requests between items.
	 * 
	 * @param engine
	 *            The engine associated with this request.
	 * @param collection
	 *            The collection in which to place the data.
	 * @param size
	 *            The maximum number of data elements to place in the batch.
	 * @return The status of the read (the number of entries read and the EOF
	 *         flag).
	 * @exception Exception
	 *                Thrown on any errors.
	 */
	public ReadStatus read(IReadEngine engine, Collection collection, int size) throws Exception
	{
		int read;

		// Trap bad case...
		if (providers == null)
			return new ReadStatus(0, true);

		boolean notEof;
		// The loop condition stores whether providers remain before checking size or interrupts,
		// so the returned EOF flag is true only when every provider has been consumed. For
		// example, with 30 providers and size 25, the first call returns 25 read and not EOF, the
		// second 5 read and EOF.
		for (read = 0; (notEof = providerIndex < providers.length) && read < size && !engine.interruptRequested(); ++read)
		{
			SmartSetProvider provider = providers[providerIndex];

			collection.add(new ProviderNode(getBufferSize(), provider));

			providerIndex++;
		}

		// An interrupt stops the batch early but leaves providerIndex in place, so the next read
		// resumes at the same provider rather than skipping it.
		return new ReadStatus(read, !notEof);
	}
	/**
	 * Get label to display for the node.
	 */
	public String toString()
	{
		return SmartSetNLS.getBundle().getString("ALL_PROVIDERS");
	}
	/**
	 * Once a new provider is discovered, this method is called and the tree is
	 * <b>possibly</b> updated. If the tree has not been expanded, we don't do
	 * anything.
	 */
	public void updateWithNewProvider(String providerName)
			throws SmartSetServiceNotFoundException, ProviderNotFoundException
	{
		// If the children were never loaded there is no child list to patch, and the later open
		// and read will pick the provider up from the service.
		if (!isCached())
			return;

		// See if this provider already exists among the discovered children.
		if (findProvider(providerName) != null)
			return;

		// The provider node is added only when the tree is cached and no child already has this
		// name, so repeated notifications for one provider add a single node.
		SmartSetProvider provider = service.getProvider(providerName);

		// Need to add the provider node.
		handleNewDataObject(new ProviderNode(getBufferSize(), provider));
	}
	/**
	 * Once a new SmartSet is discovered, this method is called and the tree is
	 * <b>possibly</b> updated. If the tree has not been expanded, we don't do
	 * anything.
	 */
	public void updateWithNewSmartSet(String providerName, String locationName, String smartSetName) throws SmartSetNotFoundException
	{
		if (!isCached())
			return;

		// See if this provider node already exists among the discovered children.
		ProviderNode pnode = findProvider(providerName);
		// A SmartSet whose provider node is not shown yet is ignored, and the provider will list
		// it when its own node is loaded.
		if (pnode == null)
			return;

		// Found provider that owns this SmartSet.
		pnode.updateWithNewSmartSet(locationName, smartSetName);
	}
	/**
	 * Once a SmartSet is removed, this method is called and the tree is
	 * <b>possibly</b> updated. If the tree has not been expanded, we don't do
	 * anything.
	 */
	public void updateWithRemovedSmartSet(String providerName, String locationName, String smartSetName)
	{
		if (!isCached())
			return;

		// See if this provider node already exists among the discovered children.
		ProviderNode pnode = findProvider(providerName);
		// A removal for a provider with no node here is ignored.
		if (pnode == null)
			return;

		// Found provider that owns this SmartSet.
		pnode.updateWithRemovedSmartSet(locationName, smartSetName);
	}
	static class MyTable
			extends HFBaseTableModel
	{

		private final ProviderRootNode rootNode;

		MyTable(ProviderRootNode rootNode, int bufsiz)
		{
			super(bufsiz);
			this.rootNode = rootNode;
		}
		public Class getColumnClass(int c)
		{
			switch (c)
			{
				case COLUMN_NAME:
					// Each column type is resolved once and kept in a static field shared by every
					// instance; both integer columns share one field.
					return stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"));

				case COLUMN_NUM_COLUMNS:
					return integerClass != null ? integerClass
							: (integerClass = loadClass("java.lang.Integer"));

				case COLUMN_NUM_CLAUSES:
					return integerClass != null ? integerClass
							: (integerClass = loadClass("java.lang.Integer"));

				default:
					return objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"));
			}
		}
		public int getColumnCount()
		{
			return numberColumns;
		}
		public String getColumnName(int col)
		{
			// Column names come from the root node's array, filled in its constructor, so col must
			// be 0 to 2.
			return rootNode.tableColumnNames[col];
		}
		public Object getColumnObject(Object rowObj, int col)
		{
			Object ret = null;
			// Every row object is expected to be a ProviderNode as built by read; any other object
			// throws ClassCastException, and an unknown column yields null.
			ProviderNode provider = (ProviderNode) rowObj;
			switch (col)
			{
				case COLUMN_NAME:
					ret = provider.getProvider().getName();
					break;
				case COLUMN_NUM_COLUMNS:
					ret = new Integer(provider.getProvider().getColumnCount());
					break;
				case COLUMN_NUM_CLAUSES:
					ret = new Integer(provider.getProvider().getClauseCount());
					break;
			}
			return ret;
		}
	}


	protected static final int COLUMN_NAME = 0;
	protected static final int COLUMN_NUM_COLUMNS = 1;
	protected static final int COLUMN_NUM_CLAUSES = 2;
	protected static final int numberColumns = 3;

	private SmartSetService service;
	private SmartSetProvider[] providers;
	private int providerIndex;
	private String[] tableColumnNames;

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)43 1.1 mac/src/com/syrerio/core/console/smartset/gui/ProviderRootNode.java, mm_mac, tks_1.1.0 00/12/11 13:52:17 $";
}
