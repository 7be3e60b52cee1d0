// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: the model of the sorting and filtering table.
package com.syrerio.pfdk.uil.sftable;

import com.syrerio.pfdk.uil.util.UilTableMap;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Shows the rows of the wrapped model that pass every column filter with criteria, sorted (stably)
 * by one column when asked, and keeps that view up to date as the wrapped model changes. Row
 * numbers of this model are view rows; {@link #getOriginalRowIndex} turns them into rows of the
 * wrapped model. Texts sort by the given Collator, values of one Comparable class by their own
 * order, numbers by value, anything else by its text; empty cells come first.
 * <p>
 * Subclasses put their filters in place in {@link #createColumnFilters}, which they call from
 * setModel and tableChanged; this class calls it nowhere.
 */
public class UilDefaultSFTableModel extends UilTableMap implements IUilSFTableModel {

  private volatile int[] viewToModel = new int[0];
  private List<UilSimpleFilter> filters = new ArrayList<UilSimpleFilter>();
  private int sortColumn = -1;
  private boolean ascending = true;
  private Comparator textOrder = Collator.getInstance();

  public UilDefaultSFTableModel() {
    this(null);
  }

  public UilDefaultSFTableModel(TableModel model) {
    super();
    setModel(model);
  }

  /** Puts the default filters of the columns in place; this class has none. */
  protected void createColumnFilters() {
  }

  /** Wraps another model; the filters go, the sort column stays while the new model has it. */
  public void setModel(TableModel model) {
    filters.clear();
    super.setModel(model);
  }

  /** Rebuilds the view before every change is handed on, so listeners read the new rows. */
  public void fireTableChanged(TableModelEvent e) {
    rebuild();
    super.fireTableChanged(e);
  }

  /**
   * A change of the wrapped model: its structure changing changes this model's structure; rows
   * changing while the view shows all rows in their order are handed on as they are, otherwise
   * the whole view changes.
   */
  public void tableChanged(TableModelEvent e) {
    if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
      fireTableStructureChanged();
    } else if (sortColumn < 0 && !isFiltered()) {
      super.tableChanged(e);
    } else {
      fireTableDataChanged();
    }
  }

  /**
   * A row past the view maps to itself, as in a view of all rows in their order: a wrapped model
   * that changes off the Swing thread rebuilds the view there, maybe while a table paints the rows
   * it counted before.
   */
  public int getOriginalRowIndex(int viewRow) {
    int[] view = viewToModel;
    return viewRow < view.length ? view[viewRow] : viewRow;
  }

  public int getRowCount() {
    return viewToModel.length;
  }

  /** Null for a row past the view (see getOriginalRowIndex). */
  public Object getValueAt(int row, int column) {
    int[] view = viewToModel;
    return row < view.length ? getModel().getValueAt(view[row], column) : null;
  }

  public void setValueAt(Object value, int row, int column) {
    getModel().setValueAt(value, viewToModel[row], column);
  }

  public boolean isCellEditable(int row, int column) {
    return getModel().isCellEditable(viewToModel[row], column);
  }

  /** Sets a column's filter; setting the same filter again applies its new criteria. */
  public void setFilterForColumn(UilSimpleFilter filter, int column) {
    while (filters.size() <= column) {
      filters.add(null);
    }
    UilSimpleFilter old = filters.set(column, filter);
    // The same filter set again carries new criteria; a filter without criteria changes nothing.
    if (old == filter || (old != null && old.isActive()) || (filter != null && filter.isActive())) {
      fireTableDataChanged();
    }
  }

  public UilSimpleFilter getFilterForColumn(int column) {
    return column < filters.size() ? filters.get(column) : null;
  }

  public void sortByColumn(int column, boolean ascending, Comparator textOrder) {
    sortColumn = column < 0 ? -1 : column;
    this.ascending = ascending;
    if (textOrder != null) {
      this.textOrder = textOrder;
    }
    fireTableDataChanged();
  }

  public int getSortColumn() {
    return sortColumn;
  }

  public boolean isSortAscending() {
    return ascending;
  }

  private boolean isFiltered() {
    for (int i = 0; i < filters.size(); i++) {
      if (filters.get(i) != null && filters.get(i).isActive()) {
        return true;
      }
    }
    return false;
  }

  private void rebuild() {
    final TableModel model = getModel();
    int rows = model == null ? 0 : model.getRowCount();
    int columns = model == null ? 0 : model.getColumnCount();
    Integer[] shown = new Integer[rows];
    int count = 0;
    for (int r = 0; r < rows; r++) {
      if (passes(model, r, columns)) {
        shown[count++] = Integer.valueOf(r);
      }
    }
    shown = Arrays.copyOf(shown, count);
    if (sortColumn >= 0 && sortColumn < columns) {
      final int column = sortColumn;
      final int sign = ascending ? 1 : -1;
      Arrays.sort(shown, new Comparator<Integer>() {
        public int compare(Integer a, Integer b) {
          return sign * compareValues(model.getValueAt(a.intValue(), column), model.getValueAt(b.intValue(), column));
        }
      });
    }
    int[] view = new int[count];
    for (int i = 0; i < count; i++) {
      view[i] = shown[i].intValue();
    }
    viewToModel = view;
  }

  private boolean passes(TableModel model, int row, int columns) {
    for (int c = 0; c < filters.size() && c < columns; c++) {
      UilSimpleFilter filter = filters.get(c);
      if (filter != null && filter.isActive() && !filter.matches(model.getValueAt(row, c))) {
        return false;
      }
    }
    return true;
  }

  private int compareValues(Object a, Object b) {
    if (a == null || b == null) {
      return a == null ? (b == null ? 0 : -1) : 1;
    }
    if (a instanceof Comparable && !(a instanceof String) && a.getClass() == b.getClass()) {
      return ((Comparable) a).compareTo(b);
    }
    if (a instanceof Number && b instanceof Number) {
      return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    }
    return textOrder.compare(a.toString(), b.toString());
  }
}
