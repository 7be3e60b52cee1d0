// Part of the replacement for the console framework's Java-console shell (stand-in): the context-menu service. A
// context menu holds the menus of the page's contribution, then one item per action the registry lists for the
// selected objects' types (for a class: its own, its superclasses' and its interfaces' actions). An item's text is
// the action's label and its action command the action's McrID string; choosing it calls the given listener.
package com.syrerio.pf.jc;

import com.syrerio.pf.common.external.PfTypeSafeList;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.jc.external.IJcContextMenuService;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcMenuInfo;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.mcr.McrRegistry;
import com.syrerio.pf.mcr.external.McrID;

import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class JcContextMenuService implements IJcContextMenuService {

  private final McrRegistry registry;

  public JcContextMenuService(McrRegistry registry) {
    this.registry = registry;
  }

  public JPopupMenu buildContextMenu(JcMenuInfo menu) {
    JPopupMenu popup = new JPopupMenu();
    addItems(popup, menu);
    return popup;
  }

  public JPopupMenu buildContextMenuForClassNames(PfTypeSafeList typeNames, IFmkContext context,
                                                  ActionListener listener, JcMenuContribution contribution) {
    LinkedHashSet actions = new LinkedHashSet();
    for (int i = 0; i < typeNames.size(); i++)
      actions.addAll(registry.getActions((String) typeNames.get(i)));
    return build(actions, listener, contribution);
  }

  public JPopupMenu buildContextMenuForClasses(PfTypeSafeList classes, IFmkContext context, ActionListener listener,
                                               boolean intersect, JcMenuContribution contribution) {
    LinkedHashSet actions = new LinkedHashSet();
    for (int i = 0; i < classes.size(); i++) {
      List forClass = registry.getActions((Class) classes.get(i));
      if (i > 0 && intersect)
        actions.retainAll(forClass);
      else
        actions.addAll(forClass);
    }
    return build(actions, listener, contribution);
  }

  private JPopupMenu build(LinkedHashSet actions, ActionListener listener, JcMenuContribution contribution) {
    JPopupMenu popup = new JPopupMenu();
    for (int i = 0; contribution != null && i < contribution.size(); i++)
      addItems(popup, contribution.getAt(i));
    for (Iterator i = actions.iterator(); i.hasNext();) {
      McrID action = (McrID) i.next();
      JMenuItem item = new JMenuItem(registry.getLabel(action));
      item.setActionCommand(action.toString());
      if (listener != null)
        item.addActionListener(listener);
      popup.add(item);
    }
    return popup;
  }

  private static void addItems(JPopupMenu popup, JcMenuInfo menu) {
    JcMenuItemInfo[] items = menu.getItems();
    for (int i = 0; i < items.length; i++) {
      JMenuItem item = items[i].createMenuItem();
      if (item == null)
        popup.addSeparator();
      else
        popup.add(item);
    }
  }
}
