/*
 * Shows a logging-configuration panel with a tree on the left and a table on the right. The tree
 * is built from whichever orb, orbset, collection, resource or orb filter the data object
 * supplies, and the table lists loggers, handlers or filters for the selected tree node. After
 * construction, setContext must be called: it stores the framework context, looks up the
 * context-menu service and builds the split pane, tree and right-hand panel that the selection
 * handler and refreshTable rely on. Selecting a node that does not allow children runs
 * displayChoices, which picks a data provider, columns and popup menu by the node's main type,
 * then builds a table model, starts it reading and swaps the table into the right panel. One popup
 * action controller is shared: each new table re-points it, and panel buttons are forwarded to it.
 */
package com.syrerio.core.console.logging.config;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.DataController;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.logging.IGetPropertyChangeFUGUI;
import com.syrerio.core.console.logging.RasOrbTreeRenderer;
import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.OrbMaintenanceFUImpl;
import com.syrerio.core.console.orb.Orbset;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.jc.external.IJcContextMenuService;
import com.syrerio.pfdk.uil.util.UilButtonPanel;
import com.syrerio.pfdk.uil.util.UilTitledPanel;
import com.syrerio.pfdk.uil.util.UilWrappingLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel with the ELFs, Handlers and Filters
 * arranged in a tree.
 */

