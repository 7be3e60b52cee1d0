/*
 * Appends many rows to the Swing table in one step and tells listeners only once. Each incoming
 * row is fitted to the current column count and added straight to the inherited data vector; a
 * single insert event is then fired for the new range.
 */
package com.syrerio.core.console.logging;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * A customized DefaultTableModel.
 */
public class RasPfDefaultTableModel extends DefaultTableModel
{

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Northwind Software\n\n" + "5698-TKS\n\n" + "Copyright Northwind Software 1999, 2001 All Rights Reserved\n\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with Northwind Software.\n";


   /**
    * Source revision of this class.
    */
   private static final String sClassRevision = "$Revision: @(#)53 " +
                                                "1.1 " +
                                                 "mac/src/com/syrerio/core/console/logging/RasPfDefaultTableModel.java, mm_mac, tks_1.1.0 " +
                                                 "00/12/11 16:00:00 $";
   private static final String CLASS_NAME = RasPfDefaultTableModel.class.getName();

    /**
     * Adds rows to the table. Saves events, only one event is fired.
     *
     * @param rowsToAdd the rows to add to the table
     */
   public void addRows(Vector rowsToAdd)
   {
      Vector rowData = null;
      int numRowsAdded = rowsToAdd.size();

      for (int i = 0; i < numRowsAdded; i++)
      {
         rowData = (Vector)rowsToAdd.elementAt(i);
         if (rowData == null)
         {
            rowData = new Vector(getColumnCount());
         }
         // Pads with nulls or cuts off extra cells, so every stored row matches the column count.
         // The caller's own vector is changed and stored, not copied.
         rowData.setSize(getColumnCount());
         dataVector.addElement(rowData);
      }

      // The row count is read after appending: with 10 rows before and 3 added, the count is 13
      // and the event covers rows 10 to 12.
      fireTableChanged(new TableModelEvent(this, getRowCount() - numRowsAdded,
                                           getRowCount() - 1,
                                           TableModelEvent.ALL_COLUMNS,
                                           TableModelEvent.INSERT));
   } // addRows

} // class RasPfDefaultTableModel
