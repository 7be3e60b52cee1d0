/*
 * Swing panel that lists the components of a TES and shows publisher and subscriber tables for
 * whichever one is selected. The constructor reads each remote meta factory once, keeping a name,
 * a PublisherProvider and a SubscriberProvider at the same index in three parallel collections. A
 * row picked in the sorted list on the left is mapped back to that index and its two providers are
 * handed to the two table models on the right. A ten-second Swing timer, enabled through
 * setAutoRefresh, swaps in new providers built from the current ones so the tables reload.
 */
package com.syrerio.core.console.tes;

import com.objectspace.voyager.Proxy;
import com.syrerio.core.console.common.abstractfu.AbstractFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFControlPanel;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.pfdk.uil.sftable.IUilSFTableModel;
import com.syrerio.pfdk.uil.sftable.UilDefaultSFTableModel;
import com.syrerio.pfdk.uil.sftable.UilSFTable;
import com.syrerio.pfdk.uil.util.UilTitledPanel;
import com.syrerio.tes.metates.IMetaTes;
import com.syrerio.tes.metates.MetaBaseFactory;
import com.syrerio.tes.metates.MetaFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class TESPanel extends javax.swing.JPanel implements java.awt.event.ActionListener, javax.swing.event.ListSelectionListener {

    /**
     *  Copyright notice.
     */

    private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

    /**
     *  Identifies the version of the module.
     */
    private final static String sClassRevision = "$Revision: @(#)43 1.1 mac/src/com/syrerio/core/console/tes/TESPanel.java, mm_mac, tks_1.1.0 00/12/11 16:40:41 $";

    /**
     *  The resource bundle for this panel.
     */
    private ResourceBundle bundle;

    /**
     * Host GUI, used here for the tables' international preferences and for showing any throwable
     * raised while reading data.
     */
    private AbstractJcFUGUI FUGUI;

    private PublisherTableModel publishTableModel;

    private SubscriberTableModel subscribeTableModel;

    /**
     *  The publisher provider.
     */
    private PublisherProvider pubProvider;

    /**
     *  The subscriber provider.
     */
    private SubscriberProvider subProvider;

    /**
     * Single-column table of component names; it is sorted, so its view rows need not match the
     * order of the provider vectors.
     */
    private HFUilSFTable componentTable;

    /**
     * Sorting model of the component table, used to turn a selected view row back into an index
     * into factoryNames_ and the provider vectors.
     */
    private IUilSFTableModel sftm;

    private ListSelectionModel componentTableSM;

    private JPanel tablePanel;

    private JSplitPane rightSplitPane;

    /**
     * Becomes true on the first selection and stays true, so the right-hand panel is revealed and
     * its divider centred only once.
     */
    private boolean componentSelected;

    /**
     * Starts empty so the component list has no rows when metaTes is null or reading it fails.
     */
    private String[] factoryNames_ = new String[0];

    /**
     * Holds one PublisherProvider per meta factory, at the same index as its name in factoryNames_
     * and its SubscriberProvider in vSubscribers_.
     */
    private Vector vPublishers_;

    private Vector vSubscribers_;

    /**
     *  The timer used to refresh the provider data.
     */
    private Timer refreshTimer;

    /**
     * Set once the timer has been started by a selection, so later selections do not start it
     * again.
     */
    private boolean timerStarted;

    /**
     * Records the last setAutoRefresh request; a selection starts the timer only when this is
     * true.
     */
    private boolean timerSetToRun;

    /**
     *  The class name.
     */
    static Class tesPanelClass;
    /**
     * Static fields initialise in order, so tesPanelClass is still null here and loadClass always
     * runs; the Class is then cached in tesPanelClass.
     */
    private static final String className = (tesPanelClass != null ? tesPanelClass : (tesPanelClass = loadClass("com.syrerio.core.console.tes.TESPanel"))).getName();
    static Class tesResourceBundleClass;

    /**
     *  Constructor.
     *
     *  @param metaTes
     *  @param fugui
     */
    public TESPanel(IMetaTes metaTes, AbstractJcFUGUI fugui) {
        super();
        componentSelected = false;
        timerStarted = false;
        timerSetToRun = false;
        FUGUI = fugui;
        // The bundle name is taken from the loaded class, so a missing TESResourceBundle class
        // fails here with NoClassDefFoundError.
        bundle = ResourceLoader.getBundle((tesResourceBundleClass != null ?
                                           tesResourceBundleClass :
                                           (tesResourceBundleClass = loadClass(
                "com.syrerio.core.console.tes.TESResourceBundle"))).getName());
        // Data must be read before the panels are built, because createListPanel fills its rows
        // from factoryNames_.
        readTESData(metaTes);
        tablePanel = createTablePanel();
        JPanel listPanel = createListPanel();
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                listPanel, tablePanel);
        splitPane.setDividerLocation(150);
        splitPane.setDividerSize(5);
        splitPane.setOneTouchExpandable(false);
        // The publisher and subscriber tables stay hidden until a component is first selected in
        // valueChanged.
        tablePanel.setVisible(false);
        setLayout(new BorderLayout(0, 0));
        add(splitPane, BorderLayout.CENTER);

        // Fires every 10000 ms (10 s) into actionPerformed; it is created stopped and only runs
        // after setAutoRefresh or a selection starts it.
        refreshTimer = new Timer(10000, this);
    }

    /**
     *  Process all action events.
     *
     *  @param   event
     */
    public void actionPerformed(ActionEvent event) {
        Object obj = event.getSource();
        String command = event.getActionCommand();
        // Only timer ticks are handled; a tick before any selection does nothing because both
        // providers are still null.
        if (obj == refreshTimer) {
            if (pubProvider != null) {
                // Each provider is replaced by a new one built from the current one and handed to
                // its model, so the table picks up the new instance.
                pubProvider = new PublisherProvider(pubProvider);
                publishTableModel.setProvider(pubProvider);
            }
            if (subProvider != null) {
                subProvider = new SubscriberProvider(subProvider);
                subscribeTableModel.setProvider(subProvider);
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so this can be called from static
     * field initialisers and the constructor.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     *  Create the list panel.
     *
     *  @return   JPanel
     */
    private JPanel createListPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        String[] tableColumns = new String[1];
        tableColumns[0] = getLabel("COMPONENTS");
        DefaultTableModel componentTableModel = new DefaultTableModel(tableColumns,
                0);
        Vector tableData = new Vector();
        for (int i = 0; i < factoryNames_.length; i++) {
            tableData.addElement(new String[] {
                    factoryNames_[i]
                });
            // The row just appended at index i is passed straight to the table model, so tableData
            // and the model rows stay in the same order.
            componentTableModel.addRow((Object[]) tableData.elementAt(i));
        }
        componentTable = new HFUilSFTable(componentTableModel,
                ((com.syrerio.core.console.common.abstractfu.AbstractFUGUI) FUGUI).getIntlPreferences());
        sftm = ((UilDefaultSFTableModel) ((JTable) componentTable).getModel());
        ((JTable) componentTable).setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        ((JTable) componentTable).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ((UilSFTable) componentTable).sortByColumn(0);
        componentTableSM = ((JTable) componentTable).getSelectionModel();
        // This panel listens for selection changes and swaps the provider tables in valueChanged.
        componentTableSM.addListSelectionListener(this);
        JScrollPane scrollPane = new JScrollPane(componentTable);
        p.add(scrollPane, BorderLayout.CENTER);
        return p;
    }

    /**
     *  Create the publisher panel.
     *
     *  @return   UilTitledPanel
     */
    private UilTitledPanel createPublisherPanel() {
        UilTitledPanel publishPanel = new UilTitledPanel(getLabel("PUBLISHERS"));
        publishPanel.setLayout(new BorderLayout());
        publishPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        publishTableModel = new PublisherTableModel();
        // Errors reported by the model's reader arrive as a "throwable" property change and are
        // shown through the host GUI; other properties are ignored.
        publishTableModel.addReaderStateChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if (propertyName.equals("throwable")) {
                    Throwable throwable = (Throwable) evt.getNewValue();
                    FUGUI.showThrowable(throwable);
                }
            }
        });
        HFUilSFTable publishTable = new HFUilSFTable(publishTableModel,
                ((com.syrerio.core.console.common.abstractfu.AbstractFUGUI) FUGUI).getIntlPreferences());
        IUilSFTableModel sftm = ((UilDefaultSFTableModel) ((JTable) publishTable).getModel());
        ((JTable) publishTable).setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Widens the first column to 220 pixels; auto-resize is off, so this width is kept instead
        // of being squeezed to fit.
        TableColumn col = ((JTable) publishTable).getColumn(((JTable) publishTable).getColumnName(0));
        col.setPreferredWidth(220);
        JScrollPane scrollPane = new JScrollPane(publishTable);
        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BorderLayout());
        tablePanel.add(scrollPane, BorderLayout.CENTER);
        // The control panel is given the same model as the table, so its actions work on the data
        // shown above it.
        HFControlPanel controlPanel = new HFControlPanel(publishTableModel);
        publishPanel.add(tablePanel, BorderLayout.CENTER);
        publishPanel.add(controlPanel, BorderLayout.SOUTH);
        return publishPanel;
    }

    /**
     *  Create the subscriber panel.
     *
     *  @return   UilTitledPanel
     */
    private UilTitledPanel createSubscriberPanel() {
        // Mirrors createPublisherPanel, but fills subscribeTableModel, which actionPerformed and
        // valueChanged later update.
        UilTitledPanel subscribePanel = new UilTitledPanel(getLabel("SUBSCRIBERS"));
        subscribePanel.setLayout(new BorderLayout());
        subscribePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        subscribeTableModel = new SubscriberTableModel();
        subscribeTableModel.addReaderStateChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if (propertyName.equals("throwable")) {
                    Throwable throwable = (Throwable) evt.getNewValue();
                    FUGUI.showThrowable(throwable);
                }
            }
        });
        HFUilSFTable subscribeTable = new HFUilSFTable(subscribeTableModel,
                ((com.syrerio.core.console.common.abstractfu.AbstractFUGUI) FUGUI).getIntlPreferences());
        IUilSFTableModel sftm = ((UilDefaultSFTableModel) ((JTable) subscribeTable).getModel());
        ((JTable) subscribeTable).setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn col = ((JTable) subscribeTable).getColumn(((JTable) subscribeTable).getColumnName(0));
        col.setPreferredWidth(220);
        JScrollPane scrollPane = new JScrollPane(subscribeTable);
        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BorderLayout());
        tablePanel.add(scrollPane, BorderLayout.CENTER);
        HFControlPanel controlPanel = new HFControlPanel(subscribeTableModel);
        subscribePanel.add(tablePanel, BorderLayout.CENTER);
        subscribePanel.add(controlPanel, BorderLayout.SOUTH);
        return subscribePanel;
    }

    /**
     *  Create the table panel.
     *
     *  @return   JPanel
     */
    private JPanel createTablePanel() {
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        UilTitledPanel publishPanel = createPublisherPanel();
        UilTitledPanel subscribePanel = createSubscriberPanel();
        // Publishers go on top and subscribers below; the divider is centred only when the panel
        // is first shown in valueChanged.
        rightSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, publishPanel,
                subscribePanel);
        rightSplitPane.setDividerSize(6);
        rightSplitPane.setOneTouchExpandable(true);
        p.add(rightSplitPane, BorderLayout.CENTER);
        return p;
    }

    /**
     *  Returns the localized label for the given key.
     *
     *  @param key the resource bundle key of the label
     *  @return the label from the bundle, or the key itself if the bundle
     *          has no entry for it.
     */
    private String getLabel(String key) {
        String label;
        try {
            // A missing key does not fail; the key itself is used as the label, so "PUBLISHERS"
            // with no bundle entry is shown as "PUBLISHERS".
            label = bundle.getString(key);
        } catch (MissingResourceException e) {
            label = key;
        }
        return label;
    }

    /**
     *  Reads the meta factories of the given meta TES and builds the
     *  publisher and subscriber providers for each of them.
     */
    private void readTESData(IMetaTes metaTes) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L,
                                        className, "readTESData");
        }
        // With a null metaTes nothing is read, so factoryNames_ stays empty and the list has no
        // rows to select.
        if (metaTes != null) {
            try {
                vPublishers_ = new Vector();
                vSubscribers_ = new Vector();
                Proxy[] metaFactories = metaTes.getRemoteMetaFactories();
                // The names array is sized to the factory count, so names, publishers and
                // subscribers all share index j.
                factoryNames_ = new String[metaFactories.length];
                if (metaFactories.length >= 1) {
                    for (int j = 0; j < metaFactories.length; j++) {
                        MetaFactory metaFactory = (MetaFactory) metaFactories[j];
                        vPublishers_.addElement(new PublisherProvider(metaFactory));
                        vSubscribers_.addElement(new SubscriberProvider(metaFactory));
                        // String.valueOf turns a null component name into the text "null" instead
                        // of failing.
                        factoryNames_[j] = String.valueOf(((MetaBaseFactory) metaFactory).getComponentName());
                    }
                }
            } catch(Throwable e) {
                FUGUI.showThrowable(e);
                // On any failure the list is emptied, so no row can be selected.
                factoryNames_ = new String[0];
            }
        }
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L,
                                       className, "readTESData");
        }
    }

    public void setAutoRefresh(boolean start) {
        if (start) {
            // restart starts the timer even when it is stopped, so refreshing begins at once
            // whenever a component is already selected.
            refreshTimer.restart();
            timerSetToRun = true;
        } else {
            refreshTimer.stop();
            timerSetToRun = false;
        }
    }

    /**
     * Stops the timer but leaves timerSetToRun and timerStarted unchanged.
     */
    public void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
    }

    //Process list selections on the component table.
    //Re-populate the data in the supporting tables.
    public void valueChanged(ListSelectionEvent e) {
        Object obj = e.getSource();
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (obj == componentTableSM) {
            int selectedRow = ((JTable) componentTable).getSelectedRow();
            // A value of -1 means the selection was cleared; the current tables are then left as
            // they are.
            if (selectedRow != -1) {
                // Maps the sorted view row back to the model row, which is the index used for both
                // provider vectors.
                int originalRow = sftm.getOriginalRowIndex(selectedRow);
                if (!componentSelected) {
                    rightSplitPane.setDividerLocation(0.5);
                    tablePanel.setVisible(true);
                    componentSelected = true;
                }
                pubProvider = (PublisherProvider) vPublishers_.elementAt(
                        originalRow);
                subProvider = (SubscriberProvider) vSubscribers_.elementAt(
                        originalRow);
                if (pubProvider != null && subProvider != null) {
                    publishTableModel.setProvider(pubProvider);
                    subscribeTableModel.setProvider(subProvider);
                    // Only the first selection made while auto-refresh is requested starts the
                    // timer; after that, starting and stopping goes through setAutoRefresh.
                    if (!timerStarted && timerSetToRun) {
                        refreshTimer.start();
                        timerStarted = true;
                    }
                }
            }
        }
    }
}
