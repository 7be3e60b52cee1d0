// Replacement for the console framework's com.syrerio.pf.jc.external.JcButtonContribution (stand-in): the buttons a screen puts in the shell's button bar.
package com.syrerio.pf.jc.external;

public class JcButtonContribution {

  private JcButtonInfo[] buttons;

  public JcButtonInfo[] getButtons() {
    return buttons;
  }

  public void setButtons(JcButtonInfo[] buttons) {
    this.buttons = buttons;
  }
}
