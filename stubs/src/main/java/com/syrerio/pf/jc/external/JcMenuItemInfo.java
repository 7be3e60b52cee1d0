// Replacement for the console framework's com.syrerio.pf.jc.external.JcMenuItemInfo (stand-in): an item of a menu: plain, check box or separator.
package com.syrerio.pf.jc.external;

import java.awt.event.ActionListener;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

public class JcMenuItemInfo extends JcItemInfo {

  private boolean checkBox;
  private boolean checked;
  private boolean separator;

  public JcMenuItemInfo() {
    this(null);
  }

  public JcMenuItemInfo(String text) {
    super(text);
  }

  public JcMenuItemInfo(String text, ActionListener listener) {
    this(text, listener, null);
  }

  public JcMenuItemInfo(String text, ActionListener listener, String actionCommand) {
    super(text);
    if (listener != null)
      addActionListener(listener);
    if (actionCommand != null)
      setActionCommand(actionCommand);
  }

  /** COPY_MENU, CUT_MENU or PASTE_MENU. */
  public static JcMenuItemInfo getPredefinedMenuItemInfo(String id) {
    JcMenuItemInfo item = new JcMenuItemInfo(JcButtonInfo.predefinedText(id));
    item.setActionCommand(id);
    return item;
  }

  public void setCheckBox(boolean checkBox) {
    this.checkBox = checkBox;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
    setSelected(checked);
  }

  public void setSeparator(boolean separator) {
    this.separator = separator;
  }

  public boolean isSeparator() {
    return separator;
  }

  void selected(boolean selected) {
    checked = selected;
  }

  /** A Swing item following this one; null for a separator. */
  public JMenuItem createMenuItem() {
    if (separator)
      return null;
    JMenuItem item = checkBox ? new JCheckBoxMenuItem((String) null, checked) : new JMenuItem();
    return (JMenuItem) bind(item);
  }
}
