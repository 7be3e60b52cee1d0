// Replacement for the console framework's com.syrerio.pf.jc.external.IJcWorkAreaManager (stand-in): shows pages in windows of the shell.
package com.syrerio.pf.jc.external;

public interface IJcWorkAreaManager {

  /** In a frame; returns at once. */
  void present(IJcUIContext page);

  /** In a frame; returns when the page is closed. */
  void presentAndWait(IJcUIContext page);

  /** In a modal dialog; returns when the page is closed. */
  void presentModal(IJcUIContext page);

  /** In a dialog; returns at once. */
  void presentNonModal(IJcUIContext page);

  /** Closes the page's window and calls its notifyClosed. */
  void close(IJcUIContext page);
}
