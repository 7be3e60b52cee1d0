/*
 * Builds an explorer view for maintaining ORBs and ORB sets, and turns user actions in it into
 * calls on the implementation object. The constructor asks the security service once whether the
 * user may control ORBs and read configuration. Those two flags then decide which popup items and
 * clipboard operations are offered. setFUImpl must supply the implementation before
 * createHFExplorer runs, because createHFExplorer and every later handler dereference it. Popup
 * triggers on the tree or table pick a menu builder by node or row type. Copy, cut, delete and
 * paste turn selected nodes into object ids on the clipboard and into orbset changes.
 */
package com.syrerio.core.console.orb;

import com.syrerio.core.component.IComponent;
import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractHFExplorerJcFUGUI;
import com.syrerio.core.console.common.abstractfu.IAbstractGUIFUImpl;
import com.syrerio.core.console.common.util.AbstractPopupHelper;
import com.syrerio.core.console.common.util.ComponentPopupHelper;
import com.syrerio.core.console.common.util.PopupHelper;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.common.util.TransferableIInfo;
import com.syrerio.core.console.component.ComponentBackoffFUImpl;
import com.syrerio.core.console.component.ComponentInstallFUImpl;
import com.syrerio.core.console.component.ComponentRestoreFUImpl;
import com.syrerio.core.console.component.ComponentShutdownFUImpl;
import com.syrerio.core.console.component.ComponentStartupFUImpl;
import com.syrerio.core.console.component.ComponentUninstallFUImpl;
import com.syrerio.core.console.component.ComponentUpgradeFUImpl;
import com.syrerio.core.console.hf.DataController;
import com.syrerio.core.console.hf.HFExplorer;
import com.syrerio.core.console.hf.IDataControllerState;
import com.syrerio.core.console.orb.orbset.ConfigActionLauncher;
import com.syrerio.core.console.orb.orbset.OrbsetConfigFUImpl;
import com.syrerio.core.orb.info.OrbInfo;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.NoSuchResourceException;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.UnresolvedResourceException;
import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.jc.external.JcCloseVetoException;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcMenuInfo;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.jc.external.JcStatusContribution;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Function Unit GUI presenting ORBs, ORB sets and their components in an
 * explorer view, with popup menus and clipboard operations for maintaining them.
 */
public class OrbMaintenanceFUGUI extends AbstractHFExplorerJcFUGUI
{
   // attributes
   protected OrbMaintenanceFUImpl fOrbMaintenanceFUImpl;
   /**
    * Explorer created by createHFExplorer; handleStop calls it directly, so it must not be called
    * before the explorer exists.
    */
   protected HFExplorer fHFExplorer;
   /**
    * Factory that owns the explorer's tree, table and split pane; it is told about closing first
    * in notifyClosing.
    */
   OrbExplorerFactory fOrbExplorerFactory;
   /**
    * Tree taken from the explorer; tree popups are positioned relative to it.
    */
   private JTree fTree;
   /**
    * Tree model registered as a data consumer of the controller, so data that is read flows into
    * the tree.
    */
   private OrbTreeModel fTreeModel;
   /**
    * Table taken from the explorer; table popups are positioned relative to it.
    */
   private JTable fTable;
   /**
    * Builds the final popup menus for orb, orb collection, orbset and configuration nodes.
    */
   private PopupHelper fPopupHelper;
   /**
    * Builds component popups; it also receives the failover-backup flag of the component wrapper.
    */
   private ComponentPopupHelper fComponentPopupHelper;
   private JPopupMenu fOrbCollectionPopup;
   /**
    * True only when the security check for the ORB service path granted "control"; it gates orbset
    * creation, the control-related menu contributions and all four clipboard operations.
    */
   private boolean fUserHasOrbControlAccess;
   /**
    * True only when the "read" check on the configuration path succeeded; it gates the
    * edit-properties item on configuration orbsets.
    */
   private boolean fUserHasConfigReadAccess;
   /**
    * Strings for menu labels and status texts, loaded once per instance when it is constructed.
    */
   private ResourceBundle fBundle =
      ResourceLoader.getBundle("com.syrerio.core.console.orb.OrbResourceBundle");

   // internal constants
   private static final String ORB_PATHNAME = "system/services/orb";
   /**
    * This path and ORB_PATHNAME are the resource paths checked in the constructor: control rights
    * on the ORB path and read rights on this configuration path.
    */
   private static final String CONFIG_PATHNAME = "system/services/config";

   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Corp\n\n" +
      "5698-TKS\n\n" +
      "Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Corp.\n";
   private static final String sClassRevision = "$Revision: @(#)62 1.1 mac/src/com/syrerio/core/console/orb/OrbMaintenanceFUGUI.java, mm_mac, tks_1.1.0 00/12/11 16:23:08 $";


   /**
    * Cached Class of the implementation type; the constructor fills it on first use and reuses it
    * after that.
    */
   static Class classOrbMaintenanceFUImpl;

