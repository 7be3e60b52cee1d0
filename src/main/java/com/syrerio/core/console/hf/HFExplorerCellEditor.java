package com.syrerio.core.console.hf;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Edits a cell of an explorer's table, usually a name, in a text field; the table model gets the
 * new text through setValueAt.
 */
public class HFExplorerCellEditor extends DefaultCellEditor
{
   /**
    * The explorer model whose rows are edited.
    */
   private transient IHFExplorerModel model;

   public HFExplorerCellEditor(IHFExplorerModel model)
   {
      // The editor's component is this text field, and it is committed as the cell's new value.
      super(new JTextField());
      this.model = model;
   }

   /**
    * Subclasses reach the row object of the edited row through this model.
    */
   protected IHFExplorerModel getExplorerModel()
   {
      return model;
   }
}
