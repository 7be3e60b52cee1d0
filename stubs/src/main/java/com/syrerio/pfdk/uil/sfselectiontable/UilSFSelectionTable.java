// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: a sorting and filtering table whose rows the user
// picks with check boxes.
package com.syrerio.pfdk.uil.sfselectiontable;

import com.syrerio.intl.IntlPreferences;
import com.syrerio.pfdk.uil.sftable.UilSFTable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A {@link UilSFTable} over a {@link UilSFSelectionTableModel}: column 0 holds the check boxes.
 * Listeners hear of each run of neighbouring rows checked or cleared, in rows of the underlying
 * model, whether the user clicked a box or the program set it.
 */
public class UilSFSelectionTable extends UilSFTable {

  // Set while JTable's constructor installs the first model, so they carry no initializers.
  private List<IUilSFSelectionTableSelectionListener> listeners;
  private ChecksWatcher watcher;
  private TableModel watched;

  /** A table with no rows until {@link #setModel} gives it a UilSFSelectionTableModel. */
  public UilSFSelectionTable(IntlPreferences intl) {
    this(new UilSFSelectionTableModel(new DefaultTableModel()), intl);
  }

  public UilSFSelectionTable(UilSFSelectionTableModel model, IntlPreferences intl) {
    super(model, intl);
  }

  /** Follows the model's check boxes whenever the table's model or its structure changes. */
  public void tableChanged(TableModelEvent e) {
    super.tableChanged(e);
    TableModel base = getModel() instanceof UilSFSelectionTableModel ? ((UilSFSelectionTableModel) getModel()).getModel() : null;
    if (base == watched) {
      return;
    }
    if (watcher == null) {
      watcher = new ChecksWatcher();
    }
    if (watched != null) {
      watched.removeTableModelListener(watcher);
    }
    watched = base;
    if (base != null) {
      base.addTableModelListener(watcher);
    }
  }

  public void addUilSFSelectionTableSelectionListener(IUilSFSelectionTableSelectionListener listener) {
    if (listeners == null) {
      listeners = new ArrayList<IUilSFSelectionTableSelectionListener>();
    }
    listeners.add(listener);
  }

  /** @return the model with the check boxes in column 0, its rows in the underlying order */
  public TableModel getBaseModel() {
    return ((UilSFSelectionTableModel) getModel()).getModel();
  }

  /** @return for each row of the underlying model, whether it is checked */
  public Boolean[] getSelectionArray() {
    return checkedRows().getChecks();
  }

  /** Checks or clears the row shown at this row of the view. */
  public void setViewRowSelected(int viewRow, boolean selected) {
    int row = ((UilSFSelectionTableModel) getModel()).getOriginalRowIndex(viewRow);
    checkedRows().setChecked(new int[] {row}, selected);
  }

  /** Checks or clears every row the user sees (the rows that pass the filters). */
  public void setAllUserRowsSelected(boolean selected) {
    UilSFSelectionTableModel model = (UilSFSelectionTableModel) getModel();
    int[] rows = new int[model.getRowCount()];
    for (int i = 0; i < rows.length; i++) {
      rows[i] = model.getOriginalRowIndex(i);
    }
    checkedRows().setChecked(rows, selected);
  }

  private UilSFSelectionTableModel.CheckedRows checkedRows() {
    return (UilSFSelectionTableModel.CheckedRows) getBaseModel();
  }

  /** Turns check-box updates of the model into selection events. */
  private class ChecksWatcher implements TableModelListener {

    public void tableChanged(TableModelEvent e) {
      if (e.getType() != TableModelEvent.UPDATE || e.getColumn() != 0 || e.getFirstRow() < 0 || listeners == null) {
        return;
      }
      boolean selected = Boolean.TRUE.equals(watched.getValueAt(e.getFirstRow(), 0));
      UilSFSelectionTableSelectionEvent event =
          new UilSFSelectionTableSelectionEvent(UilSFSelectionTable.this, e.getFirstRow(), e.getLastRow(), selected);
      Object[] now = listeners.toArray();
      for (int i = 0; i < now.length; i++) {
        ((IUilSFSelectionTableSelectionListener) now[i]).selectionChanged(event);
      }
    }
  }
}
