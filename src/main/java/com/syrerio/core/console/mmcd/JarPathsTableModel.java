package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFBaseTableModel;

import java.util.ResourceBundle;

/**
 * Table model for the relative jar paths of a versioned component.
 */
public class JarPathsTableModel extends HFBaseTableModel
{
	// constants
	private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Example Vendor\n\n"
	+ "5698-TKS\n\n"
	+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String	sClassRevision = "$Revision: @(#)41 1.1 mac/src/com/syrerio/core/console/mmcd/JarPathsTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:36:58 $";
	private static final String	className = JarPathsTableModel.class.getName();
	/**
	 * The column index handled by getColumnObject; it must stay below numberColumns and match the
	 * order of tableColumnNames.
	 */
	protected static final int COLUMN_PATH = 0;	
	protected static final int numberColumns = 1;

	// variables
	private String[] tableColumnNames;

	/**
	 * Constructor. 
	 * @param bufferSize the buffer size
	 */
	protected JarPathsTableModel(final int bufferSize) 
	{
		super(bufferSize);
		
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry (18432L, className, "Constructor");
		
		loadTableColumnNames();
		
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit (18432L, className, "Constructor");
	}

	/**
	 *  Query the data model for the class of the column.
	 *  @param columnIndex An index of the column.
	 */
	public Class getColumnClass(final int columnIndex) 
	{
		// Every column is reported as String, matching the strings that getColumnObject returns.
		return String.class;
	}

	/**
	 * Gets the number of columns in the data table model.
	 * @return the number of columns in the data table model
	 */
	public int getColumnCount() 
	{
		return numberColumns;
	}

	/**
	 * Gets the name of the column.
	 * @param column the index of the column
	 * @return the name of the column
	 */
	public String getColumnName(final int column) 
	{
		// An index outside 0..numberColumns-1 throws ArrayIndexOutOfBoundsException.
		return tableColumnNames[column];
	}

	/**
	 * Query the data model for the object for the column.
	 * @param rowObject An object in the row.
	 * @param columnIndex An index of the column.
	 * @return An object that when stringified will be displayed in the table.
	 */
	public Object getColumnObject(final Object rowObject, final int columnIndex)
	{
		Object columnObject = null;

		switch (columnIndex)
		{
			case COLUMN_PATH:
			// A null rowObject throws NullPointerException here.
			columnObject = rowObject.toString();
			break;
			// Unknown columns yield null.
			default:
		}

		return columnObject;
	}

	/**
	 * Loads the table column names.
	 */
	private void loadTableColumnNames() 
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry (16384L, className, "loadTableColumnNames");

		// Names come from the localized bundle; a missing RELATIVE_PATH key makes getString throw
		// MissingResourceException, which aborts construction.
		final ResourceBundle bundle = ResourceLoader.getBundle (DistributionResources.class.getName());
		tableColumnNames = new String[] {bundle.getString ("RELATIVE_PATH")};

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit (16384L, className, "loadTableColumnNames");
	}
}
