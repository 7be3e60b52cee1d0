// Replacement for the console framework's com.syrerio.pf.jc.external.JcMenuInfo (stand-in): a menu of the shell's menu bar or of a context menu; with no items and a listener it is an item itself.
package com.syrerio.pf.jc.external;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class JcMenuInfo extends JcMenuItemInfo {

  private final ArrayList items = new ArrayList();

  public JcMenuInfo() {
    this(null);
  }

  public JcMenuInfo(String text) {
    super(text);
  }

  public JcMenuInfo(String text, ActionListener listener, String actionCommand) {
    super(text, listener, actionCommand);
  }

  /** EDIT_MENU or VIEW_MENU. */
  public static JcMenuInfo getPredefinedMenuInfo(String id) {
    return new JcMenuInfo(JcButtonInfo.predefinedText(id));
  }

  public void add(JcMenuItemInfo item) {
    items.add(item);
  }

  public JcMenuItemInfo[] getItems() {
    return (JcMenuItemInfo[]) items.toArray(new JcMenuItemInfo[items.size()]);
  }

  public JMenuItem createMenuItem() {
    if (items.isEmpty())
      return super.createMenuItem();
    JMenu menu = (JMenu) bind(new JMenu());
    for (int i = 0; i < items.size(); i++) {
      JMenuItem item = ((JcMenuItemInfo) items.get(i)).createMenuItem();
      if (item == null)
        menu.addSeparator();
      else
        menu.add(item);
    }
    return menu;
  }
}
