// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: a panel framed by a titled border.
package com.syrerio.pfdk.uil.util;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * A panel (BorderLayout until the caller sets another) inside a titled frame. A border set by the
 * caller goes inside the frame, so the title stays.
 */
public class UilTitledPanel extends JPanel {

  private TitledBorder frame;

  public UilTitledPanel() {
    this("");
  }

  public UilTitledPanel(String title) {
    this(title, TitledBorder.LEADING);
  }

  /** @param justification where the title sits on the frame, a TitledBorder constant */
  public UilTitledPanel(String title, int justification) {
    super(new BorderLayout());
    frame = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title, justification,
        TitledBorder.DEFAULT_POSITION);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  public void setTitle(String title) {
    frame.setTitle(title);
    revalidate();
    repaint();
  }

  /** Sets the border inside the titled frame. */
  public void setBorder(Border border) {
    // The look and feel sets a border while the panel is being built, before the frame exists.
    super.setBorder(frame == null ? border : new CompoundBorder(frame, border));
  }
}