public class RasModLoggingPanel
  extends JPanel
  implements IGetPropertyChangeFUGUI
{
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Corp\n"
      + "\n5698-TKS\n"
      + "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n"
      + "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n"
      + "restricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String sClassRevision =
    "$Revision: @(#)67 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingPanel.java, mm_mac, tks_1.1.0 00/12/11 16:02:58 $";

  /*
   *   Module Definitions and Constants
   */
  private static final String CLASS_NAME =
    (RasModLoggingPanel.classRasModLoggingPanel != null
      ? RasModLoggingPanel.classRasModLoggingPanel
      : (RasModLoggingPanel.classRasModLoggingPanel =
        loadClass("com.syrerio.core.console.logging.config.RasModLoggingPanel")))
      .getName();
  /**
   * Method names passed to the trace logger so entry and exit records identify the method they
   * belong to.
   */
  private static final String CONSTRUCTOR = "Constructor";
  private static final String GETINITIALDISPLAY = "getInitialDisplay";
  private static final String BUTTONACTION = "buttonAction";
  private static final String REFRESHTABLE = "refreshTable";
  private static final String NOTIFYCLOSED = "notifyClosed";
  private static final String DISPLAYCHOICES = "displayChoices";
  private static final String SETUPTREE = "setupTree";
  private static final String VALUECHANGEDT = "valueChanged(TreeSelectionEvent)";

  /**
   * Holds the tree on the left and tablePanel_ on the right; created in getInitialDisplay.
   */
  private JSplitPane splitPane_;

  private JTree tree_;
  private RasModLoggingData modLoggingData_;
  private RasModLoggingFUGUI modLoggingFUGUI_;

  private RasModConfigTable selectionTable_;

  /**
   * Right side of the split pane; displayChoices clears it and inserts either a scrolled table or
   * a message label, so it must already be built by getInitialDisplay when a node is displayed.
   */
  private JPanel tablePanel_;

  /**
   * Replaced with a new scroll pane around each table that displayChoices builds.
   */
  private JScrollPane scrollPane_;
  /**
   * Panel buttons
   */
  private UilButtonPanel buttonPanel_;
  /**
   * framework context
   */
  private IFmkContext context_;
  /**
   * Console Service for context menus
   */
  private IJcContextMenuService jcContextMenuService_;
  /**
   * Popup menu for loggers
   */
  private JPopupMenu loggerPopupMenu_;
  /**
   * Popup menu for handlers
   */
  private JPopupMenu handlerPopupMenu_;
  /**
   * Popup menu for filters
   */
  private JPopupMenu filterPopupMenu_;
  /**
   * most recent selected node
   */
  private RasElementTypeNode chosenNode_;
  /**
   * action controller
   */
  private RasModLoggingPopupActionControl popupActionController_;
  /**
   * Resource bundle
   */
  private static final String RESOURCE_BUNDLE_NAME =
    (RasModLoggingPanel.classRasPfResources != null
      ? RasModLoggingPanel.classRasPfResources
      : (RasModLoggingPanel.classRasPfResources =
        loadClass("com.syrerio.core.console.logging.RasPfResources")))
      .getName();

  /**
   *    Construct a modlogging panel.
   *     param Data object
   *     param root FUGUI.
   */
  public RasModLoggingPanel(
    RasModLoggingData modLoggingData,
    RasModLoggingFUGUI FUGUI)
  {
    // Trace calls are made only when the logger is active and the given level is loggable, so the
    // entry call is skipped otherwise.
    if (((IGate) RasPfLoggers.TraceLogger).isLogging()
      && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18560L))
      RasPfLoggers.TraceLogger.entry(
        18432L,
        CLASS_NAME,
        CONSTRUCTOR,
        modLoggingData);
    modLoggingData_ = modLoggingData;
    modLoggingFUGUI_ = FUGUI;
    // One controller serves every table this panel shows; displayChoices re-points it with setInfo
    // and buttonAction forwards to it.
    popupActionController_ = new RasModLoggingPopupActionControl();
    setLayout(new BorderLayout());
    setBorder(new BevelBorder(BevelBorder.LOWERED));
    scrollPane_ = new JScrollPane();
    if (((IGate) RasPfLoggers.TraceLogger).isLogging()
      && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 18688L))
      RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);
  }

  /**
   * buttonAction
   * param commandString
   */
  public void buttonAction(String actionCommand)
  {
    if (((IGate) RasPfLoggers.TraceLogger).isLogging()
      && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
      RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, BUTTONACTION, actionCommand);
    // Acts on whatever table, model and popup menu displayChoices last handed to the controller.
    popupActionController_.buttonAction(actionCommand);
    if (((IGate) RasPfLoggers.TraceLogger).isLogging()
      && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
      RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, BUTTONACTION);
  }
  /**
   * Cache for Class objects loaded on first use by the static initializers; these declarations
   * have no initializer, so a value assigned while CLASS_NAME or RESOURCE_BUNDLE_NAME were being
   * initialized is kept, not reset.
   */
  static Class classRasModLoggingPanel;
  static Class classRasPfResources;
  static Class classIJcContextMenuService;

  /**
   * Loads a class by name, turning the checked ClassNotFoundException into an unchecked
   * NoClassDefFoundError so it can be called from field initializers.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  /**
   * displayChoices : displays the table of loggers, handlers or filters
   * param  node : the real tree node, not a user object
   */
  private void displayChoices(RasElementTypeNode node)
  {
    // Remembered so refreshTable can rebuild the same view later.
    chosenNode_ = node;
    int type = chosenNode_.getMainType();
    Object parent;

    // When the data is scoped to a named resource, the node's resource info is used as the parent;
    // otherwise its orb info is used. A null parent means there is nothing to list.
    if (modLoggingData_.getResourceName() == null)
      parent = chosenNode_.getParentOrbInfo();
    else
      parent = chosenNode_.getParentResourceInfo();

    if (((IGate) RasPfLoggers.TraceLogger).isLogging()
      && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8320L))
    {
      Object parmList[] = new Object[3];
      parmList[0] = chosenNode_;
      parmList[1] = new Integer(type);
      parmList[2] = parent;
      RasPfLoggers.TraceLogger.entry(
        8192L,
        CLASS_NAME,
        DISPLAYCHOICES,
        parmList);
    }

    /**
     * data provider
     */
    IDataProvider provider = null;
    /**
     * table columns
     */
    String columns[] = null;
    /**
     * popup menu
     */
    JPopupMenu popupMenu = null;

    if (parent != null)
    {
      // The data object is pointed at this parent before any provider is built from that same data
      // object.
      modLoggingData_.setCurrentOrb(parent);
      // main types: 0 and 1 loggers, 2 handlers, 3 filters
      if (type == 0)
      {
        // Types 0 and 1 share columns and popup menu and differ only in the number passed to
        // LoggerDataProvider: type 0 passes 1 and type 1 passes 2.
        provider = new LoggerDataProvider(modLoggingData_, 1, null);
        columns = RasModLoggingColDefs.loggerModCols;
        popupMenu =
          RasModLoggingCreateTables.createLoggerPopupMenu(
            jcContextMenuService_,
            popupActionController_,
            modLoggingData_.isUpdateAllowed());
      } else
         if (type == 1)
        {
          provider = new LoggerDataProvider(modLoggingData_, 2, null);
          columns = RasModLoggingColDefs.loggerModCols;
          popupMenu =
            RasModLoggingCreateTables.createLoggerPopupMenu(
              jcContextMenuService_,
              popupActionController_,
              modLoggingData_.isUpdateAllowed());
        } else
           if (type == 2)
          {
            provider = new HandlerDataProvider(modLoggingData_, null);
            columns = RasModLoggingColDefs.handlerModCols;
            popupMenu =
              RasModLoggingCreateTables.createHandlerPopupMenu(
                jcContextMenuService_,
                popupActionController_,
                modLoggingData_.isUpdateAllowed(),
                true);
          } else
             if (type == 3
              && chosenNode_.isSubtype())
            {
              // Filter nodes must be subtypes, and the node's own type selects the filter kind. A
              // type 3 node that is not a subtype, or any other type, leaves provider null and
              // falls to the message branch.
              int filterType = chosenNode_.getType();
              provider = new FilterDataProvider(modLoggingData_, filterType, null);
              columns = RasModLoggingColDefs.filterModCols;
              popupMenu =
                RasModLoggingCreateTables.createFilterPopupMenu(
                  jcContextMenuService_,
                  popupActionController_,
                  modLoggingData_.isUpdateAllowed(),
                  true);
            }
    }
    // provider is non-null only if parent was non-null and the type matched one of the branches
    // above.
    if (provider != null)
    {
      RasModHFTableModel tableModel = new RasModHFTableModel(columns);
      tableModel.setDataProvider(provider);
      // The model is registered with the FUGUI before reading starts.
      modLoggingFUGUI_.setDataControllerState(tableModel);
      tableModel.startReading();
      RasModConfigTable dataTable =
        RasModLoggingCreateTables.createElementListTable(tableModel, true);
      // Re-points the shared controller at the new table and model so popup actions and panel
      // buttons act on them.
      popupActionController_.setInfo(
        popupMenu,
        dataTable,
        tableModel,
        context_,
        modLoggingData_,
        this);
      dataTable.addMouseListener(popupActionController_);
      scrollPane_ = new JScrollPane(dataTable);
      scrollPane_.invalidate();
      scrollPane_.validate();
      scrollPane_.repaint();
      // Removing first leaves only the new scroll pane in the panel; invalidate, validate and
      // repaint then lay it out and draw it.
      tablePanel_.removeAll();
      tablePanel_.add(scrollPane_, BorderLayout.CENTER);
      // Buttons are enabled only when the data allows updates.
      modLoggingFUGUI_.enablePanelButtons(modLoggingData_.isUpdateAllowed());
      tablePanel_.invalidate();
      tablePanel_.validate();
      tablePanel_.repaint();
    } else
    {
      // No table: buttons are disabled and a wrapping label explains why. For example, a null
      // parent gives the NO_ORB_ORBSET text, while a parent with a type 3 node that is not a
      // subtype gives NO_LOG_ELEMENTS.
      modLoggingFUGUI_.enablePanelButtons(false);
      String resource;
      if (parent == null)
        resource = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "NO_ORB_ORBSET");
      else
        resource = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "NO_LOG_ELEMENTS");
      UilWrappingLabel panel =
        new UilWrappingLabel(ResourceLoader.getIntlPreferences(), resource, 300);
      panel.setForeground(Color.black);
      panel.setBorder(new EmptyBorder(5, 5, 5, 5));
      tablePanel_.removeAll();
      tablePanel_.add((Component) panel, BorderLayout.CENTER);
      tablePanel_.invalidate();
      tablePanel_.validate();
      tablePanel_.repaint();
    }
    if (((IGate) RasPfLoggers.TraceLogger).isLogging()
      && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8448L))
      RasPfLoggers.TraceLogger.exit(8192L, CLASS_NAME, DISPLAYCHOICES);
  }

  /**
   * getInitialDisplay : do first time display
   */
  private void getInitialDisplay()
  {
    // Builds the whole visible layout once; it is called from setContext, so context_ is already
    // set when setupTree uses it.
    splitPane_ = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    splitPane_.setOneTouchExpandable(false);
    splitPane_.resetToPreferredSizes();
    splitPane_.setDividerSize(5);

    tree_ = setupTree();
    JScrollPane treePane = new JScrollPane(tree_);
    // The minimum size keeps the tree column at least 150 pixels wide when the divider is dragged.
    treePane.setMinimumSize(new Dimension(150, 300));
    String modLogList = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "MODLOGLIST_TITLE");
    UilTitledPanel titledPanel = new UilTitledPanel(modLogList, 1);
    titledPanel.setLayout(new BorderLayout());
    titledPanel.add(treePane, BorderLayout.CENTER);
    splitPane_.setLeftComponent(titledPanel);

    // Shows an explanatory label until a node is selected.
    tablePanel_ = new JPanel(new BorderLayout());
    String explain = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "MODLOG_EXPLAIN");
    UilWrappingLabel panel =
      new UilWrappingLabel(ResourceLoader.getIntlPreferences(), explain, 300);
    panel.setForeground(Color.black);
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));
    tablePanel_.add((Component) panel, BorderLayout.CENTER);

    splitPane_.setRightComponent(tablePanel_);

    add(splitPane_, BorderLayout.CENTER);
  }

  /** TreeSelectionListener. */
  private TreeSelectionListener treeSelectionListener_ =
    new TreeSelectionListener()
  {
    /**
     * valueChanged : called when a node selection changes
     */
    public void valueChanged(TreeSelectionEvent e)
    {
      TreePath path = e.getPath();

      if (((IGate) RasPfLoggers.TraceLogger).isLogging()
        && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16544L))
        RasPfLoggers.TraceLogger.entry(
          16416L,
          CLASS_NAME,
          VALUECHANGEDT,
          path);
      if (path != null)
      {
        TreeNode node = (TreeNode) path.getLastPathComponent();
        if (node != null)
        {
          // Only nodes that do not allow children produce a table; category nodes with children
          // are ignored and the right panel keeps its last content.
          if ((node instanceof RasElementTypeNode))
          {
            if (!((RasElementTypeNode) node).getAllowsChildren())
            {
              displayChoices((RasElementTypeNode) node);
            }
          }

        } else
        {
          System.out.println(CLASS_NAME + "/" + VALUECHANGEDT + ": Node is null");
        }
      } else
      {
        System.out.println(CLASS_NAME + "/" + VALUECHANGEDT + ": Path is null");
      }

      if (((IGate) RasPfLoggers.TraceLogger).isLogging()
        && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16672L))
        RasPfLoggers.TraceLogger.exit(16416L, CLASS_NAME, VALUECHANGEDT);
    }
  };

  /**
   * getPropertyChangeFUGUI()
   * This IGetPropertyChangeFUGUI method returns the property change
   * listener for this page.
   */

  public PropertyChangeListener getPropertyChangeFUGUI()
  {
    // The FUGUI itself is returned as the listener, so its type must implement
    // PropertyChangeListener.
    return modLoggingFUGUI_;
  }

  /**
   * notifyClosed()
   */
  public void notifyClosed() {
  }

  /**
   * refreshTable: called when a refresh is initiated
   */
  public void refreshTable()
  {

    System.out.println("ModLoggingPanel refresh");
    if (((IGate) RasPfLoggers.TraceLogger).isLogging()
      && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16512L))
      RasPfLoggers.TraceLogger.entry(16384L, CLASS_NAME, REFRESHTABLE);
    // With no prior selection there is nothing to refresh; otherwise the same node is redisplayed,
    // which builds a new provider, model and table.
    if (chosenNode_ != null)
    {
      System.out.println("ModLoggingPanel refresh chosennode=" + chosenNode_);
      displayChoices(chosenNode_);
    }
    if (((IGate) RasPfLoggers.TraceLogger).isLogging()
      && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 16640L))
      RasPfLoggers.TraceLogger.exit(16384L, CLASS_NAME, REFRESHTABLE);
  }

  /**
   * setContext
   */
  public void setContext(IFmkContext context)
  {
    // Order matters. The data object receives the context, the context-menu service is looked up,
    // and only then is the display built, because setupTree passes context_ to the tree model and
    // displayChoices passes the service to the popup menu builders.
    context_ = context;
    modLoggingData_.setContext(context_, this);
    // The Class object for the service interface is cached in classIJcContextMenuService after the
    // first lookup.
    jcContextMenuService_ =
      (IJcContextMenuService) context_.getService(
        classIJcContextMenuService != null
          ? classIJcContextMenuService
          : (classIJcContextMenuService =
            loadClass("com.syrerio.pf.jc.external.IJcContextMenuService")));
    getInitialDisplay();
  }

  /**
   * setupTree
   */
  private JTree setupTree()
  {
    if (((IGate) RasPfLoggers.TraceLogger).isLogging()
      && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8320L))
      RasPfLoggers.TraceLogger.entry(8192L, CLASS_NAME, SETUPTREE);
    RasModLoggingTreeModel treeModel;
    // Tree source precedence is initial orb, then orbset, then orb collection, then resource name,
    // then an orb maintenance filter; the first non-null source wins.
    Orb orb = modLoggingData_.getInitialOrb();
    if (orb != null)
    {
      treeModel = new RasModLoggingTreeModel(context_, this, orb);
    } else
    {
      Orbset orbset = modLoggingData_.getInitialOrbset();
      if (orbset != null)
      {
        treeModel = new RasModLoggingTreeModel(context_, this, orbset);
      } else
      {
        IOrbCollection collection = modLoggingData_.getInitialOrbCollection();
        if (collection != null)
        {
          treeModel = new RasModLoggingTreeModel(context_, this, collection);
        } else
        {
          String resource = modLoggingData_.getResourceName();
          if (resource != null)
          {
            treeModel = new RasModLoggingTreeModel(context_, this, resource);
          } else
          {
            OrbMaintenanceFUImpl fuImpl = modLoggingData_.getOrbMaintFUImpl();
            // A filter counts as chosen only if the maintenance object exists and has a filtered
            // collection or an orbset collection.
            boolean orbFilterChosen = false;
            if (fuImpl != null)
            {
              orbFilterChosen =
                (fuImpl.getFilteredCollection() != null)
                  || (fuImpl.getOrbsetCollection() != null);
            }
            if (orbFilterChosen)
            {
              // The tree model is added as a consumer, and the controller is registered with the
              // FUGUI, before startReading, so the tree is attached when reading begins.
              treeModel = new RasModLoggingTreeModel(context_, this, fuImpl);
              DataController controller = fuImpl.getDataController();
              controller.addDataConsumer(treeModel);
              modLoggingFUGUI_.setDataControllerState(controller);
              controller.startReading();
            } else
            {
              String resourceString =
                ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "NO_ORBS_CHOSEN");
              // With no source at all, the tree model is built from a message string instead.
              treeModel = new RasModLoggingTreeModel(context_, this, resourceString);
            }
          }
        }
      }
    }
    JTree tree = new JTree(treeModel);
    // The root is hidden while root handles are shown, so the top-level children appear as the
    // first rows.
    tree.setRootVisible(false);

    // The model also listens for expansion events on the tree it backs.
    tree.addTreeExpansionListener(treeModel);
    // Single selection means only one node drives the right panel at a time.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.addTreeSelectionListener(treeSelectionListener_);
    tree.setShowsRootHandles(true);
    // Expands the first visible row and selects it.
    tree.expandRow(0);
    tree.setSelectionRow(0);
    tree.setCellRenderer(new RasOrbTreeRenderer());
    if (((IGate) RasPfLoggers.TraceLogger).isLogging()
      && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 8448L))
      RasPfLoggers.TraceLogger.exit(8192L, CLASS_NAME, SETUPTREE);
    return tree;
  }
}
