// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console and the sorting table call: a table model that shows
// another model's rows filtered and sorted.
package com.syrerio.pfdk.uil.sftable;

import java.util.Comparator;

import javax.swing.table.TableModel;

public interface IUilSFTableModel extends TableModel {

  /** @return the row of the underlying model shown at this row of the view */
  int getOriginalRowIndex(int viewRow);

  /** Sets the filter of a column; rows show only when every column's filter with criteria matches. */
  void setFilterForColumn(UilSimpleFilter filter, int column);

  /** @return the filter of a column, or null */
  UilSimpleFilter getFilterForColumn(int column);

  /**
   * Sorts the rows by a column, and keeps them sorted as the data changes; a negative column
   * keeps the underlying model's order.
   *
   * @param textOrder compares texts (a Collator of the user's language), or null for the default
   */
  void sortByColumn(int column, boolean ascending, Comparator textOrder);

  /** @return the column the rows are sorted by, or -1 */
  int getSortColumn();

  boolean isSortAscending();
}
