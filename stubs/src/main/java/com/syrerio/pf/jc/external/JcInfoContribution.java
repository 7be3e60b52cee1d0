// Replacement for the console framework's com.syrerio.pf.jc.external.JcInfoContribution (stand-in): the information line the shell shows above a screen.
package com.syrerio.pf.jc.external;

import javax.swing.JLabel;

public class JcInfoContribution {

  private final JLabel label = new JLabel();

  public JcInfoContribution(String text) {
    setText(text);
  }

  public void setText(String text) {
    label.setText(text);
  }

  public JLabel getComponent() {
    return label;
  }
}
