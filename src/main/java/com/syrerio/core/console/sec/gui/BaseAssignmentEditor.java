/*
 * Provides a panel with a table of row objects and a column of buttons for adding, editing and
 * deleting them. initEditor builds the model, table, optional control panel and buttons, then
 * loads data through editCache and refresh, which ask the hook handleCreateDataProvider for a data
 * provider and restart the model's reading. User actions route through doAdd, updateEditor and
 * doDelete to overridable hooks that subclasses fill in to touch the cache. Deletions set a dirty
 * flag, and saveToCache hands the model to handleSaveToCache only while that flag is set.
 */
package com.syrerio.core.console.sec.gui;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFControlPanel;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.core.console.hf.IDataControllerState;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.sec.SecUtil;
import com.syrerio.core.console.sec.fu.TMDBaseJcFUGUI;
import com.syrerio.core.console.sec.model.CacheBinding;
import com.syrerio.core.console.sec.model.InstanceTableModel;
import com.syrerio.core.console.sec.model.TmdModel;
import com.syrerio.core.console.sec.model.TmdPropertyDescriptor;
import com.syrerio.pfdk.uil.sftable.UilDefaultSFTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BaseAssignmentEditor extends JPanel {
    private static final String COPYRIGHT = "\n" +
    "Licensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)12 1.1 mac/src/com/syrerio/core/console/sec/gui/BaseAssignmentEditor.java, mm_mac, tks_1.1.0 00/12/11 14:48:42 $";

    private static final String className =
    (BaseAssignmentEditor.baseAssignmentEditorClass != null) ? BaseAssignmentEditor.baseAssignmentEditorClass.getName() :
    ((BaseAssignmentEditor.baseAssignmentEditorClass = loadClass("com.syrerio.core.console.sec.gui.BaseAssignmentEditor")).getName());
    protected InstanceTableModel model;
    protected transient JTable table;
    /**
     * The table's own model, cast from table.getModel(); view row indices must pass through it
     * (see convertRow) before use with model.
     */
    protected UilDefaultSFTableModel sfTableModel;
    private TmdPropertyDescriptor[] descriptors;
    private CacheBinding cache;
    /**
     * Each of the three buttons stays null when its SUPPORTS_ bit is absent; setButtonEnabled
     * skips null buttons.
     */
    private transient JButton addButton;
    private transient JButton editButton;
    private transient JButton deleteButton;
    private ResourceBundle bundle;
    /**
     * Set by doDelete or setDirty and cleared at the end of initEditor; saveToCache does nothing
     * while it is false.
     */
    private boolean isDirty;
    private IDataProvider provider;
    public static final transient EmptyBorder EMPTY_BORDER_10_0_10_0 = new EmptyBorder(10, 0, 10, 0);
    public static final transient EmptyBorder EMPTY_BORDER_5_5_5_5 = new EmptyBorder(5, 5, 5, 5);
    /**
     * Bit flags combined into supportedButtons, e.g. 5 (1 | 4) gives New and Delete but no Edit
     * button.
     */
    public static final int SUPPORTS_ADD = 1;
    public static final int SUPPORTS_EDIT = 2;
    public static final int SUPPORTS_DELETE = 4;
    private JPanel buttonPanel;
    private GridBagLayout gb;
    public static final Insets VSPACE = new Insets(0, 0, 10, 0);

    /**
     * Lets the HFControlPanel observe and drive the model's reading state.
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
            // Starting goes through refresh, so a new provider is created and the table reloaded
            // rather than resumed.
            refresh();
        }

        public void stopReading() {
            model.stopReading();
        }
    }

    /**
     * Only sets the layout; a subclass using this constructor must call initEditor itself before
     * the editor is usable.
     */
    protected BaseAssignmentEditor() {
        setLayout(new BorderLayout());
    }

    public BaseAssignmentEditor(CacheBinding cache, TmdPropertyDescriptor[] descriptors, int supportedButtons)
    throws NamingException {
        this();
        initEditor(cache, descriptors, supportedButtons);
    }

    /**
     * Requires initEditor to have run, since gb and buttonPanel are created there.
     */
    public void addButton(JButton button) {
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = GridBagConstraints.RELATIVE;
        cons.gridy = GridBagConstraints.RELATIVE;
        cons.fill = GridBagConstraints.HORIZONTAL;
        // REMAINDER ends the grid row, so each button gets a row of its own and the buttons stack
        // vertically at a common width.
        cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.gridheight = 1;
        cons.insets = VSPACE;
        Dimension d = button.getPreferredSize();
        // Unbounded width with the preferred height lets a button stretch sideways but not grow
        // taller.
        button.setMaximumSize(new Dimension(Integer.MAX_VALUE, d.height));
        gb.setConstraints(button, cons);
        buttonPanel.add(button);
    }

    protected void checkSelectionEnablement() {
        int c = table.getSelectedRowCount();
        // Edit needs exactly one row and Delete at least one; e.g. three selected rows leave Edit
        // off and Delete on, while New stays on in every case.
        if (c == 0) {
            setButtonEnabled(editButton, false);
            setButtonEnabled(deleteButton, false);
        } else if (c == 1) {
            setButtonEnabled(editButton, true);
            setButtonEnabled(deleteButton, true);
        } else if (c > 1) {
            setButtonEnabled(editButton, false);
            setButtonEnabled(deleteButton, true);
        }
        setButtonEnabled(addButton, true);
    }

    static Class loadClass(String theName) {
        try {
            return Class.forName(theName);
        } catch (ClassNotFoundException fwdEx) {
            throw new NoClassDefFoundError(fwdEx.getMessage());
        }
    }

    public int convertRow(int rowIndex) {
        // Converts a view row to a model row; e.g. after sorting, view row 0 may be model row 4.
        return sfTableModel.getOriginalRowIndex(rowIndex);
    }

    protected void doAdd()
    throws NamingException {
        return;
    }

    protected void doDelete() {
        int r1 = table.getSelectedRow();
        if (r1 == -1) {
            return;
        }

        int[] rowAr = table.getSelectedRows();
        // Iterate in reverse order to avoid step error due to removal
        for (int i = rowAr.length - 1; i >= 0; i--) {
            Object obj = model.getRowObject(convertRow(rowAr[i]));
            // A failure on one row is printed and the loop goes on with the remaining rows.
            if (obj != null) {
                try {
                    handleDeleteFromCache(obj);
                    model.handleRemoveRowObject(obj);
                } catch (Throwable ex) {
                    ex.printStackTrace();;
                }
            }
        }

        table.clearSelection();
        isDirty = true;
    }

    public void editCache(CacheBinding cache)
    throws NamingException {
        this.cache = cache;
        // Reading from the old provider is stopped before it is dropped, so it can't keep filling
        // the model after the switch.
        if (provider != null) {
            model.stopReading();
        }
        provider = null;
        refresh();
    }

    public InstanceTableModel getModel() {
        return model;
    }

    public JTable getTable() {
        return table;
    }

    protected IDataProvider handleCreateDataProvider(CacheBinding cache, TmdPropertyDescriptor[] descriptors)
    throws NamingException {
        // With this default null provider, refresh only empties the table.
        return null;
    }

    /**
     * Called for each deleted row before it leaves the model; a thrown exception keeps that row in
     * the table.
     */
    protected void handleDeleteFromCache(Object selectedObject)
    throws NamingException {}

    protected void handleEditObject(DirContext ctx, Object selectedObject) {
        return;
    }

    /**
     * Receives the whole model when saveToCache runs on a dirty editor.
     */
    protected void handleSaveToCache(CacheBinding cache, InstanceTableModel model)
    throws NamingException {}

    protected void initEditor(CacheBinding theCache, TmdPropertyDescriptor[] descriptors, int supportedButtons)
    throws NamingException {
        // Create model
        this.descriptors = descriptors;
        model = new InstanceTableModel();
        model.setDescriptors(descriptors);
        bundle = SecUtil.getResourceBundle();

        if (showControlPanel()) {
            add(new HFControlPanel(new InternalDataControllerState()), BorderLayout.SOUTH);
        }
        // Create panel
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());

        table  = new HFUilSFTable(model, ResourceLoader.getIntlPreferences());
        sfTableModel = (UilDefaultSFTableModel) table.getModel();
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Runs on every selection change so the button states always match the current
                // selection.
                checkSelectionEnablement();
            }
        });

        table.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // A click count above 1 makes a double-click act like the Edit button.
                if (e.getClickCount() > 1) {
                    try {
                        updateEditor();
                    } catch (NamingException ex) {
                        TMDBaseJcFUGUI.showThrowable(ex, BaseAssignmentEditor.this);
                    }
                }
            }
        });

        // Add to scroller
        JScrollPane scroll = new JScrollPane(table);
        add(scroll, BorderLayout.CENTER);

        gb = new GridBagLayout();
        buttonPanel = new JPanel();
        buttonPanel.setLayout(gb);
        buttonPanel.setBorder(EMPTY_BORDER_5_5_5_5);

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = GridBagConstraints.RELATIVE;
        // The pad sits in a fixed row and carries all the weight, so it takes up the spare space
        // of the button panel.
        cons.gridy = 200;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 1.0;
        cons.weighty = 1.0;

        // Glue
        JPanel pad = new JPanel();
        gb.setConstraints(pad, cons);
        buttonPanel.add(pad);

        // Each button is created, placed and wired only when its bit is set in supportedButtons.
        if ((supportedButtons & SUPPORTS_ADD) != 0) {
            addButton = new JButton(bundle.getString("NEW"));
            addButton(addButton);
            addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        doAdd();
                    } catch (NamingException ex) {
                        TMDBaseJcFUGUI.showThrowable(ex, BaseAssignmentEditor.this);
                    }
                }
            });
        }

        if ((supportedButtons & SUPPORTS_EDIT) != 0) {
            editButton = new JButton(bundle.getString("EDIT"));
            addButton(editButton);
            editButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        updateEditor();
                    } catch (NamingException ex) {
                        TMDBaseJcFUGUI.showThrowable(ex, BaseAssignmentEditor.this);
                    }
                }
            });
        }

        if ((supportedButtons & SUPPORTS_DELETE) != 0) {
            deleteButton = new JButton(bundle.getString("DELETE"));
            addButton(deleteButton);
            deleteButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doDelete();
                }
            });
        }

        // Sets the initial button state for an empty selection; subclass overrides of this method
        // also run here, during initialisation.
        checkSelectionEnablement();
        try {
            // Loading errors are shown in a dialog rather than thrown, so the editor is still
            // built.
            editCache(theCache);
        } catch (NamingException ex) {
            TMDBaseJcFUGUI.showThrowable(ex, this);
        }

        add(buttonPanel, BorderLayout.EAST);
        // Loading data is not a user change, so the editor starts clean.
        isDirty = false;
    }

    public boolean isDirty() {
        return isDirty;
    }

    protected void refresh()
    {
        try {
            // If creation throws, the error is shown and provider keeps its previous value, which
            // the steps below then use.
            provider = handleCreateDataProvider(cache, descriptors);
        } catch (NamingException ex) {
            TMDBaseJcFUGUI.showThrowable(ex, this);
        }

        if (provider != null) {
            model.stopReading();
        }

        model.clearData();
        // Fired after clearing so the table empties at once, even when no provider will refill it.
        model.fireTableDataChanged();

        if (provider != null) {
            model.setDataProvider(provider);
            model.startReading();
        }
    }

    public void saveToCache(CacheBinding cache)
    throws NamingException {

        if (!isDirty())
            return;

        // Reading is stopped so the model doesn't change while the subclass saves it; the dirty
        // flag is left as it is.
        model.stopReading();
        handleSaveToCache(cache, model);
    }

    protected void setButtonEnabled(JButton button, boolean state) {
        if (button != null) {
            if (button.isEnabled() != state) {
                button.setEnabled(state);
            }

        }
    }

    public void setDirty(boolean value) {
        isDirty = value;
    }

    protected boolean showControlPanel() {
        return true;
    }

    protected void updateEditor()
    throws NamingException {
        // getSelectedRow gives the first selected view row, so with several rows selected only
        // that one is edited; -1 means no selection.
        int i = table.getSelectedRow();
        if (i == -1)
            return;

        i = convertRow(i);
        Object obj = model.getRowObject(i);
        handleEditObject(TmdModel.getTmdModel().getRootDir(), obj);
    }

    static Class baseAssignmentEditorClass;
}
