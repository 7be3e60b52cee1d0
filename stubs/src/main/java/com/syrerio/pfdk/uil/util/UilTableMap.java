// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: a table model that stands in front of another.
package com.syrerio.pfdk.uil.util;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Passes every call on to the model it wraps (none: no rows and no columns) and hands the wrapped
 * model's changes on to its own listeners, with itself as their source.
 */
public class UilTableMap extends AbstractTableModel implements TableModelListener {

  private TableModel model;

  public TableModel getModel() {
    return model;
  }

  /** Wraps another model (or none) and tells the listeners that the whole structure changed. */
  public void setModel(TableModel model) {
    if (this.model != null) {
      this.model.removeTableModelListener(this);
    }
    this.model = model;
    if (model != null) {
      model.addTableModelListener(this);
    }
    fireTableStructureChanged();
  }

  public int getRowCount() {
    return model == null ? 0 : model.getRowCount();
  }

  public int getColumnCount() {
    return model == null ? 0 : model.getColumnCount();
  }

  public String getColumnName(int column) {
    return model.getColumnName(column);
  }

  public Class getColumnClass(int column) {
    return model.getColumnClass(column);
  }

  public boolean isCellEditable(int row, int column) {
    return model.isCellEditable(row, column);
  }

  public Object getValueAt(int row, int column) {
    return model.getValueAt(row, column);
  }

  public void setValueAt(Object value, int row, int column) {
    model.setValueAt(value, row, column);
  }

  public void tableChanged(TableModelEvent e) {
    fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
  }
}
