package com.syrerio.core.console.hf;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 *
 * Table that keeps its column widths across model changes
 * through an HFTableColumnManager.
 *
 * @see JTable, TableModel
 */
public class HFTable extends JTable {

  /**
   * COPYRIGHT
   */
  private static final String COPYRIGHT =
  "\nLicensed Materials - Property of Acme Software\n\n5698-TKS\n\nCopyright Acme Software 1999, 2001 All Rights Reserved"
      + "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
      + "\nrestricted by GSA ADP Schedule Contract with Acme Software.\n";
    /**
     * the class revision
     */
    private static final String   sClassRevision = "$Revision: @(#)23 1.1 mac/src/com/syrerio/core/console/hf/HFTable.java, mm_mac, tks_1.1.0 00/12/11 15:54:04 $";
    /**
     * Class name passed to the trace calls.
     */
    private static final String className = HFTable.class.getName();


  private transient HFTableColumnManager colMgr;


    /**
     * Constructs a table based on the specified table model.
     * @param dm The table model.
     * @precondition None
     * @postcondition None
*/
  public HFTable(TableModel dm) {
    super(dm);
    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(18432L, className, "Constructor", dm);
    }
    // disable default autorecalc of column widths because we have our
    // own, based on the header and other contents
    setAutoResizeMode(AUTO_RESIZE_OFF);
    // Installed after auto resize is turned off, so the restored widths are not rescaled.
    setColumnManager(new HFTableColumnManager(this));
    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }
  }

    /**
     *    Returns the column manager responsible for managing this
     *    table object.
     *    @return  The associated column manager
     */
    public HFTableColumnManager getColumnManager() {
        // Created lazily because JTable's constructor fires tableChanged before colMgr is
        // assigned.
        if (colMgr == null) {
          colMgr = new HFTableColumnManager(this);
        }
        return colMgr;
    }

    /**
     *    Sets the column manager so that the table can acquire
     *    persistent column width information.
     *    @param  cm  The associated column manager
     */
    public void setColumnManager(HFTableColumnManager cm) {
        colMgr = cm;
        // Widths are applied at once so the current model gets saved or default widths.
        cm.restoreAndGenerateColumnWidths(this);
    }

    /**
     * Overrides JTable.tableChanged
     * <p>
     * Calls JTable.tableChanged to do the work.
     * <li> Before calling tableChanged:
     *      <ul> If the new model is set (e.getFirstRow() == -1):
     *           <li>inform colMgr to capture current column widths of existing model
     * </ul>
     * <li> After calling tableChanged:
     *      <ul> If the new model is set (e.getFirstRow() == -1):
     *           <li>tell colMgr to restore the saved column widths (or default widths)
     *               and assign them to the new model and definition
     * </ul>
     *
     * @param e The TableModelEvent
     */
    public void tableChanged(TableModelEvent e) {
      HFTableColumnManager mgr = getColumnManager();
        // A first row of -1 marks a structure or model change; widths are saved before JTable
        // rebuilds the columns and loses them.
        if (e != null && e.getFirstRow() == -1) mgr.captureColumnWidths(this);
        super.tableChanged(e);
        // After the rebuild the saved or default widths are applied to the new columns.
        if (e != null && e.getFirstRow() == -1) mgr.restoreAndGenerateColumnWidths(this);
    }
}
