// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: a component with its label above it.
package com.syrerio.pfdk.uil.util;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A label over a component. An empty label still takes a line, so that components of one row stay
 * level; without a label (the one-argument form, for buttons and check boxes) only the component
 * shows. The component may be null: then only the label shows.
 */
public class UilLabelledComponent extends JPanel {

  private final Component component;

  public UilLabelledComponent(String label, Component component) {
    super(new BorderLayout());
    this.component = component;
    if (label != null) {
      JLabel text = new JLabel(label.length() == 0 ? " " : label);
      text.setLabelFor(component);
      add(text, BorderLayout.NORTH);
    }
    if (component != null) {
      add(component, BorderLayout.CENTER);
    }
  }

  public UilLabelledComponent(Component component) {
    this(null, component);
  }

  /** @return the labelled component, or null */
  public Component getComponent() {
    return component;
  }
}
