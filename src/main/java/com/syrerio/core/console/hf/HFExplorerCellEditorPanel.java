package com.syrerio.core.console.hf;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * An explorer cell editor that shows the icon of the row's object (getIcon) beside the text
 * field, as the renderer shows it.
 */
public class HFExplorerCellEditorPanel extends HFExplorerCellEditor
{
   private final JPanel panel = new JPanel(new BorderLayout());
   private final JLabel iconLabel = new JLabel();

   public HFExplorerCellEditorPanel(IHFExplorerModel model)
   {
      super(model);
      panel.add(iconLabel, BorderLayout.WEST);
      // getComponent is the superclass's text field. The panel wraps it beside the icon.
      panel.add(getComponent(), BorderLayout.CENTER);
   }

   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                int row, int column)
   {
      // The superclass call sets the field's text. Its returned component is not used, since the
      // panel already holds the field.
      super.getTableCellEditorComponent(table, value, isSelected, row, column);
      // The view row goes to the explorer model as is.
      iconLabel.setIcon(getIcon(getExplorerModel().getRowObject(row)));
      return panel;
   }

   /**
    * The icon of a row's object; none by default.
    */
   protected Icon getIcon(Object rowObject)
   {
      return null;
   }
}
