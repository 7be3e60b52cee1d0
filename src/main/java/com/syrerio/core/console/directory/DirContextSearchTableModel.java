/*
 * Read-only table model for directory search results. Its constructor creates a DataController,
 * attaches a DirContextSearchDataProvider built from the context and the search input, and stores
 * the controller for getDataController. The GUI hands that controller back as its data controller
 * state. getObjectName yields the name of a SearchResult row and null for any other object.
 */
package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.DataController;

import javax.naming.directory.SearchResult;

/**
 * DirContextSearchTableModel
 * 
 * @see com.syrerio.core.console.directory.DirContextSearchFUImpl
 */
public class DirContextSearchTableModel extends AbstractDirectoryTableModel
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final String sClassRevision =
		"$Revision: @(#)82 1.1 mac/src/com/syrerio/core/console/directory/DirContextSearchTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:25:38 $";
	private static final String className = DirContextSearchTableModel.class.getName();
	/**
	 * Marked transient, so it is skipped by Java serialization; it is set only through
	 * setDataController.
	 */
	private transient DataController controller;
	/**
	 * 
	 * Constructor DirContextSearchTableModel
	 * 
	 * @param dirContext the directory context to search
	 * @param params IDirContextSearchInput
	 */
	public DirContextSearchTableModel(Object dirContext, IDirContextSearchInput params)
	{
		// The superclass and the controller below are both given 50.
		super(50);

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		}

		DataController dataController = new DataController(this, 50);
		// The provider receives the search input object itself, so the search reads the current
		// filter and limits from it.
		dataController.setDataProvider(new DirContextSearchDataProvider(dirContext, params));
		// Stores the controller so getDataController can return it; without this call it would
		// return null.
		setDataController(dataController);

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

	/**
	 * 
	 * @return DataController
	 */
	public DataController getDataController()
	{
		return controller;
	}

	/**
	 * 
	 * Get the name of an object
	 * 
	 * @param obj Object
	 * 
	 * @return Object
	 */
	protected Object getObjectName(Object obj)
	{
		Object objectName = null;
		if (obj instanceof SearchResult)
		{
			objectName = ((SearchResult) obj).getName();
		}
		return objectName;
	}

	/**
	 *  @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Every cell is read-only, whatever the row or column.
		return false;
	}

	/**
	 * 
	 * @param controller DataController
	 */
	protected void setDataController(DataController controller)
	{
		this.controller = controller;
	}
}
