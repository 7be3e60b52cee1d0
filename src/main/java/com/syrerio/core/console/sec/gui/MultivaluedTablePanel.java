package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.core.console.sec.model.MultivaluedComplexTableModel;
import com.syrerio.core.console.sec.model.MultivaluedTableModel;
import com.syrerio.core.console.sec.model.TmdComplexPropertyDescriptor;
import com.syrerio.core.console.sec.model.TmdMultivaluedPropertyDescriptor;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;
import com.syrerio.pfdk.uil.sftable.UilDefaultSFTableModel;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Base of the editors of a multivalued attribute: a table of the attribute's values and an editor
 * of one value; the subclass's buttons add, insert, replace and delete values from that editor.
 * Every change of the values is announced as the property "MULTIVALUE_EDITOR".
 */
public class MultivaluedTablePanel extends JPanel
{
    /**
     * Property name of the change events; the new value of each event is the whole attribute.
     */
    public static final String MULTIVALUE_EDITOR = "MULTIVALUE_EDITOR";

    private TmdMultivaluedPropertyDescriptor descriptor;
    private MultivaluedTableModel model;
    private JTable table;
    private MetaPropertyEditor propertyEditor;

    /**
     * Table, model and editor stay null until initTable runs.
     */
    protected MultivaluedTablePanel()
    {
        super();
    }

    /**
     * Makes the table over an empty attribute (a complex element gets a column a sub-attribute)
     * and the editor of one element, and puts the table in the center.
     */
    protected void initTable(TmdMultivaluedPropertyDescriptor descriptor) throws NamingException
    {
        this.descriptor = descriptor;
        TmdPropertyDescriptor element = descriptor.getElementPropertyDescriptor();
        // The table starts with no values; setAttribute swaps the attribute in later.
        Attribute attr = new BasicAttribute(descriptor.getName());
        if (element instanceof TmdComplexPropertyDescriptor)
            model = new MultivaluedComplexTableModel(attr, (TmdComplexPropertyDescriptor) element);
        else
            model = new MultivaluedTableModel(attr, element);
        // The JTable's own model wraps this one and may sort it, so its row numbers go through
        // convertRow before they reach the model.
        table = new HFUilSFTable(model, ResourceLoader.getIntlPreferences());
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                checkSelectionEnablement();
            }
        });
        // Editor of one element value, starting at null, with true where AttributesEditor passes
        // getInline().
        propertyEditor = new MetaPropertyEditor(element, null, true);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Called on every selection change of the table; subclasses override it to follow the
     * selection, and the base does nothing.
     */
    protected void checkSelectionEnablement()
    {
    }

    public JTable getTable()
    {
        return table;
    }

    public MultivaluedTableModel getModel()
    {
        return model;
    }

    public MetaPropertyEditor getPropertyEditor()
    {
        return propertyEditor;
    }

    /**
     * The model's row of a row of the (sorted) table.
     */
    public int convertRow(int rowIndex)
    {
        // -1 (no selection) comes back unchanged, so callers only need to test row < 0.
        if (rowIndex < 0)
            return rowIndex;
        return ((UilDefaultSFTableModel) table.getModel()).getOriginalRowIndex(rowIndex);
    }

    public Attribute getAttribute()
    {
        return model.getAttribute();
    }

    public void setAttribute(Attribute attr)
    {
        // A null attribute becomes an empty one of the descriptor's name, so the model never holds
        // null.
        model.setAttribute((attr != null) ? attr : new BasicAttribute(descriptor.getName()));
    }

    public void setEditValue(Object value)
    {
        propertyEditor.setEditValue(value, false);
    }

    /**
     * False, after telling the user, when the value editor holds an invalid entry.
     */
    protected boolean validateEditorData()
    {
        // A null value counts as invalid too, so an empty editor never passes.
        if (propertyEditor.getEditState() == MetaPropertyEditor.ERROR || propertyEditor.getEditValue() == null)
        {
            JOptionPane.showMessageDialog(this, ErrorHandler.formatError(propertyEditor), null, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * The editor's value; a set of attributes is copied, as its editor keeps changing it.
     */
    private Object getEditorValue()
    {
        Object value = propertyEditor.getEditValue();
        return (value instanceof Attributes) ? ((Attributes) value).clone() : value;
    }

    protected void addFromEditor()
    {
        // Appends at the end, whatever row is selected.
        model.add(getEditorValue());
        fireValuesChanged();
    }

    protected void insertFromEditor()
    {
        // Inserts at the model row of the selection; with nothing selected it does nothing and
        // fires no event.
        int row = convertRow(table.getSelectedRow());
        if (row < 0)
            return;
        model.insert(row, getEditorValue());
        fireValuesChanged();
    }

    protected void replaceFromEditor()
    {
        int row = convertRow(table.getSelectedRow());
        if (row < 0)
            return;
        model.set(row, getEditorValue());
        fireValuesChanged();
    }

    protected void doDelete() throws NamingException
    {
        // View rows become model rows, then get sorted, because a sorted table may map view rows 0
        // and 1 to model rows 4 and 2; the model receives 2, 4.
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++)
            rows[i] = convertRow(rows[i]);
        Arrays.sort(rows);
        model.remove(rows);
        // The old selection would point at shifted or removed rows.
        table.clearSelection();
        fireValuesChanged();
    }

    private void fireValuesChanged()
    {
        // With null as the old value the event is always delivered, even when the attribute object
        // is the same one as before.
        firePropertyChange(MULTIVALUE_EDITOR, null, model.getAttribute());
    }
}
