package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFControlPanel;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.core.console.hf.IDataControllerState;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.fu.TMDBaseJcFUGUI;
import com.syrerio.core.console.sec.model.InstanceTableModel;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.pfdk.uil.sftable.UilDefaultSFTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Builds the table and the buttons of an IAssignmentEditor: the table lists what the editor's data
 * provider reads; New, Edit and Delete (as far as the editor supports them) call the editor's
 * doAdd, editObject and deleteOk / deleteFromCache.
 */
public class AssignmentEditorFactory
{
    private IAssignmentEditor editor;
    private InstanceTableModel model;
    private JTable table;
    private JPanel tablePanel;
    private JPanel buttonPanel;
    private JButton addButton;
    private JButton editButton;
    private JButton deleteButton;

    public AssignmentEditorFactory(IAssignmentEditor editor)
    {
        this.editor = editor;
        // The editor is told its factory, so that it can reach this table and refresh it.
        editor.setFactory(this);
    }

    /**
     * The model of the table; subclasses configure another one.
     */
    protected InstanceTableModel handleCreateTableModel()
    {
        return new InstanceTableModel();
    }

    public JTable getTable()
    {
        // The table is built once. Every getter goes through here, so the model exists before it
        // is used.
        if (table == null)
        {
            model = handleCreateTableModel();
            model.setDescriptors(editor.getTableDescriptors());
            table = new HFUilSFTable(model, ResourceLoader.getIntlPreferences());
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    checkSelectionEnablement();
                }
            });
            table.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    // A click count above 1 is a double click. It edits only when the editor
                    // supports edit; otherwise it does nothing.
                    if (e.getClickCount() > 1 && (editor.getEditSupport() & IAssignmentEditor.SUPPORTS_EDIT) != 0)
                        doEdit();
                }
            });
            // The table is already assigned, so the getTable call inside refresh returns at once
            // instead of recursing.
            refresh();
        }
        return table;
    }

    public JPanel getTablePanel()
    {
        if (tablePanel == null)
        {
            tablePanel = new JPanel(new BorderLayout());
            tablePanel.add(new JScrollPane(getTable()), BorderLayout.CENTER);
            // The control panel shows the reader's state and starts or stops it through
            // InternalDataControllerState.
            if (editor.showControlPanel())
                tablePanel.add(new HFControlPanel(new InternalDataControllerState()), BorderLayout.SOUTH);
        }
        return tablePanel;
    }

    public JPanel getButtonPanel()
    {
        if (buttonPanel == null)
        {
            ResourceBundle bundle = SecUtil.getResourceBundle();
            int support = editor.getEditSupport();
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
            // Buttons exist only for the operations the editor supports. The others stay null,
            // which checkSelectionEnablement allows for.
            if ((support & IAssignmentEditor.SUPPORTS_ADD) != 0)
            {
                addButton = addButton(bundle.getString("NEW"));
                addButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        try { editor.doAdd(); }
                        catch (NamingException ex) { TMDBaseJcFUGUI.showThrowable(ex, table); }
                    }
                });
            }
            if ((support & IAssignmentEditor.SUPPORTS_EDIT) != 0)
            {
                editButton = addButton(bundle.getString("EDIT"));
                editButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        doEdit();
                    }
                });
            }
            if ((support & IAssignmentEditor.SUPPORTS_DELETE) != 0)
            {
                deleteButton = addButton(bundle.getString("DELETE"));
                deleteButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        doDelete();
                    }
                });
            }
            // The glue keeps the buttons at the top of the column.
            buttonPanel.add(Box.createVerticalGlue());
            // Nothing is selected yet, so Edit and Delete start disabled.
            checkSelectionEnablement();
        }
        return buttonPanel;
    }

    private JButton addButton(String text)
    {
        JButton button = new JButton(text);
        // An unbounded width lets BoxLayout stretch every button to the panel's width, while the
        // height stays at the preferred height.
        button.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, button.getPreferredSize().height));
        buttonPanel.add(button);
        buttonPanel.add(Box.createVerticalStrut(10));
        return button;
    }

    private void checkSelectionEnablement()
    {
        // This is called from getButtonPanel before the table may exist; the count is then 0.
        int c = (table != null) ? table.getSelectedRowCount() : 0;
        if (editButton != null)
            editButton.setEnabled(c == 1);
        if (deleteButton != null)
            deleteButton.setEnabled(c > 0);
    }

    private Object getRowObject(int viewRow)
    {
        // When the table is sorted or filtered, view rows differ from model rows, so the view
        // index is translated to the original row first.
        return model.getRowObject(((UilDefaultSFTableModel) table.getModel()).getOriginalRowIndex(viewRow));
    }

    private void doEdit()
    {
        int row = table.getSelectedRow();
        if (row == -1)
            return;
        try
        {
            editor.editObject(TmdModel.getTmdModel().getRootDir(), getRowObject(row));
        }
        catch (NamingException ex)
        {
            TMDBaseJcFUGUI.showThrowable(ex, table);
        }
    }

    /**
     * Deletes the selected rows the editor agrees to delete; a failure stops or skips as the
     * editor answers.
     */
    private void doDelete()
    {
        // The objects are collected before anything is deleted, because removing rows would shift
        // the remaining indices.
        int[] rows = table.getSelectedRows();
        ArrayList selected = new ArrayList();
        for (int i = 0; i < rows.length; i++)
            selected.add(getRowObject(rows[i]));
        // With nothing selected, or when the editor refuses, nothing is deleted.
        if (selected.isEmpty() || !editor.deleteOk(null, selected))
            return;
        for (int i = 0; i < selected.size(); i++)
        {
            Object obj = selected.get(i);
            int result;
            try
            {
                // DELETE_OK removes the row, DELETE_FAILED_STOP ends the loop, and any other
                // result skips this object and goes on to the next.
                result = editor.deleteFromCache(null, obj);
            }
            catch (NamingException ex)
            {
                TMDBaseJcFUGUI.showThrowable(ex, table);
                // A thrown exception is treated as a stop, so the remaining objects are left
                // alone.
                result = IAssignmentEditor.DELETE_FAILED_STOP;
            }
            if (result == IAssignmentEditor.DELETE_OK)
                model.handleRemoveRowObject(obj);
            else if (result == IAssignmentEditor.DELETE_FAILED_STOP)
                break;
        }
        table.clearSelection();
    }

    /**
     * Reads the rows again from a new data provider of the editor.
     */
    public void refresh()
    {
        getTable();
        IDataProvider provider = null;
        try
        {
            // A failure is shown and the provider stays null; the table is still cleared below and
            // left empty.
            provider = editor.createDataProvider(null, editor.getTableDescriptors());
        }
        catch (NamingException ex)
        {
            TMDBaseJcFUGUI.showThrowable(ex, table);
        }
        // The old reader is stopped before the rows are cleared, so it cannot add stale rows to
        // the fresh data.
        model.stopReading();
        model.clearData();
        model.fireTableDataChanged();
        if (provider != null)
        {
            model.setDataProvider(provider);
            model.startReading();
        }
    }

    /**
     * Adapter for the control panel. Its start does not resume the old reader but re-reads every
     * row from a new provider.
     */
    class InternalDataControllerState implements IDataControllerState {
        public void addReaderStateChangeListener(PropertyChangeListener listener) {
            model.addReaderStateChangeListener(listener);
        }
        public int getReaderState() {
            return model.getReaderState();
        }
        public void removeReaderStateChangeListener(PropertyChangeListener listener) {
            model.removeReaderStateChangeListener(listener);
        }
        public void startReading() {
            refresh();
        }
        public void stopReading() {
            model.stopReading();
        }
    }
}
