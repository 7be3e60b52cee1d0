/*
 * Shows the configurable components in a single-selection table sorted by component, and launches
 * the configuration for the chosen row. createJComponent reads the resource from
 * fOrbsetConfigFUImpl, so setFUImpl must have run first. Choosing a row takes the
 * ConfigActionLauncher from that row, runs performAction, and then closes this GUI through the
 * inherited cancel handling. The title comes from the Orbset resource bundle, and the only button
 * is Close.
 */
package com.syrerio.core.console.orb.orbset;

import com.syrerio.core.console.common.abstractfu.AbstractJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.sftable.IUilSFTableModel;
import com.syrerio.pfdk.uil.sftable.UilDefaultSFTableModel;
import com.syrerio.pfdk.uil.sftable.UilSFTable;

import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * GUI that lists the configurable components and launches the
 * configuration action for the selected one.
 */
public class OrbsetConfigFUGUI extends AbstractJcFUGUI
{
   /**
    * Set by setFUImpl and null until then.
    */
   private OrbsetConfigFUImpl fOrbsetConfigFUImpl;

   private final static String COPYRIGHT = "\nLicensed Materials - Property of Acme Widgets\n\n5698-TKS\n\nCopyright Acme Widgets Inc. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Widgets Inc.\n";
   private final static String sClassRevision = "$Revision: @(#)86 1.1 mac/src/com/syrerio/core/console/orb/orbset/OrbsetConfigFUGUI.java, mm_mac, tks_1.1.0 00/12/11 16:28:16 $";

   public OrbsetConfigFUGUI()
   {
      // Pairs this GUI with its implementation class, the mirror of OrbsetConfigFUImpl's
      // constructor.
      super(OrbsetConfigFUImpl.class);
   }

   public JcButtonContribution createButtonContribution()
   {
      // A Close button is the only button, because choosing a row closes the GUI by itself.
      return createCloseButtonContribution();
   }
 
   public JComponent createJComponent()
   {
      // Get the data.
      ConfigTableModel tableModel = new ConfigTableModel(this, 
                                                         fOrbsetConfigFUImpl.getResource());  
      // The table is built on this wrapper, so selection indexes are resolved through
      // table.getValueAt rather than against tableModel directly.
      final IUilSFTableModel sftm = new UilDefaultSFTableModel(tableModel);
      final UilSFTable table = new UilSFTable(sftm, getIntlPreferences());

      // Sort on column number ConfigTableModel.COMPONENT_COLUMN by default.
      table.sortByColumn(ConfigTableModel.COMPONENT_COLUMN);

      // With single selection, getMinSelectionIndex below is the one selected row.
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // Listen for when the selection changes.
      ListSelectionModel rowSM = table.getSelectionModel();
      rowSM.addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent e) {
            // Events sent while the selection is still changing are skipped, so an action is
            // launched only once the choice settles.
            if (e.getValueIsAdjusting()) return;

            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            // Clearing the selection also sends an event, and it must not launch anything.
            if (!lsm.isSelectionEmpty()) {
               int selectedRow = lsm.getMinSelectionIndex();

               // The launcher normally sits in column 0; the else branch covers a table where it
               // is shown in column 1.
               Object obj = table.getValueAt(selectedRow, 0);
               ConfigActionLauncher cal;
               if (obj instanceof ConfigActionLauncher)
                  cal = (ConfigActionLauncher)obj;
               else
                  // Otherwise take the launcher from the second column.
                  cal = (ConfigActionLauncher)table.getValueAt(selectedRow, 1);

               // Launch the configuration action.
               cal.performAction();

               // Kill this GUI.
               OrbsetConfigFUGUI.super.handleCancel();
            }
         }
      });

      // Wrap the table in a scroll pane.
      JScrollPane scrollPane = new JScrollPane(table);

      return scrollPane;
   }
   
   public JcTitleContribution createTitleContribution()
   {
      ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.orb.orbset.OrbsetResourceBundle");
      // The title is read from the bundle key "createTitle".
      return new JcTitleContribution(bundle.getString("createTitle"));
   }

   public IAbstractJcFUGUI.PresentType getPresentMode()
   {
      return (PRESENT_NONMODAL_AND_WAIT);
   }

   protected void setFUImpl(IAbstractGUIFUImpl iAbstractGUIFUImpl)
   {
      super.setFUImpl(iAbstractGUIFUImpl);
      // The implementation must be an OrbsetConfigFUImpl; it is kept so createJComponent can read
      // the resource.
      fOrbsetConfigFUImpl = (OrbsetConfigFUImpl)iAbstractGUIFUImpl;
   }
}
