// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: fills a container's GridBagLayout row by row.
package com.syrerio.pfdk.uil.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Places items left to right on the current row of a container; {@link #nextRow} starts the next
 * row at the first column. Each item fills its cells; the weights share out the spare space.
 * When the container has been emptied (removeAll), the next item starts again at the top left.
 */
public class UilGridBagHelper {

  private final Container container;
  private Insets defaultInsets = new Insets(5, 5, 5, 5);
  private int column;
  private int row;

  /** Gives the container a GridBagLayout unless it has one. */
  public UilGridBagHelper(Container container) {
    this.container = container;
    if (!(container.getLayout() instanceof GridBagLayout)) {
      container.setLayout(new GridBagLayout());
    }
  }

  /** @return a copy of the insets of items added without a border */
  public Insets getDefaultInsets() {
    return (Insets) defaultInsets.clone();
  }

  /** Sets the insets of the items added from now on without a border. */
  public void setDefaultInsets(Insets insets) {
    defaultInsets = (Insets) insets.clone();
  }

  public void addItem(Component item) {
    place(item, 1, 1, 0.0, 0.0, defaultInsets);
  }

  public void addItem(Component item, int width, int height) {
    place(item, width, height, 0.0, 0.0, defaultInsets);
  }

  public void addItem(Component item, int width, int height, Border border) {
    place(item, width, height, 0.0, 0.0, border.getBorderInsets(item));
  }

  public void addItem(Component item, int width, int height, double weightX, double weightY) {
    place(item, width, height, weightX, weightY, defaultInsets);
  }

  public void addItem(Component item, int width, int height, double weightX, double weightY, Border border) {
    place(item, width, height, weightX, weightY, border.getBorderInsets(item));
  }

  /** Moves to the first column of the next row. */
  public void nextRow() {
    column = 0;
    row++;
  }

  private void place(Component item, int width, int height, double weightX, double weightY, Insets insets) {
    if (container.getComponentCount() == 0) {
      column = 0;
      row = 0;
    }
    int fill = weightY > 0.0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
    container.add(item, new GridBagConstraints(column, row, width, height, weightX, weightY,
        GridBagConstraints.NORTHWEST, fill, (Insets) insets.clone(), 0, 0));
    column += width;
  }
}
