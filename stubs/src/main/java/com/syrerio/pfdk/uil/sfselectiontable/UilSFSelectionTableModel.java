// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: the model of the check-box selection table.
package com.syrerio.pfdk.uil.sfselectiontable;

import com.syrerio.pfdk.uil.sftable.UilDefaultSFTableModel;
import com.syrerio.pfdk.uil.util.UilTableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Sorts and filters a model that puts a check box (a Boolean, column 0) before the columns of the
 * given model; {@link #getModel} returns that model, whose rows are the given model's rows. The
 * check boxes follow their rows as rows are inserted or deleted.
 */
public class UilSFSelectionTableModel extends UilDefaultSFTableModel {

  public UilSFSelectionTableModel(TableModel model) {
    super(model);
  }

  /** Puts a column of check boxes, all cleared, before the columns of the model. */
  public void setModel(TableModel model) {
    super.setModel(model instanceof CheckedRows ? model : new CheckedRows(model));
  }

  /**
   * The given model with a column of check boxes before its columns. A change of check boxes is
   * told to listeners as an update of column 0 of rows that were all set the same way.
   */
  static class CheckedRows extends UilTableMap {

    private final List<Boolean> checks = new ArrayList<Boolean>();

    CheckedRows(TableModel model) {
      setModel(model);
    }

    Boolean[] getChecks() {
      fit();
      return checks.toArray(new Boolean[checks.size()]);
    }

    /** Checks or clears rows of the given model, telling each run of neighbouring rows changed. */
    void setChecked(int[] rows, boolean checked) {
      fit();
      int[] sorted = rows.clone();
      Arrays.sort(sorted);
      int runStart = -1;
      int runEnd = -1;
      for (int i = 0; i < sorted.length; i++) {
        int row = sorted[i];
        if (checks.get(row).booleanValue() == checked) {
          continue;
        }
        checks.set(row, Boolean.valueOf(checked));
        if (runStart >= 0 && row != runEnd + 1) {
          fireTableRowsUpdatedInCheckColumn(runStart, runEnd);
          runStart = -1;
        }
        if (runStart < 0) {
          runStart = row;
        }
        runEnd = row;
      }
      if (runStart >= 0) {
        fireTableRowsUpdatedInCheckColumn(runStart, runEnd);
      }
    }

    private void fireTableRowsUpdatedInCheckColumn(int first, int last) {
      fireTableChanged(new TableModelEvent(this, first, last, 0, TableModelEvent.UPDATE));
    }

    /** Gives every row of the model a check box, cleared for rows not seen before. */
    private void fit() {
      int rows = getRowCount();
      while (checks.size() < rows) {
        checks.add(Boolean.FALSE);
      }
      while (checks.size() > rows) {
        checks.remove(checks.size() - 1);
      }
    }

    public int getColumnCount() {
      return super.getColumnCount() + 1;
    }

    public String getColumnName(int column) {
      return column == 0 ? "" : super.getColumnName(column - 1);
    }

    public Class getColumnClass(int column) {
      return column == 0 ? Boolean.class : super.getColumnClass(column - 1);
    }

    public boolean isCellEditable(int row, int column) {
      return column == 0 || super.isCellEditable(row, column - 1);
    }

    public Object getValueAt(int row, int column) {
      if (column == 0) {
        fit();
        return checks.get(row);
      }
      return super.getValueAt(row, column - 1);
    }

    public void setValueAt(Object value, int row, int column) {
      if (column == 0) {
        setChecked(new int[] {row}, Boolean.TRUE.equals(value));
      } else {
        super.setValueAt(value, row, column - 1);
      }
    }

    public void tableChanged(TableModelEvent e) {
      if (e.getType() == TableModelEvent.INSERT && e.getFirstRow() >= 0) {
        for (int r = e.getFirstRow(); r <= Math.min(e.getLastRow(), getRowCount() - 1); r++) {
          checks.add(Math.min(r, checks.size()), Boolean.FALSE);
        }
      } else if (e.getType() == TableModelEvent.DELETE && e.getFirstRow() >= 0) {
        for (int r = Math.min(e.getLastRow(), checks.size() - 1); r >= e.getFirstRow(); r--) {
          checks.remove(r);
        }
      }
      fit();
      int column = e.getColumn() == TableModelEvent.ALL_COLUMNS ? TableModelEvent.ALL_COLUMNS : e.getColumn() + 1;
      fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), column, e.getType()));
    }
  }
}
