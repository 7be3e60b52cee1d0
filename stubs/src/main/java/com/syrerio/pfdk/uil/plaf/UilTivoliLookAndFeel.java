// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: the console's look and feel, here Swing's Metal
// under its own name.
package com.syrerio.pfdk.uil.plaf;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class UilTivoliLookAndFeel extends MetalLookAndFeel {

  public String getName() {
    return "Uil";
  }

  public String getID() {
    return "Uil";
  }

  public String getDescription() {
    return "The console's look and feel (Metal)";
  }
}