   /**
    * Constructs the Function Unit GUI.
    */
   public OrbMaintenanceFUGUI()
   {
      // The superclass needs the implementation class, which is resolved by name on the first
      // construction and then cached. If the class is missing, construction fails with
      // NoClassDefFoundError.
      super(classOrbMaintenanceFUImpl != null ? classOrbMaintenanceFUImpl : (classOrbMaintenanceFUImpl = classForName("com.syrerio.core.console.orb.OrbMaintenanceFUImpl")));
      // The implementation is set later through setFUImpl; until then any handler that uses it
      // would fail.
      fOrbMaintenanceFUImpl = null;
      fHFExplorer = null;
      fTree = null;
      // Both popup helpers take this GUI, so the menus they build are tied to this window.
      fPopupHelper = new PopupHelper(this);
      fComponentPopupHelper = new ComponentPopupHelper(this);

      // initialize access attributes
      try {
         // A fresh identity is built for each resource path, so the two checks are independent
         // queries.
         ISecurityIdentity secId = new SecurityIdentity(1, ORB_PATHNAME);
         AccessRight controlRight = new AccessRight("control");
         // The access result is compared with true, so only a positive answer grants access;
         // anything else leaves the flag false.
         fUserHasOrbControlAccess = (SecurityServiceManager.isAuthorized(controlRight, secId) == true);
         secId = new SecurityIdentity(1, CONFIG_PATHNAME);
         AccessRight readRight = new AccessRight("read");
         // This check runs only if the control check did not throw.
         fUserHasConfigReadAccess = (SecurityServiceManager.isAuthorized(readRight, secId) == true);

      }
      catch (NoSuchResourceException nsre) {
         // If either lookup fails, both flags are forced to false. So a failure on the second
         // check also withdraws control access that the first check had granted.
         nsre.printStackTrace();
         fUserHasOrbControlAccess = false;
         fUserHasConfigReadAccess = false;
      }
      catch (UnresolvedResourceException ure) {
         // Handled the same way as a missing resource: the trace is printed and the user gets no
         // control or read access.
         ure.printStackTrace();
         fUserHasOrbControlAccess = false;
         fUserHasConfigReadAccess = false;
      }
   }


/**
 * The receiver does the work of converting the Classname to Class form,
 * @param className java.lang.String
 */
static Class classForName(String className) {
  // Loads and initializes the named class through the caller's class loader.
  try {
    return Class.forName(className);
  } catch (ClassNotFoundException cnfe) {
    // Turns the checked exception into an Error so that it can be thrown from the super(...)
    // argument in the constructor.
    throw new NoClassDefFoundError(cnfe.getMessage());
  }
}

