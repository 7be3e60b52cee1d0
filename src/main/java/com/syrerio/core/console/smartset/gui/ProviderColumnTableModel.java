/*
 * Read-only two-column Swing table model over a metadata descriptor set: row n is descriptor n
 * cast to ProviderColumnDescriptor, column 0 shows its display name and column 1 shows the fully
 * qualified name of its value class. Localised headers are loaded once in the constructor.
 */
package com.syrerio.core.console.smartset.gui;

import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.core.console.smartset.model.ProviderColumnDescriptor;

import javax.swing.table.AbstractTableModel;

public class ProviderColumnTableModel extends AbstractTableModel {
	
	private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)52 1.1 mac/src/com/syrerio/core/console/smartset/gui/ProviderColumnTableModel.java, mm_mac, tks_1.1.0 00/12/11 13:54:12 $";
	
	/**
	 * Read again on every row-count and cell call; nothing is cached here.
	 */
	private IMetaPropertySetDescriptor metadata;
	
	private static final int COLUMN_NAME = 0;
	private static final int COLUMN_TYPE = 1;
	
	private static final int numberColumns = 2;
	private String[]  tableColumnNames;
	
	
	public ProviderColumnTableModel(IMetaPropertySetDescriptor metadata) {
		super();
		this.metadata = metadata;
		
		tableColumnNames = new String[numberColumns];
		// Uses the same header keys as ProviderClauseTableModel.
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
		// ProviderColumnDescriptor.
		ProviderColumnDescriptor d = (ProviderColumnDescriptor) metadata.getDescriptor(row);
		
		// Return the value of the column for the specific row
		switch (col) {
		case COLUMN_NAME :
			return d.getDisplayName();
		case COLUMN_TYPE :
			return d.getValueClass().getName();
		default :
			// Unlike the clause model, an unknown column index yields null rather than a type
			// name.
			return null;
		}        
		
    }
	
	
	
}
