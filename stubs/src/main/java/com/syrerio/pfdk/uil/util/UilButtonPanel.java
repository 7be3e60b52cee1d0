// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: a right-aligned row of buttons of one size.
package com.syrerio.pfdk.uil.util;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/** Buttons added to this panel share one width and line up at its right. */
public class UilButtonPanel extends JPanel {

  private JPanel row;

  public UilButtonPanel() {
    super(new FlowLayout(FlowLayout.RIGHT, 0, 5));
    row = new JPanel(new GridLayout(1, 0, 5, 0));
    super.addImpl(row, null, -1);
  }

  protected void addImpl(Component component, Object constraints, int index) {
    row.add(component, constraints, index);
  }
}
