// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: placing a window in the middle of another or of
// the screen.
package com.syrerio.pfdk.uil.util;

import java.awt.Window;

public class UilWindowUtils {

  private UilWindowUtils() {
  }

  /** Centres the window on the reference window (on the screen when that is not showing). */
  public static void centerOnWindow(Window window, Window reference) {
    window.setLocationRelativeTo(reference);
  }

  public static void centerOnScreen(Window window) {
    window.setLocationRelativeTo(null);
  }
}
