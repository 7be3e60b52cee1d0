/*
 * Modal GUI for choosing the version a component is upgraded to, showing rows in a
 * single-selection table and passing the chosen row to UpgradeComponentFUImpl through setUpgrade.
 * A lazily created DataController gets an UpgradeComponentsDataProvider built around the impl's
 * current component. ComponentLeavesTableModel registers with that controller as a data consumer,
 * and createJComponent wraps the table in a scroll pane and starts reading. The title combines the
 * component name, its version number and the ORB name, and uses a localized "unknown" label when
 * the ORB name can't be read. The selected view row is mapped back to its model row before the row
 * object is read.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractHFJcFUGUI;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.DataController;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.core.console.hf.IDataControllerState;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUIInitializer;
import com.syrerio.pf.fmk.external.IFmkFUImpl;
import com.syrerio.pf.jc.external.JcButtonContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;
import com.syrerio.pfdk.uil.IUilConstants;
import com.syrerio.pfdk.uil.sftable.IUilSFTableModel;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public class UpgradeComponentFUGUI extends AbstractHFJcFUGUI {

// COPYRIGHT ---------------------------------------------------------

   private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n" +
                                           "\n" +
                                           "5698-TKS\n" +
                                           "\n" +
                                           "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
                                           "\n" +
                                           "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                           "restricted by GSA ADP Schedule Contract with Example Vendor.\n";


// CONSTANTS ---------------------------------------------------------

   private static final String sClassRevision = "$Revision: @(#)37 1.2 mac/src/com/syrerio/core/console/mmcd/UpgradeComponentFUGUI.java, mm_mac, tks_1.1.0 01/02/13 08:00:33 $";
   /**
    * Class name used as the source in every entry and exit trace of this class.
    */
   private static final String className = UpgradeComponentFUGUI.class.getName();


// VARIABLES ---------------------------------------------------------

   // localized strings
   private final ResourceBundle bundle;

   /**
    * Created on the first getTableModel call and registered with the controller at that time, so
    * it is registered only once.
    */
   private ComponentLeavesTableModel tableModel;

   /**
    * A single controller, created on first use, is shared by the table model and the data
    * controller state, which is how rows from the provider reach the table.
    */
   private DataController controller;

   /**
    * Assigned in createJComponent; getSelectedVersionedComponent and toLocalModelFromGUI read it,
    * so they depend on createJComponent having run first.
    */
   private HFUilSFTable table;

// CONSTRUCTORS ------------------------------------------------------

   public UpgradeComponentFUGUI() {
      super(UpgradeComponentFUImpl.class);

      final String methodName = "Constructor";

      // Entry trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.entry(18432L, className, methodName);
      }

      // Supplies the "UNKNOWN" and "UPGRADE_COMPONENT_TITLE" strings used in
      // createTitleContribution.
      bundle = ResourceLoader.getBundle(DistributionResources.class.getName());

      // Exit trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.exit(18432L, className, methodName);
      }
   }


