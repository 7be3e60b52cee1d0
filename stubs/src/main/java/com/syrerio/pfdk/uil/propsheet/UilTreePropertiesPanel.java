// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: property sheets picked from a tree.
package com.syrerio.pfdk.uil.propsheet;

import com.syrerio.intl.IntlPreferences;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree of sheet headings beside the sheet picked in it. Each sheet has a key: the one given when
 * it was added, else the sheet itself; selection events carry keys. The first sheet added is shown
 * at once, and told so when it listens. A selection refused by a listener puts the tree back on the
 * sheet shown.
 */
public class UilTreePropertiesPanel extends UilPropertiesPanel {

  private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
  private final DefaultTreeModel treeModel = new DefaultTreeModel(root);
  private final JTree tree = new JTree(treeModel);
  private final JPanel cards = new JPanel(new CardLayout());
  private final Map<UilPropertySheet, DefaultMutableTreeNode> nodes =
      new HashMap<UilPropertySheet, DefaultMutableTreeNode>();
  private DefaultMutableTreeNode shown;
  private boolean reverting;

  public UilTreePropertiesPanel(IntlPreferences intl) {
    super(new BorderLayout());
    if (intl != null && intl.getLanguageLocale() != null) {
      setLocale(intl.getLanguageLocale());
    }
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setCellRenderer(new PageRenderer());
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        picked((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
      }
    });
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), cards);
    add(split, BorderLayout.CENTER);
  }

  /**
   * Adds a sheet under another (or at the top when parent is null).
   *
   * @param key the sheet's key, or null to make the sheet its own key
   */
  public void addPropertySheet(UilPropertySheet parent, UilPropertySheet sheet, String key) {
    DefaultMutableTreeNode parentNode = parent == null ? root : nodes.get(parent);
    if (parentNode == null) {
      throw new IllegalArgumentException("parent sheet not added: " + parent.getHeading());
    }
    final Page page = new Page(sheet, key, "sheet" + nodes.size());
    final DefaultMutableTreeNode node = new DefaultMutableTreeNode(page);
    nodes.put(sheet, node);
    cards.add(sheet, page.card);
    treeModel.insertNodeInto(node, parentNode, parentNode.getChildCount());
    tree.expandPath(new TreePath(root));
    sheet.addPropertyChangeListener("heading", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        treeModel.nodeChanged(node);
      }
    });
    if (shown == null) {
      tree.setSelectionPath(new TreePath(node.getPath()));
    }
  }

  /** A sheet that starts listening while it is shown (the first sheet added) hears that it was selected. */
  public void addSelectionChangeListener(SelectionChangeListener listener) {
    super.addSelectionChangeListener(listener);
    if (shown != null && ((Page) shown.getUserObject()).sheet == listener) {
      SelectionEvent event = new SelectionEvent(this, null, getKeyForSelectedPropertySheet());
      try {
        listener.selectionChangeRequested(event);
      } catch (SelectionVetoException e) {
      }
      listener.selectionChanged(event);
    }
  }

  /** Shows the sheet with this key, unless a listener refuses. */
  public void setPropertySheetSelection(String key) {
    DefaultMutableTreeNode node = find(key);
    if (node != null) {
      TreePath path = new TreePath(node.getPath());
      tree.setSelectionPath(path);
      tree.scrollPathToVisible(path);
    }
  }

  /** @return the key of the sheet shown, or null */
  public Object getKeyForSelectedPropertySheet() {
    return shown == null ? null : ((Page) shown.getUserObject()).key();
  }

  /** Opens the tree down to the sheet (found by its key when not given) and shows the sheets below it. */
  public void expand(UilPropertySheet sheet, String key) {
    DefaultMutableTreeNode node = sheet != null && nodes.containsKey(sheet) ? nodes.get(sheet) : find(key);
    if (node != null) {
      TreePath path = new TreePath(node.getPath());
      tree.makeVisible(path);
      tree.expandPath(path);
    }
  }

  private DefaultMutableTreeNode find(Object key) {
    Enumeration all = root.breadthFirstEnumeration();
    while (all.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) all.nextElement();
      if (node != root && ((Page) node.getUserObject()).key().equals(key)) {
        return node;
      }
    }
    return null;
  }

  private void picked(DefaultMutableTreeNode node) {
    if (reverting || node == null || node == shown) {
      return;
    }
    Object from = shown == null ? null : ((Page) shown.getUserObject()).key();
    Object to = ((Page) node.getUserObject()).key();
    if (!requestSelectionChange(from, to)) {
      reverting = true;
      try {
        if (shown == null) {
          tree.clearSelection();
        } else {
          tree.setSelectionPath(new TreePath(shown.getPath()));
        }
      } finally {
        reverting = false;
      }
      return;
    }
    shown = node;
    ((CardLayout) cards.getLayout()).show(cards, ((Page) node.getUserObject()).card);
    fireSelectionChanged(from, to);
  }

  /** A node's sheet, key and card name; the tree shows the sheet's heading. */
  private static class Page {

    final UilPropertySheet sheet;
    final String key;
    final String card;

    Page(UilPropertySheet sheet, String key, String card) {
      this.sheet = sheet;
      this.key = key;
      this.card = card;
    }

    Object key() {
      return key != null ? key : sheet;
    }

    public String toString() {
      return sheet.getHeading();
    }
  }

  /** Shows a sheet's icon beside its heading. */
  private static class PageRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
        boolean leaf, int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      Object page = ((DefaultMutableTreeNode) value).getUserObject();
      if (page instanceof Page && ((Page) page).sheet.getIcon() != null) {
        setIcon(((Page) page).sheet.getIcon());
      }
      return this;
    }
  }
}
