// Replacement for the console framework's com.syrerio.pf.jc.external.JcToolbarItemInfo (stand-in): a button of the
// shell's toolbar, shown by its icon (or its text); one marked as a separator is a gap.
package com.syrerio.pf.jc.external;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class JcToolbarItemInfo extends JcMenuItemInfo {

  private ImageIcon disabledIcon;
  private ImageIcon rolloverIcon;
  private ImageIcon pressedIcon;

  public JcToolbarItemInfo() {
    super(null);
  }

  public JcToolbarItemInfo(ImageIcon icon) {
    super(null);
    setIcon(icon);
  }

  /** COPY_MENU, CUT_MENU or PASTE_MENU. */
  public static JcToolbarItemInfo getPredefinedToolbarItemInfo(String id) {
    JcToolbarItemInfo item = new JcToolbarItemInfo();
    item.setText(JcButtonInfo.predefinedText(id));
    item.setActionCommand(id);
    return item;
  }

  public void setDisabledIcon(ImageIcon icon) {
    disabledIcon = icon;
  }

  public void setRolloverIcon(ImageIcon icon) {
    rolloverIcon = icon;
  }

  public void setPressedIcon(ImageIcon icon) {
    pressedIcon = icon;
  }

  /** A Swing button following this item; null for a separator. */
  public AbstractButton createButton() {
    if (isSeparator())
      return null;
    JButton button = new JButton();
    button.setDisabledIcon(disabledIcon);
    button.setRolloverIcon(rolloverIcon);
    button.setPressedIcon(pressedIcon);
    button.setRolloverEnabled(rolloverIcon != null);
    return bind(button);
  }
}
