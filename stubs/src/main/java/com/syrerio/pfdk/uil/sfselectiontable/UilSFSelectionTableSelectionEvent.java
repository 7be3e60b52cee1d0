// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: rows of a check-box table checked or cleared.
package com.syrerio.pfdk.uil.sfselectiontable;

import java.util.EventObject;

/** Rows startRow to endRow (both included) of the underlying model, all now checked or all cleared. */
public class UilSFSelectionTableSelectionEvent extends EventObject {

  private final int startRow;
  private final int endRow;
  private final boolean isSelected;

  public UilSFSelectionTableSelectionEvent(Object source, int startRow, int endRow, boolean isSelected) {
    super(source);
    this.startRow = startRow;
    this.endRow = endRow;
    this.isSelected = isSelected;
  }

  public int getStartRow() {
    return startRow;
  }

  public int getEndRow() {
    return endRow;
  }

  public boolean getIsSelected() {
    return isSelected;
  }
}
