// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: a table the user sorts and filters.
package com.syrerio.pfdk.uil.sftable;

import com.syrerio.intl.IntlPreferences;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Locale;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A JTable over an {@link IUilSFTableModel}. A click on a column's header sorts by that column, a
 * second click reverses the order; the header's menu (right button) sets or clears the column's
 * filter criteria. Headers mark the sort column with an arrow and filtered columns with "*". Each
 * column gets its own header renderer. Row numbers of the table are view rows: the model's
 * getOriginalRowIndex turns them into rows of the wrapped model. In a scroll pane the table fills
 * the viewport.
 */
public class UilSFTable extends JTable {

  private IntlPreferences intl;

  public UilSFTable(IUilSFTableModel model, IntlPreferences intl) {
    super(model);
    this.intl = intl;
    getTableHeader().addMouseListener(new HeaderMouse());
    // the table takes the clicks below its last row too (the pages' table menus offer Add there)
    setFillsViewportHeight(true);
  }

  /** Wraps a plain model in a {@link UilDefaultSFTableModel}. */
  public UilSFTable(TableModel model, IntlPreferences intl) {
    this(model instanceof IUilSFTableModel ? (IUilSFTableModel) model : new UilDefaultSFTableModel(model), intl);
  }

  /** Beside its columns too: a table narrower than its viewport fills it (columns wider than it scroll). */
  public boolean getScrollableTracksViewportWidth() {
    return super.getScrollableTracksViewportWidth()
        || getParent() instanceof JViewport && getPreferredSize().width < getParent().getWidth();
  }

  /** Sorts the rows by a column of the model, ascending. */
  public void sortByColumn(int column) {
    sortByColumn(column, true);
  }

  public void sortByColumn(int column, boolean ascending) {
    IUilSFTableModel model = getSFModel();
    if (model != null) {
      model.sortByColumn(column, ascending, Collator.getInstance(getUserLocale()));
      getTableHeader().repaint();
    }
  }

  /** Gives each column added a header renderer that shows the sort and filter marks. */
  public void addColumn(TableColumn column) {
    if (column.getHeaderRenderer() == null) {
      column.setHeaderRenderer(new HeaderRenderer());
    }
    super.addColumn(column);
  }

  private IUilSFTableModel getSFModel() {
    return getModel() instanceof IUilSFTableModel ? (IUilSFTableModel) getModel() : null;
  }

  private Locale getUserLocale() {
    return intl != null && intl.getLanguageLocale() != null ? intl.getLanguageLocale() : Locale.getDefault();
  }

  /** Asks the user for the criteria of a column's filter and applies them. */
  private void editFilter(int column) {
    IUilSFTableModel model = getSFModel();
    UilSimpleFilter filter = model.getFilterForColumn(column);
    Object text = JOptionPane.showInputDialog(this, "Show the rows whose \"" + model.getColumnName(column)
        + "\" matches:", "Filter", JOptionPane.QUESTION_MESSAGE, null, null, filter.getCriteria());
    if (text == null) {
      return;
    }
    try {
      filter.setCriteria(text.toString(), getUserLocale());
    } catch (IllegalArgumentException e) {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Filter", JOptionPane.ERROR_MESSAGE);
      return;
    }
    model.setFilterForColumn(filter, column);
    getTableHeader().repaint();
  }

  private void clearFilter(int column) {
    IUilSFTableModel model = getSFModel();
    UilSimpleFilter filter = model.getFilterForColumn(column);
    filter.setCriteria(null, getUserLocale());
    model.setFilterForColumn(filter, column);
    getTableHeader().repaint();
  }

  /** The default header renderer, with the sort arrow and filter mark added to the text. */
  private class HeaderRenderer implements TableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
      String text = value == null ? "" : value.toString();
      IUilSFTableModel model = getSFModel();
      int modelColumn = column < 0 ? column : convertColumnIndexToModel(column);
      if (model != null && modelColumn >= 0) {
        UilSimpleFilter filter = model.getFilterForColumn(modelColumn);
        if (filter != null && filter.isActive()) {
          text = text + " *";
        }
        if (model.getSortColumn() == modelColumn) {
          text = text + (model.isSortAscending() ? " \u25b2" : " \u25bc");
        }
      }
      return getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, text, isSelected,
          hasFocus, row, column);
    }
  }

  private class HeaderMouse extends MouseAdapter {

    public void mousePressed(MouseEvent e) {
      showMenu(e);
    }

    public void mouseReleased(MouseEvent e) {
      showMenu(e);
    }

    public void mouseClicked(MouseEvent e) {
      int column = modelColumnAt(e);
      IUilSFTableModel model = getSFModel();
      if (column < 0 || model == null || !SwingUtilities.isLeftMouseButton(e) || e.isPopupTrigger()) {
        return;
      }
      sortByColumn(column, model.getSortColumn() != column || !model.isSortAscending());
    }

    private int modelColumnAt(MouseEvent e) {
      int viewColumn = getTableHeader().columnAtPoint(e.getPoint());
      return viewColumn < 0 ? -1 : convertColumnIndexToModel(viewColumn);
    }

    private void showMenu(MouseEvent e) {
      final int column = modelColumnAt(e);
      IUilSFTableModel model = getSFModel();
      if (!e.isPopupTrigger() || column < 0 || model == null || model.getFilterForColumn(column) == null) {
        return;
      }
      JPopupMenu menu = new JPopupMenu();
      JMenuItem set = new JMenuItem("Filter...");
      set.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent a) {
          editFilter(column);
        }
      });
      JMenuItem clear = new JMenuItem("Clear filter");
      clear.setEnabled(model.getFilterForColumn(column).isActive());
      clear.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent a) {
          clearFilter(column);
        }
      });
      menu.add(set);
      menu.add(clear);
      menu.show(getTableHeader(), e.getX(), e.getY());
    }
  }
}