   /**
    * Builds a Component Wrapper Popup consisting of the proper popup menu items
    */
   protected JPopupMenu createComponentPopup(final ComponentWrapper wrapper,
                                             final Object orb)
   {
      // Menu sections are collected in contrib and then handed to the component popup helper,
      // which builds the actual menu.
      JPopupMenu popup = null;
      JcMenuContribution contrib = new JcMenuContribution();

      // the resource is the component itself, or its name if it is unresolved
      final Object resource;
      // Listeners capture resource and version, so both are final and fixed when the popup is
      // built, not when an item is clicked.
      final String version;

      // A null component means the wrapper could not be resolved to a live component. Only its
      // name and version are known, so actions are addressed by name.
      IComponent component = wrapper.getIComponent();
      if (component == null) {
         // The wrapper's name is passed as the resource. Actions then identify the component by
         // name plus version.
         resource = wrapper.getName();
         version = wrapper.getVersion();

         // add the edit properties menu option for unresolvable component wrappers
         JcMenuInfo menuInfo = new JcMenuInfo();
         // Edit properties is offered only for unresolved wrappers and uses the configuration
         // bundle for its label.
         ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigResourceBundle");
         JcMenuItemInfo configComponentMenuItem =
            new JcMenuItemInfo(bundle.getString("editProperties"));
         configComponentMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               // The launcher receives the orb together with the resource name and version; a null
               // fills its second argument.
               ConfigActionLauncher launcher = ConfigActionLauncher.createLauncher(
                                  OrbMaintenanceFUGUI.this,
                                  null,
                                  orb,
                                  resource.toString(),
                                  version);
               launcher.performAction();
            }
         });
         menuInfo.add(configComponentMenuItem);
         contrib.add(menuInfo);
      }
      else {
         // For a resolved component the component object itself is the target, and the version
         // stays null.
         resource = component;
         version = null;
      }

      // orb must be an Orb or this cast throws. Lifecycle actions are offered only while that ORB
      // is running; a stopped ORB gets only the helper's items plus, for unresolved wrappers, edit
      // properties.
      if (((Orb)orb).isRunning()) {
         JcMenuInfo menuInfo = new JcMenuInfo();
         // All seven lifecycle items below follow one pattern: label from the component bundle,
         // and a listener that calls the matching invokeAsyncAction with the same resource,
         // version and orb.
         ResourceBundle bundle =
            ResourceLoader.getBundle("com.syrerio.core.console.component.ComponentResources");

         JcMenuItemInfo restoreComponentMenuItem =
            new JcMenuItemInfo(bundle.getString("restore"));
         restoreComponentMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               // The activation manager service, context and status line are read from the
               // implementation at click time, not when the popup is built.
               ComponentRestoreFUImpl.invokeAsyncAction(resource,
                                  version,
                                  orb,
                                  ((AbstractFUImpl)fOrbMaintenanceFUImpl).getActivationManagerService(),
                                  ((AbstractFUImpl)fOrbMaintenanceFUImpl).getContext(),
                                  getStatusContribution());
            }
         });
         menuInfo.add(restoreComponentMenuItem);

         JcMenuItemInfo backoffComponentMenuItem =
            new JcMenuItemInfo(bundle.getString("backoff"));
         backoffComponentMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               ComponentBackoffFUImpl.invokeAsyncAction(resource,
                                  version,
                                  orb,
                                  ((AbstractFUImpl)fOrbMaintenanceFUImpl).getActivationManagerService(),
                                  ((AbstractFUImpl)fOrbMaintenanceFUImpl).getContext(),
                                  getStatusContribution());
            }
         });
         menuInfo.add(backoffComponentMenuItem);

         JcMenuItemInfo uninstallComponentMenuItem =
            new JcMenuItemInfo(bundle.getString("uninstall"));
         uninstallComponentMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               ComponentUninstallFUImpl.invokeAsyncAction(resource,
                                  version,
                                  orb,
                                  ((AbstractFUImpl)fOrbMaintenanceFUImpl).getActivationManagerService(),
                                  ((AbstractFUImpl)fOrbMaintenanceFUImpl).getContext(),
                                  getStatusContribution());
            }
         });
         menuInfo.add(uninstallComponentMenuItem);

         JcMenuItemInfo installComponentMenuItem =
            new JcMenuItemInfo(bundle.getString("install"));
         installComponentMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               ComponentInstallFUImpl.invokeAsyncAction(resource,
                                  version,
                                  orb,
                                  ((AbstractFUImpl)fOrbMaintenanceFUImpl).getActivationManagerService(),
                                  ((AbstractFUImpl)fOrbMaintenanceFUImpl).getContext(),
                                  getStatusContribution());
            }
         });
         menuInfo.add(installComponentMenuItem);

         JcMenuItemInfo startupComponentMenuItem =
            new JcMenuItemInfo(bundle.getString("startup"));
         startupComponentMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               ComponentStartupFUImpl.invokeAsyncAction(resource,
                                  version,
                                  orb,
                                  ((AbstractFUImpl)fOrbMaintenanceFUImpl).getActivationManagerService(),
                                  ((AbstractFUImpl)fOrbMaintenanceFUImpl).getContext(),
                                  getStatusContribution());
            }
         });
         menuInfo.add(startupComponentMenuItem);

         JcMenuItemInfo shutdownComponentMenuItem =
            new JcMenuItemInfo(bundle.getString("shutdown"));
         shutdownComponentMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               ComponentShutdownFUImpl.invokeAsyncAction(resource,
                                  version,
                                  orb,
                                  ((AbstractFUImpl)fOrbMaintenanceFUImpl).getActivationManagerService(),
                                  ((AbstractFUImpl)fOrbMaintenanceFUImpl).getContext(),
                                  getStatusContribution());
            }
         });
         menuInfo.add(shutdownComponentMenuItem);

         JcMenuItemInfo upgradeComponentMenuItem =
            new JcMenuItemInfo(bundle.getString("upgrade"));
         upgradeComponentMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               ComponentUpgradeFUImpl.invokeAsyncAction(resource,
                                  version,
                                  orb,
                                  ((AbstractFUImpl)fOrbMaintenanceFUImpl).getActivationManagerService(),
                                  ((AbstractFUImpl)fOrbMaintenanceFUImpl).getContext(),
                                  getStatusContribution());
            }
         });
         menuInfo.add(upgradeComponentMenuItem);

         contrib.add(menuInfo);
      }

      // The helper gets the wrapper name and failover flag separately from the resource. For a
      // resolved component the resource is the object, but the label still comes from the wrapper.
      popup = fComponentPopupHelper.createJPopupMenu(resource,
                                                        wrapper.getName(),
                                                        wrapper.isFailoverBackupComponent(),
                                                        orb,
                                                        contrib);
      return popup;
   }

   /**
    * Builds a Configuration Orbset Popup consisting of the proper popup menu items.
    */
   protected JPopupMenu createConfigurationOrbsetPopup(final ConfigurationOrbsetNode node)
   {
      JPopupMenu popup = null;
      JcMenuContribution contrib = new JcMenuContribution();

      // One menu section titled with the node's display text; it may stay empty if read access is
      // missing.
      JcMenuInfo menuInfo = new JcMenuInfo(node.toString());

      // Without configuration read access the section has no items, but it is still added, so the
      // helper decides whether the popup has any entries.
      if (fUserHasConfigReadAccess) {
         ResourceBundle bundle = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigResourceBundle");
         JcMenuItemInfo configureOrbMenuItem =
               new JcMenuItemInfo(bundle.getString("editProperties"));
         configureOrbMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               try {
                  // The user object is read when the item is clicked, so an object replaced on the
                  // node after the popup was built is still the one configured.
                  Object resource = node.getUserObject();
                  OrbsetConfigFUImpl.invokeAsyncAction(resource,
                      ((AbstractFUImpl)fOrbMaintenanceFUImpl).getActivationManagerService(),
                      ((AbstractFUImpl)fOrbMaintenanceFUImpl).getContext());
               }
               catch (Throwable ex) {
                  // Any failure, including Errors, is shown to the user rather than left to escape
                  // the Swing listener.
                  showThrowable(ex);
               }
            }
         });
         menuInfo.add(configureOrbMenuItem);
      }

      contrib.add(menuInfo);
      popup = fPopupHelper.createJPopupMenu(node.getUserObject(), node.toString(), contrib);
      return popup;
   }

   /**
    * Creates the HFExplorer containing the contents of this Function Unit.
    */
   public HFExplorer createHFExplorer()
   {
      // Requires setFUImpl to have run; the model and factory are built from the implementation's
      // current filtered and orbset collections, either of which may be null.
      fTreeModel = new OrbTreeModel(fOrbMaintenanceFUImpl, this);

      fOrbExplorerFactory = new OrbExplorerFactory(
         fTreeModel,
         fOrbMaintenanceFUImpl.getFilteredCollection(),
         fOrbMaintenanceFUImpl.getOrbsetCollection());

      // The tree model is given the explorer after it exists, because the explorer is built from
      // the factory that already holds the model.
      fHFExplorer = new HFExplorer(fOrbExplorerFactory);
      // set model tree node observable for HFExplorer
      fTreeModel.setHFExplorer(fHFExplorer);

      // get the explorer's split pane and set location of divider
      JSplitPane splitPane = fOrbExplorerFactory.getSplitPane();
      // Gives the tree pane a fixed 200-pixel width at start.
      splitPane.setDividerLocation(200);

      fTree = fHFExplorer.getTree();
      // The root is hidden and handles are shown, so the top-level collection nodes look like
      // roots. Row 0 is the first of them, and it is expanded and selected.
      fTree.setRootVisible(false);
      fTree.setShowsRootHandles(true);
      fTree.expandRow(0);
      fTree.setSelectionRow(0);

      DataController controller = fOrbMaintenanceFUImpl.getDataController();
      // The tree model is registered before reading starts, so the first data delivered already
      // reaches it.
      controller.addDataConsumer(fTreeModel);

      fTable = fHFExplorer.getTable();
      // A value of -1 asks the table to fit its columns to its current width.
      fTable.sizeColumnsToFit(-1);
      // This GUI listens for reader state changes of the explorer.
      fHFExplorer.addReaderStateChangeListener(this);

      // start the reader only if there is a filtered or orbset collection
      // present

      if ((fOrbMaintenanceFUImpl.getFilteredCollection() != null) ||
          (fOrbMaintenanceFUImpl.getOrbsetCollection() != null)) {
         // With neither collection set there is nothing to read; the user must first define a
         // filter through the popup or refresh.
         controller.startReading();
      }

      return fHFExplorer;
   }

   /**
    * Builds an Orb Collection Popup consisting of the proper popup menu items.
    */
   protected JPopupMenu createOrbCollectionPopup(final OrbCollectionNode ssn)
   {
      JPopupMenu popup = null;
      JcMenuContribution contrib = new JcMenuContribution();

      // The user object may be null when no ORB filter exists yet; the orbset-from-filter item is
      // then left out.
      final Object orbCollection =
         (Object)((DefaultMutableTreeNode)ssn).getUserObject();

      JcMenuInfo menuInfo = new JcMenuInfo(ssn.toString());
      JcMenuItemInfo getOrbsMenuItem =
      new JcMenuItemInfo(fBundle.getString("getOrbs"));
      getOrbsMenuItem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Opens the ORB filter editor, with this GUI as its owner.
            fOrbMaintenanceFUImpl.editOrbFilter(OrbMaintenanceFUGUI.this);
         }
      });
      menuInfo.add(getOrbsMenuItem);
      // Creating an orbset from the filter needs both control access and an existing collection.
      if (fUserHasOrbControlAccess && (orbCollection != null)) {
         JcMenuItemInfo createOrbsetMenuItem =
            new JcMenuItemInfo(fBundle.getString("orbsetFromFilter"));
         createOrbsetMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               try {
                  // The whole collection object is passed to createOrbset, not a list of ids.
                  fOrbMaintenanceFUImpl.createOrbset(orbCollection, OrbMaintenanceFUGUI.this);
               }
               catch (Throwable ex) {
                  showThrowable(ex);
               }
            }
         });
         menuInfo.add(createOrbsetMenuItem);
      }

      contrib.add(menuInfo);
      popup = fPopupHelper.createJPopupMenu(orbCollection, ssn.toString(), contrib);
      return popup;
   }

   /**
    * Builds an Orb Popup consisting of the proper popup menu items.
    */
   protected JPopupMenu createOrbPopup(final Orb orb)
   {
      JPopupMenu popup;
      // Flags for the base class's standard menu section; which entries they turn on is decided by
      // the base class. The result may be null, and a fresh contribution then replaces it.
      JcMenuContribution contrib =
         super.createMenuContribution(true, fUserHasOrbControlAccess, false,
            fUserHasOrbControlAccess, fUserHasOrbControlAccess,
            false, false);

      if (contrib == null) {
         contrib = new JcMenuContribution();
      }

      JcMenuInfo menuInfo = new JcMenuInfo(orb.getName());
      // Adds the orb's own section, titled with its name and marked with the ORB icon.
      menuInfo.setIcon(IImages.ORB_ICON);
      if (fUserHasOrbControlAccess) {

         JcMenuItemInfo createOrbsetMenuItem =
            new JcMenuItemInfo(fBundle.getString("orbsetFromOrb"));
         createOrbsetMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               try {
                  // The orb must also be an OrbInfo; its oid is what seeds the new orbset.
                  fOrbMaintenanceFUImpl.createOrbset(((OrbInfo)orb).getOid(), OrbMaintenanceFUGUI.this);
               }
               catch (Throwable ex) {
                  showThrowable(ex);
               }
            }
         });
         menuInfo.add(createOrbsetMenuItem);
      }
      contrib.add(menuInfo);

      popup = fPopupHelper.createJPopupMenu(orb, orb.getName(), contrib);
      return popup;
   }

   /**
    * Builds an Orbset Collection Popup consisting of the proper popup menu items.
    */
   protected JPopupMenu createOrbsetCollectionPopup()
   {
      JPopupMenu popup;
      // Only the sixth flag depends on control access here. The collection node gets its own
      // section even when the base class contributes nothing.
      JcMenuContribution contrib =
         super.createMenuContribution(false, false, false,
            false, false, fUserHasOrbControlAccess, false);

      if (contrib == null) {
         contrib = new JcMenuContribution();
      }

      JcMenuInfo menuInfo = new JcMenuInfo();
      JcMenuItemInfo getOrbsetsMenuItem =
         new JcMenuItemInfo(fBundle.getString("getOrbsets"));
      getOrbsetsMenuItem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            fOrbMaintenanceFUImpl.editOrbsetFilter(OrbMaintenanceFUGUI.this);
         }
      });
      menuInfo.add(getOrbsetsMenuItem);

      if (fUserHasOrbControlAccess) {
         JcMenuItemInfo createOrbsetMenuItem =
            new JcMenuItemInfo(fBundle.getString("createOrbset"));
         createOrbsetMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               try {
                  // A null source makes createOrbset start an empty orbset, in contrast with the
                  // orb and filter variants.
                  fOrbMaintenanceFUImpl.createOrbset(null, OrbMaintenanceFUGUI.this);
               }
               catch (Throwable ex) {
                  showThrowable(ex);
               }
            }
         });
         menuInfo.add(createOrbsetMenuItem);
      }

      contrib.add(menuInfo);
      // No resource or name is passed, because this popup targets the collection as a whole.
      popup = fPopupHelper.createJPopupMenu(null, null, contrib);
      return popup;
   }

   /**
    * Builds an Orbset Popup consisting of the proper popup menu items.
    */
   protected JPopupMenu createOrbsetPopup(final OrbsetNode node)
   {
      JPopupMenu popup = null;
      // Unlike the other builders, no section of its own is added. If the base class returns null,
      // the method returns null and the caller shows nothing.
      JcMenuContribution contrib = super.createMenuContribution(false,
         fUserHasOrbControlAccess, false, fUserHasOrbControlAccess,
            fUserHasOrbControlAccess, fUserHasOrbControlAccess, false);

      if (contrib != null) {
         popup = fPopupHelper.createJPopupMenu(node.getUserObject(), node.toString(), contrib);
      }
      return popup;
   }

   /**
    * Creates the title contribution for this GUI window.
    */
   public JcTitleContribution createTitleContribution()
   {
      JcTitleContribution result =
         new JcTitleContribution(fOrbMaintenanceFUImpl.getTitle());
      return result;
   }

   /**
    * Retrieves the Data Controller State associated with the FU GUI objects.
    */
   public IDataControllerState getDataControllerState()
   {
      // getHFExplorer is called for its effect before the controller is returned; its return value
      // is ignored.
      getHFExplorer();
      return fOrbMaintenanceFUImpl.getDataController();
   }

   /**
    * Retrieves the status line for the Function Unit GUI window.
    */
   public JcStatusContribution getStatusContribution()
   {
      // The shared status line is cleared on every fetch. A caller writing
      // getStatusContribution().setText(x) therefore sets x on a blank line, and the component
      // actions receive a cleared one.
      JcStatusContribution status = super.getStatusContribution();
      status.setText(null);
      return status;
   }

   /**
    * Handles a 'Copy' call.
    *
    * <p> @param The node of the tree that currently has focus.
    * <p> @param The selected object(s).
    * <p> @param The system clipboard on which to place data.
    */
   public void handleCopyObjects(TreeNode parent,
                                 Object[] selected,
                                 Clipboard systemClipboard)
                          throws Throwable
   {
      // The base class always runs first, even for an empty selection.
      super.handleCopyObjects(parent, selected, systemClipboard);

      if (selected.length == 0) {
         return;
      }

      Object resource;

      // Each copyable selection replaces the clipboard contents. With two orbs selected, only the
      // second orb's oid is left on the clipboard when the loop ends.
      for (int i = 0; i < selected.length; i++) {
         if (selected[i] instanceof DefaultMutableTreeNode) {
            resource = ((DefaultMutableTreeNode)selected[i]).getUserObject();

            if (resource instanceof Orb) {
               // Only the orb's oid goes on the clipboard, not the orb itself; paste later
               // resolves it through the implementation.
               TransferableIInfo ti = new TransferableIInfo(((Orb)resource).getOid());
               systemClipboard.setContents(ti, ti);
            }
            else if (resource instanceof OrbTransientFilteredCollection) {
               // A transient filtered collection is copied whole under its own transfer type, so
               // paste can build an orbset from the filter.
               TransferableIOrbFilteredCollection ti =
                  new TransferableIOrbFilteredCollection((OrbTransientFilteredCollection)resource);
               systemClipboard.setContents(ti, ti);
            }
         }
         else if (selected[i] instanceof OrbsetNode) {
            resource = ((OrbsetNode)selected[i]).getUserObject();
            // An orbset node's user object must be an Orbset; its oid is copied the same way as an
            // orb's.
            TransferableIInfo ti = new TransferableIInfo(((Orbset)resource).getOid());
            systemClipboard.setContents(ti, ti);
         }
         else if (selected[i] instanceof ConfigurationOrbsetNode) {
            // Configuration orbsets cannot be copied; a status message explains this instead.
            getStatusContribution().setText(fBundle.getString("cantCopyConfig"));
         }
      }
   }

   /**
    * Handles a 'Cut' call.
    *
    * <p> @param The node of the tree that currently has focus.
    * <p> @param The selected object(s).
    * <p> @param The system clipboard on which to place data.
    */
   public void handleCutObjects(TreeNode parent,
                                Object[] selected,
                                Clipboard systemClipboard)
                         throws Throwable
   {
      // Cut is copy followed by delete on the same selection. Items that cannot be deleted, such
      // as orbs outside an orbset, stay in place while their oid is on the clipboard.
      super.handleCutObjects(parent, selected, systemClipboard);
      // Copy runs before delete, so the oid is taken while the node still exists.
      handleCopyObjects(parent, selected, systemClipboard);
      handleDeleteObjects(parent, selected);
   }

   /**
    * Handles a 'Delete' call.
    *
    * <p> @param The node of the tree that currently has focus.
    * <p> @param The selected object(s).
    */
   public void handleDeleteObjects(TreeNode parent,
                                   Object[] selected)
                            throws Throwable
   {
      super.handleDeleteObjects(parent, selected);

      if (selected.length == 0) {
         return;
      }

      for (int i = 0; i < selected.length; i++) {
         // An orb can be deleted only from an orbset. The orb leaves that orbset, and the orb
         // itself is not removed.
         if (selected[i] instanceof OrbNode) {
            OrbNode node = (OrbNode)selected[i];
            TreeNode parentNode = node.getParent();

            if ((parentNode instanceof OrbsetNode) == false) {
               // Returns from the whole method, not just this iteration, so selections after this
               // orb are not processed.
               return;
            }

            OrbsetNode parentOrbsetNode = (OrbsetNode)parentNode;
            Orbset parentOrbset = (Orbset)parentOrbsetNode.getUserObject();
            // Only the implementation is told here; the tree node is not removed locally, unlike
            // the nested-orbset case below.
            this.fOrbMaintenanceFUImpl.removeFromOrbset(parentOrbset,
                                                        node.getUserObject());
         }
         else if (selected[i] instanceof OrbsetNode) {
            OrbsetNode node = (OrbsetNode)selected[i];
            TreeNode parentNode = node.getParent();

            if ((parentNode instanceof OrbsetNode) == false &&
                (parentNode instanceof OrbsetCollectionNode) == false) {
               // An orbset outside an orbset or the orbset collection ends processing of the
               // remaining selections, as above.
               return;
            }
            else if (parentNode instanceof OrbsetNode) {
               OrbsetNode parentOrbsetNode = (OrbsetNode)parentNode;

               // The tree node is removed first, then the parent orbset is told to drop the
               // child's user object.
               parentOrbsetNode.handleRemoveNode(node);

               Orbset parentOrbset = (Orbset)parentOrbsetNode.getUserObject();
               this.fOrbMaintenanceFUImpl.removeFromOrbset(parentOrbset,
                                                           node.getUserObject());
            }
            else {
               // A top-level orbset is removed completely, but only after the user confirms.
               Orbset orbset = (Orbset)node.getUserObject();

               // OK is the default button; the message id and bundle name select the text, and the
               // orbset name is its argument.
               FmkMessageServiceButtonInfo[] buttons = { new FmkMessageServiceButtonInfo("OK", "OK_MNEMONIC", true),
                                                         new FmkMessageServiceButtonInfo("CANCEL", "CANCEL_MNEMONIC", false) };
               String result = getMessageService().showDecisionMessage(getContext(),
                                                          "FNGMC0500I",
                                                          "com.syrerio.core.console.orb.OrbMessages",
                                                          buttons,
                                                          orbset.getName());

               // The decision is compared with the OK button's id; any other answer, including
               // cancel, keeps the orbset.
               if (result.equals("OK")) {
                  this.fOrbMaintenanceFUImpl.removeOrbset(orbset);
               }
            }
         }
         else if (selected[i] instanceof ConfigurationOrbsetNode) {
            // Configuration orbsets are never deleted here; the user gets a status message
            // instead.
            getStatusContribution().setText(fBundle.getString("cantDeleteConfig"));
         }
      }
   }

   /**
    * Handles a 'Paste' call.
    *
    * <p> @param The node of the tree that currently has focus.
    * <p> @param The system clipboard to read data from.
    */
   public void handlePasteObjects(TreeNode node,
                                  Clipboard systemClipboard)
                           throws Throwable
   {
      // The base class handles paste first; a null target node then ends the method.
      super.handlePasteObjects(node, systemClipboard);

      if (node == null) {
         return;
      }

      // This GUI is passed as the requestor when reading the clipboard.
      Transferable contents = systemClipboard.getContents(this);
      if (contents == null) {
         return;
      }

      // Pasting on the orbset collection creates a new orbset from whatever was copied: one oid or
      // a filtered collection.
      if (node instanceof OrbsetCollectionNode) {
         if ((contents instanceof TransferableIInfo) ||
             (contents instanceof TransferableIOrbFilteredCollection)) {
            Object resource = null;
            if (contents instanceof TransferableIInfo) {
               TransferableIInfo ti = (TransferableIInfo)contents;
               // A TransferableIInfo is read through its own flavor, which gives back the oid put
               // there by copy.
               resource = ti.getTransferData(ti.getTransferDataFlavor());
            }
            else {
               TransferableIOrbFilteredCollection ti =
                  (TransferableIOrbFilteredCollection)contents;
               resource = (Object)ti.getTransferData(TransferableIOrbFilteredCollection.ORB_TRANSIENT_FILTERED_COLLECTION_FLAVOR);
            }

            // Here resource is either a single oid or a whole collection; createOrbset receives
            // both through the same argument.
            this.fOrbMaintenanceFUImpl.createOrbset(resource, this);
         }
      }
      else if (node instanceof OrbsetNode) {
         OrbsetNode orbsetNode = (OrbsetNode)node;
         Orbset orbset = (Orbset)orbsetNode.getUserObject();

         if ((contents instanceof TransferableIInfo) ||
             (contents instanceof TransferableIOrbFilteredCollection)) {
            Object oid = null;
            if (contents instanceof TransferableIInfo) {
               TransferableIInfo ti = (TransferableIInfo)contents;
               oid = ti.getTransferData(ti.getTransferDataFlavor());
            }
            else {
               TransferableIOrbFilteredCollection ti =
                  (TransferableIOrbFilteredCollection)contents;
               oid = (Object)ti.getTransferData(TransferableIOrbFilteredCollection.ORB_TRANSIENT_FILTERED_COLLECTION_FLAVOR);
            }

            // Other targets and other clipboard types fall through and do nothing.
            this.fOrbMaintenanceFUImpl.addToOrbset(orbset, oid);
         }
      }
   }

   /**
    * Handles a stop call. Stops the explorer's and the data controller's
    * reading.
    */
   protected void handleStop()
   {
      // The explorer is stopped before the data controller.
      fHFExplorer.stopReading();
      fOrbMaintenanceFUImpl.getDataController().stopReading();
   }

   /**
    * Handles a 'Popup Trigger' action on the table component.
    *
    * <p> @param The table requesting the popup.
    * <p> @param The node of the tree currently selected.
    * <p> @param The selected object(s) in the table.
    * <p> @param The mouse event that triggered the call.
    */
   public void handleTablePopupTrigger(JTable table,
                                       TreeNode node,
                                       Object[] rowObjects,
                                       MouseEvent event)
   {
      getStatusContribution().setText(null);

      try {
         JPopupMenu popup = null;
         // Menus appear only for a single selected row; multiple selections get no popup.
         if (rowObjects.length == 1) {
            Object selectedObject = rowObjects[0];

            if (selectedObject instanceof ComponentWrapper) {
               // A component row's ORB is taken from the tree node being shown in the table, so
               // that node's user object must be an Orb for the component popup cast.
               Object orb = ((DefaultMutableTreeNode)node).getUserObject();
               popup = createComponentPopup((ComponentWrapper)selectedObject, orb);
            }
            else if (selectedObject instanceof OrbNode) {
               popup = createOrbPopup((Orb)((OrbNode)selectedObject).getUserObject());
            }

            // An empty popup is not shown. This happens, for example, when a stopped ORB's
            // component gets no items from the helper.
            if ((popup != null) && (popup.getComponentCount() > 0)) {
               AbstractPopupHelper.show(popup, fTable, event.getX(), event.getY());
            }
         }
      }
      catch (Exception ex) {
         // Failures while building a menu are printed to the console and do not reach the user.
         ex.printStackTrace();
      }
   }

   /**
    * Handles a 'Popup Trigger' action on the tree component.
    *
    * <p> @param The tree requesting the popup.
    * <p> @param The node of the tree selected that is triggering the popup.
    * <p> @param The parent node of the node of the tree selected.
    * <p> @param The mouse event that triggered the call.
    */
   public void handleTreePopupTrigger(JTree tree,
                                      TreeNode node,
                                      TreeNode parent,
                                      MouseEvent event)
   {
      getStatusContribution().setText(null);

      try {
         JPopupMenu popup = null;
         // The node type picks the builder. Tree nodes of other types get no popup, and
         // createOrbsetPopup may return null.
         if (node instanceof OrbCollectionNode) {
            popup = createOrbCollectionPopup((OrbCollectionNode)node);
         }
         else if (node instanceof OrbsetNode) {
            popup = createOrbsetPopup((OrbsetNode)node);
         }
         else if (node instanceof ConfigurationOrbsetNode) {
            popup = createConfigurationOrbsetPopup((ConfigurationOrbsetNode)node);
         }
         else if (node instanceof OrbNode) {
            popup = createOrbPopup((Orb)((OrbNode)node).getUserObject());
         }
         else if (node instanceof OrbsetCollectionNode) {
            popup = createOrbsetCollectionPopup();
         }

         if ((popup != null) && (popup.getComponentCount() > 0)) {
            AbstractPopupHelper.show(popup, fTree, event.getX(), event.getY());
         }
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Determines if the copy operation is supported.
    */

   public boolean isCopySupported()
   {
      // The base result is ignored; copy, cut, delete and paste are offered exactly when control
      // access was granted.
      super.isCopySupported();
      return fUserHasOrbControlAccess;
   }

   /**
    * Determines if the cut operation is supported.
    */
   public boolean isCutSupported()
   {
      super.isCutSupported();
      return fUserHasOrbControlAccess;
   }

   /**
    * Determines if the delete operation is supported.
    */
   public boolean isDeleteSupported()
   {
      super.isDeleteSupported();
      return fUserHasOrbControlAccess;
   }

   /**
    * Determines if the node refresh operation is supported.
    */
   public boolean isNodeRefreshSupported()
   {
      // Refresh is always offered; refreshNode itself tells the user when a node type cannot be
      // refreshed.
      return true;
   }

   /**
    * Determines if the paste operation is supported.
    */
   public boolean isPasteSupported()
   {
      super.isPasteSupported();
      return fUserHasOrbControlAccess;
   }

   /**
    * Notify the observers of the impending close of the GUI.
    */
   public void notifyClosing()
      throws JcCloseVetoException
   {
      // The factory, tree model and implementation are told in that order, then the base class. If
      // one of these calls throws, the later ones are not reached.
      fOrbExplorerFactory.notifyClosing();
      fTreeModel.notifyClosing();
      fOrbMaintenanceFUImpl.notifyClosing();
      super.notifyClosing();
   }

   protected void refreshNode(Object object)
   {
      // An orb node is refreshed in place: the implementation returns a new Orb, the node takes
      // it, and the whole component is repainted.
      if (object instanceof OrbNode) {
         OrbNode orbNode = (OrbNode)object;
         Orb orb = (Orb)orbNode.getUserObject();
         Orb newOrb = fOrbMaintenanceFUImpl.refresh(orb);
         orbNode.refresh(newOrb);
         getJComponent().repaint();

         // The status message uses the name of the orb from before the refresh, passed as argument
         // 0 of the bundle pattern.
         Object[] args = { orb.getName() };

         String text =
            MessageFormat.format(fBundle.getString("objRefreshing"), args);
         getStatusContribution().setText(text);
      }
      else if (object instanceof OrbCollectionNode) {
         IOrbFilteredCollection orbCollection = fOrbMaintenanceFUImpl.getFilteredCollection();

         // Without a filter there is nothing to reload, so the filter editor opens instead.
         if (orbCollection == null) {
             fOrbMaintenanceFUImpl.editOrbFilter(this);
         }
         else {
            // The controller is pointed at the ORB collection again and reading restarts, so the
            // same controller is shared between ORB and orbset refreshes.
            fOrbMaintenanceFUImpl.getDataController().setDataProvider(orbCollection);

            fOrbMaintenanceFUImpl.getDataController().startReading();

            Object[] args = { fBundle.getString("ORBs") };

            String text =
               MessageFormat.format(fBundle.getString("objRefreshing"), args);
            getStatusContribution().setText(text);
         }
      }
      else if (object instanceof OrbsetCollectionNode) {
         // The orbset branch follows the ORB branch: open the filter editor if none exists,
         // otherwise switch the provider and read again.
         OrbsetCollection orbsetCollection =
            fOrbMaintenanceFUImpl.getOrbsetCollection();

         if (orbsetCollection == null) {
            fOrbMaintenanceFUImpl.editOrbsetFilter(this);
         }
         else {
            fOrbMaintenanceFUImpl.getDataController().setDataProvider(orbsetCollection);

            fOrbMaintenanceFUImpl.getDataController().startReading();

            Object[] args = { fBundle.getString("ORBsets") };

            String text =
               MessageFormat.format(fBundle.getString("objRefreshing"), args);
            getStatusContribution().setText(text);
         }
      }
      else {
         // Any other node type gets a status message and a beep.
         getStatusContribution().setText(fBundle.getString("noRefresh"));
         beep();
      }
   }

   /**
    * Receives the implementation from the framework; it must be an OrbMaintenanceFUImpl or the
    * cast throws. The base class gets it first, then the typed field that every other method here
    * uses.
    */
   protected void setFUImpl(IAbstractGUIFUImpl iAbstractGUIFUImpl)
   {
      super.setFUImpl(iAbstractGUIFUImpl);
      this.fOrbMaintenanceFUImpl = (OrbMaintenanceFUImpl)iAbstractGUIFUImpl;
   }

}