// METHODS -----------------------------------------------------------

   /**
    * creates a button contribution
    * 
    */
   public JcButtonContribution createButtonContribution() {

      final String methodName = "createButtonContribution";

      // Entry trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.entry(16384L,
                    className,
                    methodName);
      }

      try {
         // Delegates to the inherited createLimitedButtonContribution; the finally block logs the
         // exit even if that call throws.
         JcButtonContribution rval = createLimitedButtonContribution();

         return rval;

      } finally {
         // Exit trace.
         if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L,
                      className,
                      methodName);
         }
      }
   }

   /**
    * may override this method to provide the IDataControllerState
    */
   public IDataControllerState createDataControllerState() {

      final String methodName = "createDataControllerState";

      // Entry trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.entry(16384L,
                     className,
                     methodName);
      }

      DataController rval = getDataController();
      // The provider is built from getCurrent(), so the impl must already hold the component when
      // this runs. It is attached to the same controller the table model listens to.
      rval.setDataProvider(new UpgradeComponentsDataProvider(getCurrent()));

      // Exit trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.exit(16384L,
                   className,
                   methodName);
      }
      return rval;
   }

   
   public JComponent createJComponent() {

      final String methodName = "createJComponent";

      // Entry trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.entry(16384L,
                    className,
                    methodName);
      }

      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(IUilConstants.OUTSIDE_BORDER);

      // create the table itself
      table = new HFUilSFTable(getTableModel(), getIntlPreferences());

      // only one row can be selected at a time
      table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      JScrollPane scroll = new JScrollPane(table);
      panel.add(BorderLayout.CENTER, scroll);

      // Reading starts only after the table is connected to its model, so incoming rows land in a
      // table that already exists.
      getDataControllerState().startReading();

      // Exit trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.exit(16384L,
                   className,
                   methodName);
      }

      return panel;
   }
   
   /**
    * creates a title contribution
    */
   public JcTitleContribution createTitleContribution() {

      final String methodName = "createTitleContribution";

      // Entry trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.entry(16384L,
                    className,
                    methodName);
      }

      String orbLabel = null;

      try {
         UpgradeComponentFUImpl impl = getImpl();
         OrbInterface orb = impl.getOrbInterface();

         // Any Throwable from getImpl, getOrbInterface or getName, including a null ORB, falls
         // through to the localized "unknown" label instead of failing the title.
         orbLabel = orb.getName();

      } catch (Throwable ignore) {
         orbLabel = bundle.getString("UNKNOWN");
      }

      // The component name and version are read outside the try, so failures here propagate to the
      // caller.
      VersionedComponent component = getCurrent();
      String s = component.getComponentName();
      String n = component.getVersion().getNumber().toString();

      Object [] args = new Object[]{s, n, orbLabel};

      // The pattern's {0}, {1} and {2} are filled with the component name, the version number and
      // the ORB label, in that order.
      MessageFormat mf = new MessageFormat(bundle.getString("UPGRADE_COMPONENT_TITLE"));
      String title = mf.format(args);

      JcTitleContribution rval = new JcTitleContribution(title);

      // Exit trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.exit(16384L,
                   className,
                   methodName);
      }

      return rval;
   }

   public VersionedComponent getCurrent() {
      // The component being upgraded is owned by the impl; this GUI keeps no copy of it.
      return getImpl().getComponent();
   }

   /**
    * lazily creates the shared data controller
    */
   public DataController getDataController() {
      if (controller == null) {
         controller = new DataController();
         // A buffer size of 5, the same value passed to ComponentLeavesTableModel in
         // getTableModel.
         controller.setBufferSize(5);
      }
      return controller;
   }

   public UpgradeComponentFUImpl getImpl() {
      // The cast assumes the FU impl given at init is an UpgradeComponentFUImpl; any other type
      // throws ClassCastException here.
      return (UpgradeComponentFUImpl) getFUImpl();
   }

   public IAbstractJcFUGUI.PresentType getPresentMode() {

      final String methodName = "getPresentMode";

      // Entry trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.entry(16384L,
                     className,
                     methodName);
      }

      // This GUI is always presented modally.
      IAbstractJcFUGUI.PresentType rval = IAbstractJcFUGUI.PRESENT_MODAL;


      // Exit trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.exit(16384L,
                   className,
                   methodName,
                   rval);
      }
      return rval;
   }

   
   public VersionedComponent getSelectedVersionedComponent() {

      VersionedComponent rval = null;
      
      int index = table.getSelectedRow();

      // With no selection, getSelectedRow gives -1 and the method returns null.
      if (index != -1) {
         
         // map the view row back to the model row
         TableModel model = table.getModel();
         if (model instanceof IUilSFTableModel) {
            // When the table reorders rows, the view index differs from the model index, for
            // example view row 0 may be model row 3, so the index is translated before the row is
            // looked up.
            index = ((IUilSFTableModel)model).getOriginalRowIndex(index);
         }

         ComponentLeavesTableModel tm = getTableModel();
         Object o = tm.getRowObject(index);

         // Rows that are not VersionedComponentCache entries give null, just as when no row is
         // selected.
         if (o instanceof VersionedComponentCache) {
            VersionedComponentCache vcc = (VersionedComponentCache) o;
            rval = vcc.getComponent();
         }
      }

      return rval;
   }
   
   public ComponentLeavesTableModel getTableModel() {
      if (tableModel == null) {
         // The null guard means the model is built and added as a consumer only once, so the
         // controller never gets duplicate registrations.
         tableModel = new ComponentLeavesTableModel(getDataController(), 5);
         getDataController().addDataConsumer(tableModel);
      }
      return tableModel;
   }

   /**
    * Initializes this FUGUI.
    */
   public void init(IFmkContext context,
                      IFmkFUImpl fuimpl,
                      Object initObj,
                      IFmkFUGUIInitializer guiInitializer) {

      final String methodName = "init";

      // Entry trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.entry(16384L,
                    className,
                    methodName);
      }


      // All initialization is left to the superclass; this override only adds tracing.
      super.init(context, fuimpl, initObj, guiInitializer);



      // Exit trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.exit(16384L,
                   className,
                   methodName);
      }
      return;
   }


   /**
    * tells, whether this FUGUI is ready to scroll itself
    */
   public boolean isSelfScrolling() {

      final String methodName = "isSelfScrolling";

      // Entry trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.entry(16384L,
                    className,
                    methodName);
         AbstractLoggers.trace.exit(16384L,
                   className,
                   methodName,
                   true);
      }
      // Always true, because createJComponent wraps the table in its own JScrollPane.
      return true;
   }

   public void notifyClosing() {
      final String methodName = "notifyClosing";

      // Entry trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.entry(16384L,
                    className,
                    methodName);
      }

      // Exit trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.exit(16384L,
                   className,
                   methodName);
      }
   }

   /**
    * if something from the GUI shall be set to the impl
    */
   public void toLocalModelFromGUI() throws Throwable {

      final String methodName = "toLocalModelFromGUI";

      // Entry trace.
      if (AbstractLoggers.trace.isLogging()) {
         AbstractLoggers.trace.entry(16384L,
                    className,
                    methodName);
      }

      try {
         // When nothing usable is selected, null is passed to setUpgrade unchanged.
         VersionedComponent component = getSelectedVersionedComponent();
         getImpl().setUpgrade(component);
         
      } finally {
         // Exit trace.
         if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(16384L,
                      className,
                      methodName);
         }
      }
   }
}
