/*
 * Lets the user search for ORBs by an ID text and a namespace, lists the matches in a
 * single-selection table, and reports the selected ORB. init builds the form once; pressing Enter
 * in the ID field or clicking Find calls displayResults, which loads the filter and namespace into
 * one shared provider, hands it to the table model and starts a read. getOrbName turns the
 * selected table row into a model row through convertRow. A double click on a row is signalled to
 * listeners as a DEFAULT_ACTION property change.
 */
package com.syrerio.core.console.gateway.gui;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.gui.editors.KeyValueMapEditor;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.gateway.GatewayNLS;
import com.syrerio.core.console.gateway.model.GatewayBrowseOrbsProvider;
import com.syrerio.core.console.gateway.model.GatewayOrbsTableModel;
import com.syrerio.core.console.gateway.model.Namespace;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.core.console.meta.DefaultMetaPropertyDescriptor;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.core.orb.info.InfoException;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.pfdk.uil.sftable.UilDefaultSFTableModel;
import com.syrerio.pfdk.uil.util.UilLabelledComponent;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class GatewayBrowseOrbsPanel extends JPanel {
    private static final String COPYRIGHT = 
              "\nLicensed Materials - Property of Example Vendor\n" +
              "\n5698-TKS\n"+
              "\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n"+
              "\nUS Government Users Restricted Rights - Use, duplication or disclosure"+
              "\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
    
    private static final String sClassRevision =
              "$Revision: @(#)14 1.1 mac/src/com/syrerio/core/console/gateway/gui/GatewayBrowseOrbsPanel.java, mm_mac, tks_1.1.0 00/12/11 14:27:16 $";
    
    private static final String className =
              GatewayBrowseOrbsPanel.class.getName();
    /**
     * Text used as the name filter on each search; an empty field is passed through unchanged.
     */
    private JTextField orbIdField;
    private MetaPropertyEditor namespaceField;
    /**
     * Stays null until the first search, since only displayResults assigns it; getNamespace
     * returns whatever the last search used.
     */
    private NamespaceOid namespace;
    private HFUilSFTable table;
    private GatewayOrbsTableModel tableModel;
    /**
     * The table's own model, read back from the table after construction; it is used only to map a
     * displayed row to the row index that tableModel understands.
     */
    private UilDefaultSFTableModel sfTableModel;
    /**
     * A single provider is reused for every search, and each search overwrites its name filter and
     * namespace before the model reads from it.
     */
    private GatewayBrowseOrbsProvider provider;

    public GatewayBrowseOrbsPanel() {
         if (AbstractLoggers.trace.isLogging()) {
              AbstractLoggers.trace.entry(18432L, className,
                   "Constructor");
         }

         init();

         if (AbstractLoggers.trace.isLogging()) {
              AbstractLoggers.trace.exit(18432L, className,
                   "Constructor");
         }
    }

    /**
     * Maps row r as the table reports it to the row index given by getOriginalRowIndex, which
     * getOrbName then passes to tableModel.getRowObject.
     */
    public int convertRow(int r) {
         return sfTableModel.getOriginalRowIndex(r);
    }

    /**
     * The namespace must be stored and set on the provider before setProvider and startReading, so
     * the read that starts here uses the values just entered.
     */
    protected void displayResults() {
         if (AbstractLoggers.trace.isLogging()) {
              AbstractLoggers.trace.entry(16384L, className,
                   "displayResults");
         }

         provider.setNameFilter(orbIdField.getText());

         // The editor's value is cast to NamespaceOid, so it must hold that type; its initial
         // value is the current namespace taken from InfoService in init.
         NamespaceOid noid = (NamespaceOid) namespaceField.getEditValue();
         namespace = noid;
         provider.setNamespace(namespace);
         tableModel.setProvider(provider);
         tableModel.startReading();

         if (AbstractLoggers.trace.isLogging()) {
              AbstractLoggers.trace.exit(16384L, className,
                   "displayResults");
         }
    }

    public NamespaceOid getNamespace() {
         return namespace;
    }

    /**
     * Reads the selected row, converts it to a model row, and returns the row object cast to
     * String.
     */
    public String getOrbName() {
         if (AbstractLoggers.trace.isLogging()) {
              AbstractLoggers.trace.entry(16384L, className,
                   "getOrbName");
         }

         int row = table.getSelectedRow();
         // With no row selected, the method returns an empty string instead of a row object and
         // skips the exit trace.
         if (row == -1) {
              return new String();
         }

         row = convertRow(row);
         if (AbstractLoggers.trace.isLogging()) {
              AbstractLoggers.trace.exit(16384L, className,
                   "getOrbName");
         }

         return (String) tableModel.getRowObject(row);
    }

    /**
     * Places the ORB ID field at grid cell (0,0), the Find button at (1,0), the namespace editor
     * at (0,1) and the scrolled table at (0,2), reusing one constraints object throughout.
     */
    private void init() {
         if (AbstractLoggers.trace.isLogging()) {
              AbstractLoggers.trace.entry(8192L, className,
                   "init");
         }

         GridBagLayout gb = new GridBagLayout();
         GridBagConstraints gbc = new GridBagConstraints();
         this.setLayout(gb);
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.gridheight = 1;
         gbc.gridwidth = 1;
         gbc.weightx = 0.0;
         gbc.weighty = 0.0;
         gbc.insets = new Insets(10, 10, 0, 10);

         // One listener serves both the ID field's Enter key and the Find button, so both start
         // the same search.
         ActionListener actionListener = new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                   displayResults();
              }
         };
         // A double click on a row fires the default action
         MouseAdapter mouseListener = new MouseAdapter() {
              public void mouseReleased(MouseEvent e) {
                   // Acts only on a release that completes a double (or longer) click and is not
                   // the platform's popup trigger.
                   if ((e.getClickCount() > 1) && (!e.isPopupTrigger())) {
                        // The old value 0 and new value 1 always differ, so the event is delivered
                        // on every double click; Swing drops property changes whose old and new
                        // values are equal.
                        firePropertyChange("DEFAULT_ACTION",
                             0, 1);
                   }
              }
         };

         orbIdField = new JTextField();
         UilLabelledComponent orbId = new UilLabelledComponent(GatewayNLS.getBundle()
              .getString("ORBID"), orbIdField);
         gbc.gridx = 0;
         gbc.gridy = 0;
         orbIdField.addActionListener(actionListener);
         add(orbId, gbc);
         try {
              DefaultMetaPropertyDescriptor metaPropertyDesc = new DefaultMetaPropertyDescriptor(
                   "Namespace", InfoService.getInfoService().getCurrentNamespace());
              KeyValueMapEditor namespaceEditor = new KeyValueMapEditor(
                   Namespace.getKeyValueMap());
              metaPropertyDesc.setPropertyEditorPrototype(namespaceEditor);
              namespaceField = new MetaPropertyEditor(metaPropertyDesc, null);
              namespaceField.setIndent(false);
              UilLabelledComponent namespaceComp = new UilLabelledComponent(
                   GatewayNLS.getBundle().getString("NAMESPACE"), namespaceField);
              gbc.gridx = 0;
              gbc.gridy = 1;
              add(namespaceComp, gbc);
         } catch (InfoException e) {
              e.printStackTrace();
         }

         gbc.gridx = 1;
         gbc.gridy = 0;
         // The button sits at the lower left of its cell, next to the labelled ID field in row 0.
         gbc.anchor = GridBagConstraints.SOUTHWEST;
         JButton findButton = new JButton(GatewayNLS.getBundle().getString("FIND"));
         findButton.addActionListener(actionListener);
         add(findButton, gbc);
         provider = new GatewayBrowseOrbsProvider();
         tableModel = new GatewayOrbsTableModel();
         table = new HFUilSFTable(tableModel, ResourceLoader
              .getIntlPreferences());
         table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         // Selected rows are translated through this model in convertRow.
         sfTableModel = (UilDefaultSFTableModel) table.getModel();
         table.setPreferredScrollableViewportSize(new Dimension(250, 80));
         table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
         table.addMouseListener(mouseListener);
         gbc.gridx = 0;
         gbc.gridy = 2;
         // The anchor must be set back to NORTHWEST because the shared constraints still hold
         // SOUTHWEST from the Find button.
         gbc.anchor = GridBagConstraints.NORTHWEST;
         JScrollPane sp = new JScrollPane(table);
         add(sp, gbc);

         if (AbstractLoggers.trace.isLogging()) {
              AbstractLoggers.trace.exit(8192L, className,
                   "init");
         }
    }

    /**
     * Enables or disables only the ID field and namespace editor; the Find button, the table and
     * the panel's own enabled flag keep their state.
     */
    public void setEnabled(boolean value) {
         orbIdField.setEnabled(value);
         namespaceField.setEnabled(value);
    }
}
