package com.syrerio.core.console.meta.gui;

import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;

import javax.swing.table.AbstractTableModel;

/**
 * A TableModel for listing the descriptions of property sets.
 */
public class MetaPropertySetTableModel
    extends AbstractTableModel {
   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
   private static final String sClassRevision = "$Revision: @(#)04 1.1 mac/src/com/syrerio/core/console/meta/gui/MetaPropertySetTableModel.java, mm_mac, tks_1.1.0 00/12/11 13:22:09 $";

/**
 * Creates a new instance of MetaPropertySetTableModel.
 * @param metadata the property set descriptor provided to this table model.
 */
public MetaPropertySetTableModel(IMetaPropertySetDescriptor metadata) {
   this.metadata = metadata;
}

/**
 * Always two columns: column 0 is the display name, any other index is the description.
 */
public int getColumnCount() {
   return 2;
}

public String getColumnName(int col) {
   // Any column index other than 0 falls through to the description label, so no index is
   // rejected.
   if (col == 0) return nameColumnLabel;
   else return descriptionColumnLabel;
}

public int getRowCount() {
   // One row per descriptor; the count is read on every call, so the table follows the descriptor
   // without a copy.
   return metadata.getDescriptorCount();
}

public Object getValueAt(int row,int col) {
   if (col == 0) return metadata.getDescriptor(row).getDisplayName();
   else {
      String desc = metadata.getDescriptor(row).getDisplayDescription();
      // A missing description shows as an empty cell rather than null.
      return desc != null ? desc : "";
   }
}

/**
 * Set the label of the description column.
 * If this method is not called, it defaults to "Description".
 * @param label The label of the description column.
 */
public void setDescriptionColumnLabel(String label) {
   descriptionColumnLabel = label;
}

/**
 * Set the label of the name column.
 * If this method is not called, it defaults to "Name".
 * @param label The label of the name column.
 */
public void setNameColumnLabel(String label) {
   nameColumnLabel = label;
}

private IMetaPropertySetDescriptor metadata;
private String nameColumnLabel = "Name";
private String descriptionColumnLabel = "Description";

}
