// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: told when rows of a check-box table are checked
// or cleared.
package com.syrerio.pfdk.uil.sfselectiontable;

import java.util.EventListener;

public interface IUilSFSelectionTableSelectionListener extends EventListener {

  void selectionChanged(UilSFSelectionTableSelectionEvent event);
}
