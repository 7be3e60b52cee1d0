// Replacement for the console framework's com.syrerio.pf.jc.external.JcStatusContribution (stand-in): the status line of a screen: a text, and for the style "Style Working" a busy
// indicator that start() and stop() switch.
package com.syrerio.pf.jc.external;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JcStatusContribution {

  private final String style;
  private final JLabel label = new JLabel(" ");
  private final JProgressBar busy = new JProgressBar();

  public JcStatusContribution() {
    this("Style Text", null);
  }

  public JcStatusContribution(String style, String text) {
    this.style = style;
    busy.setVisible(false);
    setText(text);
  }

  public void setText(final String text) {
    run(new Runnable() {
      public void run() {
        label.setText(text == null || text.length() == 0 ? " " : text);
      }
    });
  }

  public void start() {
    busy(true);
  }

  public void stop() {
    busy(false);
  }

  private void busy(final boolean on) {
    run(new Runnable() {
      public void run() {
        busy.setIndeterminate(on);
        busy.setVisible(on && "Style Working".equals(style));
      }
    });
  }

  private static void run(Runnable r) {
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }

  /** The status line the shell shows at the bottom of the screen. */
  public JComponent getComponent() {
    JPanel panel = new JPanel(new BorderLayout(4, 0));
    panel.add(label, BorderLayout.CENTER);
    panel.add(busy, BorderLayout.EAST);
    return panel;
  }
}
