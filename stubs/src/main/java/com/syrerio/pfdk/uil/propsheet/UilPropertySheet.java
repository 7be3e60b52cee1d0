// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: one page of a properties panel.
package com.syrerio.pfdk.uil.propsheet;

import com.syrerio.pfdk.uil.util.UilWrappingLabel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

/**
 * A page: its heading (with its icon) and description over a content pane that the caller fills.
 * The heading also names the page in a {@link UilTreePropertiesPanel}; changing it fires the
 * property change "heading".
 */
public class UilPropertySheet extends JPanel {

  private final JLabel headingLabel;
  private final Icon icon;
  private final JPanel contentPane = new JPanel();

  /** @param description shown under the heading; none when null or empty */
  public UilPropertySheet(String heading, String description, Icon icon) {
    super(new BorderLayout());
    this.icon = icon;
    headingLabel = new JLabel(heading, icon, JLabel.LEADING);
    headingLabel.setFont(headingLabel.getFont().deriveFont(Font.BOLD));
    JPanel top = new JPanel(new BorderLayout(0, 5));
    top.setBorder(new EmptyBorder(5, 5, 5, 5));
    top.add(headingLabel, BorderLayout.NORTH);
    if (description != null && description.length() > 0) {
      top.add(new UilWrappingLabel(description), BorderLayout.CENTER);
    }
    top.add(new JSeparator(), BorderLayout.SOUTH);
    add(top, BorderLayout.NORTH);
    add(contentPane, BorderLayout.CENTER);
  }

  /** @return the panel that holds the page's content */
  public JPanel getContentPane() {
    return contentPane;
  }

  public String getHeading() {
    return headingLabel.getText();
  }

  public void setHeading(String heading) {
    String old = getHeading();
    headingLabel.setText(heading);
    firePropertyChange("heading", old, heading);
  }

  public Icon getIcon() {
    return icon;
  }
}
