/*
 * Read-only two-column Swing table model over a metadata descriptor set: row n is descriptor n
 * cast to ProviderClauseDescriptor, column 0 shows its display name, and any other column shows
 * the name of its value class. Localised headers are loaded once in the constructor.
 */
package com.syrerio.core.console.smartset.gui;

import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.console.smartset.model.ProviderClauseDescriptor;

import javax.swing.table.AbstractTableModel;

public class ProviderClauseTableModel extends AbstractTableModel {
	
	private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)51 1.1 mac/src/com/syrerio/core/console/smartset/gui/ProviderClauseTableModel.java, mm_mac, tks_1.1.0 00/12/11 13:53:59 $";
	
	/**
	 * Read again on every row-count and cell call; nothing is cached here.
	 */
	private IMetaPropertySetDescriptor metadata;
	
	private static final int COLUMN_NAME = 0;
	private static final int COLUMN_TYPE = 1;
	
	private static final int numberColumns = 2;
	private String[]  tableColumnNames;
	
	
	public ProviderClauseTableModel(IMetaPropertySetDescriptor metadata) {
		super();
		this.metadata = metadata;
		
		tableColumnNames = new String[numberColumns];
		// Uses the same header keys as ProviderColumnTableModel.
		tableColumnNames[COLUMN_NAME] = SmartSetNLS.getBundle().getString("PCOLUMN_COL_NAME");
		tableColumnNames[COLUMN_TYPE] = SmartSetNLS.getBundle().getString("PCOLUMN_COL_TYPE");
		
	}
	
    public int getColumnCount() {
        return numberColumns;
    }
	
    public String getColumnName(int col) {
        // An index outside 0..1 throws ArrayIndexOutOfBoundsException.
        return tableColumnNames[col];
    }
	
	
    public int getRowCount() {
        // Return the number of rows in the data model
        return metadata.getDescriptorCount();
    }
	
    public Object getValueAt(int row, int col) {
		// Throws ClassCastException if the descriptor at that row is not a
		// ProviderClauseDescriptor.
		ProviderClauseDescriptor d = (ProviderClauseDescriptor) metadata.getDescriptor(row);
		
		// Return the value of the column for the specific row
		switch (col) {
		case COLUMN_NAME :
			return d.getDisplayName();
		// Every column other than 0, including out-of-range ones, gets the type name; for example,
		// a String-valued descriptor gives "java.lang.String".
		default :
			return d.getValueClass().getName();
		}        
       
    }
	
	
	
}
