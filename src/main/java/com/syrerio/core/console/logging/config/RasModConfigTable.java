package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.intl.IntlPreferences;
import com.syrerio.pfdk.uil.sftable.UilSFTable;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Extends HFUilSFTable with read-only cells, a hidden first model
 * column and helpers for the current selection.
 *
 */
public class RasModConfigTable extends HFUilSFTable
{
    private static final String COPYRIGHT=
        "\nLicensed Materials - Property of Sample Vendor Inc.\n\n5698-TKS"
        + "\n\nCopyright Sample Vendor Inc. 1999, 2001 All Rights Reserved\n\n"
        + "US Government Users Restricted Rights - Use, duplication or "
        + "disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n";

    private static final String sClassRevision="$Revision: @(#)99 1.1 mac/src/com/syrerio/core/console/logging/config/RasModConfigTable.java, mm_mac, tks_1.1.0 00/12/11 16:10:26 $";

    private static final String CLASS_NAME = RasModConfigTable.classForName("com.syrerio.core.console.logging.config.RasModConfigTable").getName();

    private static final String RESOURCE_BUNDLE_NAME = RasModConfigTable.classForName("com.syrerio.core.console.logging.RasPfResources").getName();

    private static final String CONSTRUCTOR = "Constructor";

  /**
   * Creates and initializes the table.
   *
   * @param model table model
   * @param intlPrefs user's locale preferences
   */
  public RasModConfigTable(TableModel model, IntlPreferences intlPrefs)
  {
    // construct super object
    super(model, intlPrefs);
    // hide the first model column
    TableColumnModel tcm=getColumnModel();
    // Model column 0 stays in the model for lookups such as getSelectedValues but is removed from
    // the view; this assumes the model has at least one column.
    TableColumn tc=tcm.getColumn(0);
    tcm.removeColumn(tc);

    // keep the current columns when the model changes
    this.setAutoCreateColumnsFromModel(false);
    return;
  }


    /**
     * Returns whether this table has multiple selection
     * @return boolean indicating whether multiple selection is ok
     */
    public boolean allowsMultipleSelection()
    {
        ListSelectionModel selModel=getSelectionModel();
        int selMode=selModel.getSelectionMode();
        // Any mode other than single selection, including single interval, counts as multiple.
        if (selMode == ListSelectionModel.SINGLE_SELECTION)
        {
            return false;
        }
        else
        {
            return true;
        }

    }

/**
  * For a class name as a String, this method returns
  *   the corresponding Class, avoiding the need to catch ClassNotFoundException
  *
  * @param      className name of the <code>Class</code>
  *                desired
  * @return     the <code>Class</code> for the given name.
  * @throws     NoClassDefFoundError
  *                if the class was not found.
  */
  static Class classForName (String className)
  {
    try
    { return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
/**
 * Returns the class of a column for the renderer.
 * @param col index of the column
 * @return the column class
 */
  public Class getColumnClass(int col)
  { // get the class of the 0 row at the specified column
    // Uses row 0, so an empty table throws here and a null value in row 0 gives Object; col is a
    // view index, so it maps past the hidden column only if getValueAt converts it.
    Object value=getValueAt(0, col);
    return (value == null) ? Object.class : value.getClass();
  }

    /**
     * Returns a vector containing values for all the rows that
     * are currently selected
     * @param colIndex the column index
     * @return A vector of selected values (type depends on the
     *   column- could be Integer, String, etc.)
     */
    public Vector getSelectedValues(int colIndex)
    {
        // Selected row indexes are view indexes passed straight to the model, which matches only
        // while rows are not sorted or filtered.
        int selRows[]=getSelectedRows();
        TableModel model=getModel();
        Vector selValues=new Vector();
        for (int i=0;i<selRows.length;i++)
        {
            // colIndex is a model index here, so 0 reaches the hidden column.
            Object value=model.getValueAt(selRows[i],
                    colIndex);
            selValues.add(value);
        }

        return selValues;
    }

    /**
     * Determines if the cell is editable.
     * @param row row coordinate of the cell
     * @param col column coordinate of the cell
     * @return boolean "true" if the cell is editable, "false" otherwise
     */
    public boolean isCellEditable(int row, int col)
    {
        // Every cell is read-only regardless of row or column.
        return false;
    }
}
