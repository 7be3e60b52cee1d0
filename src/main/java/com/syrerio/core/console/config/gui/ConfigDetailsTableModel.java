/*
 * Shows ConfigDetailsProvider rows as a read-only table of seven columns. The column headers are
 * read once from a resource bundle into a static array that all instances share. getColumnObject
 * maps a column to a row array by skipping element 0, which holds the property itself. setProvider
 * installs the provider in the inherited table model and then starts reading.
 */
package com.syrerio.core.console.config.gui;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFTableModel;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;

import java.util.Collection;
import java.util.ResourceBundle;

class ConfigDetailsTableModel extends HFTableModel {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Systems\n" +
										    "\n" +
											"5698-TKS\n" +
											"\n" +
											"Copyright Example Systems 1999, 2001 All Rights Reserved\n" +
											"\n" +
											"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
											"restricted by GSA ADP Schedule Contract with Example Systems.\n";

	private static final String sClassRevision = "$Revision: @(#)99 1.1 mac/src/com/syrerio/core/console/config/gui/ConfigDetailsTableModel.java, mm_mac, tks_1.1.0 00/12/11 14:03:46 $";

	/**
	 * Each column constant is one less than the matching index in the provider's row array; for
	 * example, COLUMN_SOURCE 4 maps to row element 5.
	 */
	private static final int COLUMN_NAME = 0;
	private static final int COLUMN_EDIT_VALUE = 1;
	private static final int COLUMN_VALUE = 2;
	private static final int COLUMN_INHERITED_VALUE = 3;
	private static final int COLUMN_SOURCE = 4;
	private static final int COLUMN_RESTART = 5;
	private static final int COLUMN_EXPRESSION = 6;

	private static final int numberColumns = 7;

	/**
	 * Static, so the first constructed model loads the names and later instances reuse them.
	 */
	private static String[] columnNames = null;
	private ConfigDetailsProvider detailsProvider = null;
	private ResourceBundle bundle;
	
	public ConfigDetailsTableModel() {
		super(255);
		loadTableColumnNames();
	}

	public int getColumnCount() {
		// Always 7 once the constructor has loaded the names.
		return columnNames.length;
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	/**
	 * Returns the value for a column; element 0 of a row holds the property itself.
	 */
	public Object getColumnObject(Object rowObj, int col) {
		// The index is shifted past element 0. For example, column 2 (COLUMN_VALUE) reads row[3],
		// the current value. A null row, or one too short, gives null.
		col++;
		Object[] row = (Object[])rowObj;
		return (row != null && row.length > col) ?  row[col] : null;
	
	}

	public void handleNewData(Collection newData, IReadEngine engine) {
		super.handleNewData(newData, engine);
	}

	public void handleOpen(IDataProvider provider, IReadEngine engine) {
		super.handleOpen(provider, engine);
	}
	/**
	 * Determine if a cell is editable
	 *
	 * @param rowIndex the row associated with the element to be changed
	 * @param columnIndex the column associated with the element to be changed
	 *
	 * @return true if the cell at that location is editable
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// No cell is editable in this table.
		return false;
	}
	private void loadTableColumnNames() {
		if (columnNames == null) {
			syncLoadTableColumnNames();
		}
	}
	
	public void setProvider(ConfigDetailsProvider provider) {
		// setDataProvider runs before startReading so that the read uses the new provider.
		detailsProvider = provider;
		setDataProvider(provider);
		this.startReading();
	}

	private void syncLoadTableColumnNames() {
		if (columnNames == null) {
			// If a key is missing, getString throws MissingResourceException before columnNames is
			// assigned. The array stays null, and the next construction tries again.
			bundle = ResourceLoader.getBundle(ConfigDetailsResourceBundle.class.getName());
			
			String[] temp = new String[numberColumns];

			temp[COLUMN_NAME] = bundle.getString("NAME");
			temp[COLUMN_EDIT_VALUE] = bundle.getString("EDIT_VALUE");
			temp[COLUMN_VALUE] = bundle.getString("CURRENT_VALUE");
			temp[COLUMN_INHERITED_VALUE] = bundle.getString("INHERITED_VALUE");
			temp[COLUMN_SOURCE] = bundle.getString("SOURCE_OF_VALUE");
			temp[COLUMN_RESTART] = bundle.getString("REQUIRES_RESTART");
			temp[COLUMN_EXPRESSION] = bundle.getString("EXPRESSION");
			// Published only after all seven entries are filled.
			columnNames = temp;
		}
	}
	
}
