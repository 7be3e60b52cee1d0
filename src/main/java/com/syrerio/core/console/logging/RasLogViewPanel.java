package com.syrerio.core.console.logging;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.orb.IImages;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUIInitializer;
import com.syrerio.pf.jc.external.IJcWorkAreaManager;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.jc.external.JcMenuInfo;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.jc.external.JcToolbarContribution;
import com.syrerio.pf.jc.external.JcToolbarItemInfo;
import com.syrerio.pfdk.uil.util.UilTitledPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * This is the Primary "container" class for the Log Viewer GUI
 */
public class RasLogViewPanel extends JPanel implements 
  ComponentListener,
  IRasLogConstants,
  IGetPropertyChangeFUGUI
{
  private final static String COPYRIGHT =
    "\nLicensed Materials - Property of Example Vendor\n" +
    "\n5698-TKS\n"                             +
    "\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n" +
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor\n";

  private final static String sClassRevision = "$Revision: @(#)62 1.1 mac/src/com/syrerio/core/console/logging/RasLogViewPanel.java, mm_mac, tks_1.1.0 00/12/11 16:01:56 $";

  /**
   * Class objects are cached in panelClass and resourcesClass; a missing class fails class loading
   * with NoClassDefFoundError.
   */
  private final static String CLASS_NAME = 
    ((RasLogViewPanel.panelClass != null) ? RasLogViewPanel.panelClass : (RasLogViewPanel.panelClass = classForName("com.syrerio.core.console.logging.RasLogViewPanel"))).getName();

  /**
   * The bundle name is taken from the class name, so renaming or moving RasPfResources changes
   * every lookup below.
   */
  private final static String RESOURCE_BUNDLE_NAME =
    ((RasLogViewPanel.resourcesClass != null) ? RasLogViewPanel.resourcesClass : (RasLogViewPanel.resourcesClass = classForName("com.syrerio.core.console.logging.RasPfResources"))).getName();

  /** String constant for Method Name = Constructor */
  private final static String CONSTRUCTOR = "Constructor";
  /** String constant for Method Name = createComponents */
  private final static String CREATECOMPONENTS = "createComponents";
  /** String constant for Method Name = notifyClosed */
  private final static String NOTIFYCLOSED = "notifyClosed";

  private RasLogViewGeneralData logViewGeneralData_ = null;
  private RasLogViewFUGUI logViewFUGUI_ = null;
  private IFmkContext context_                      = null;
  private IJcWorkAreaManager workAreaMgr_           = null;

  private JSplitPane splitPane_;
  private RasLogViewTree logListTree_ = null;
  private RasLogViewTable logTable_ = null;
  private RasLogViewDetailsPanel detailsPanel_ = null;

  /** reference to Copy toolbar item */
  private JcToolbarItemInfo toolbarCopyItem_ = null;
  /** reference to Filter toolbar item */
  private JcToolbarItemInfo toolbarFilterItem_ = null;

  /** reference to Copy (Edit) menu item */
  private JcMenuItemInfo menuCopyItem_ = null;

  /** reference to "Display as Message" menu item */
  private JcMenuItemInfo menuDispAsMsgItem_ = null;
  /** reference to "Display as Trace" menu item */
  private JcMenuItemInfo menuDispAsTraceItem_ = null;


  /**
   * This is the Constructor
   * Create the RasLogViewPanel.
   * The general data is given to subcomponent.
   */
  public RasLogViewPanel(RasLogViewGeneralData logViewGeneralData, RasLogViewFUGUI FUGUI)
  {
    // The split pane is later added at BorderLayout.CENTER, so it fills the whole panel.
    super(new BorderLayout());

    if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CTOR_ENTRY_TRACE))
    {
      RasPfLoggers.TraceLogger.entry(18432L, CLASS_NAME, CONSTRUCTOR);
    }

    // Only stores references; the child components are built later in setContext, because the tree
    // needs the context.
    logViewGeneralData_ = logViewGeneralData;
    logViewFUGUI_ = FUGUI;

    if (((IGate) RasPfLoggers.TraceLogger).isLogging() && ((IGate) RasPfLoggers.TraceLogger).isLoggable(RasTestableRecord.PUB_CTOR_EXIT_TRACE))
    {
      RasPfLoggers.TraceLogger.exit(18432L, CLASS_NAME, CONSTRUCTOR);
    }
    return;
  }

  /**
   * Add menu items to given menubar
   */
  public void addMenuItems(JcMenuContribution menubar)
  {
    // create separator
    JcMenuItemInfo sep = new JcMenuItemInfo();
    // The separator goes into the View menu ahead of the two display items.
    sep.setSeparator(true);

    // get edit menuitem
    menuCopyItem_ = JcMenuItemInfo.getPredefinedMenuItemInfo("COPY_MENU");
    // at startup, copy should be disabled
    menuCopyItem_.setEnabled(false);

    // get predefined Edit menu
    JcMenuInfo editMenu = JcMenuInfo.getPredefinedMenuInfo("EDIT_MENU");
    // now add the copy item to the Edit menu
    editMenu.add(menuCopyItem_);

    // create item for "Display as Message"
    menuDispAsMsgItem_ = new JcMenuItemInfo(ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "MSG_ENTRIES"));
    // The two display items are check boxes; Message starts checked and Trace unchecked, so
    // exactly one is checked at startup.
    menuDispAsMsgItem_.setCheckBox(true);
    // at startup, Display as Message will be checked and enabled
    menuDispAsMsgItem_.setChecked(true);
    menuDispAsMsgItem_.setEnabled(true);

    // create item for "Display as Trace"
    menuDispAsTraceItem_ = new JcMenuItemInfo(ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "TRACE_ENTRIES"));
    menuDispAsTraceItem_.setCheckBox(true);
    // at startup, Display as Trace will be unchecked but enabled
    menuDispAsTraceItem_.setEnabled(true);

    // now add the display as msg item to the VIEW menu
    // get predefined View menu
    JcMenuInfo viewMenu = JcMenuInfo.getPredefinedMenuInfo("VIEW_MENU");
    // add a separator
    viewMenu.add(sep);
    viewMenu.add(menuDispAsMsgItem_);
    viewMenu.add(menuDispAsTraceItem_);

    // addMenuItems must run before setContext, since createComponents passes these items to the
    // table and tree; if it runs later they receive null.
    menubar.add(editMenu);
    menubar.add(viewMenu);
  }

  /**
   * Add toolbar items to given toolbar
   */
  public void addToolbarItems(JcToolbarContribution toolbar)
  {
    // get predefined copy menuitem
    toolbarCopyItem_ = JcToolbarItemInfo.getPredefinedToolbarItemInfo("COPY_MENU");
    // at startup, copy should be disabled
    toolbarCopyItem_.setEnabled(false);
    // addToolbarItems must also run before setContext so the table and tree get these items
    // instead of null.
    toolbar.add(toolbarCopyItem_);
    // create filter toolbar item
    toolbarFilterItem_ = 
      new JcToolbarItemInfo(IImages.EDIT_FILTER_ICON);
    toolbarFilterItem_.setDisabledIcon(IImages.EDIT_FILTER_DISABLED_ICON);
    toolbarFilterItem_.setRolloverIcon(IImages.EDIT_FILTER_ROLLOVER_ICON);
    toolbarFilterItem_.setPressedIcon(IImages.EDIT_FILTER_PRESSED_ICON);
    toolbarFilterItem_.setTooltipText("Filter Log Entries");
    // at startup, filter should be disabled
    toolbarFilterItem_.setEnabled(false);
    toolbar.add(toolbarFilterItem_);
  }

  static Class panelClass;
  static Class resourcesClass;
  /**
   *  
   *  Equivalent to Class.forName(className). However, it throws an Error instead
   *  This is done to eliminate checked exception ClassNotFoundException
   */
  static Class classForName( String className )
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException notFound)
    {
      throw new NoClassDefFoundError(notFound.getMessage());
    }
  }

  public void componentHidden(ComponentEvent ev)
  {
  }

  public void componentMoved(ComponentEvent ev)
  {
  }

  /**
   * Keeps the vertical divider at three quarters of the height on every resize; with a height of
   * 400 it is placed at 300. Before setContext has run, splitPane_ is null and this throws.
   */
  public void componentResized(ComponentEvent ev)
  {
    int mainHeight = splitPane_.getHeight();
    splitPane_.setDividerLocation(3 * mainHeight / 4);
    splitPane_.invalidate();
    splitPane_.validate();
    splitPane_.repaint();
  }

  public void componentShown(ComponentEvent ev)
  {
  }

  /**
   * Create component parts
   */
  private void createComponents()
  {
    detailsPanel_ = new RasLogViewDetailsPanel();

    // Table titled panel.  The name will get set later
    UilTitledPanel tableTitlePanel = new UilTitledPanel((String)null, 1);
    tableTitlePanel.setLayout(new BorderLayout());
	
    // The table is created first because the tree is given the table; it also receives the details
    // panel, title panel and both copy items.
    logTable_ = RasLogViewTable.create(logViewFUGUI_, detailsPanel_, tableTitlePanel, toolbarCopyItem_, menuCopyItem_);
	logListTree_ = RasLogViewTree.create(context_, logViewFUGUI_, logViewGeneralData_, logTable_, toolbarFilterItem_, menuDispAsMsgItem_, menuDispAsTraceItem_);

	JSplitPane topSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	topSplitPane.setOneTouchExpandable(false);
	topSplitPane.resetToPreferredSizes();
	topSplitPane.setDividerSize(5); 

    JScrollPane scrollPane = new JScrollPane(logListTree_);
	// Sets the starting width of the log list in the horizontal split.
	scrollPane.setPreferredSize(new Dimension(88, 260));

	String logListTitle = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "LOGLIST_TITLE");
	UilTitledPanel titledPanel = new UilTitledPanel(logListTitle, 1);

	titledPanel.setLayout(new BorderLayout());
	titledPanel.add(scrollPane, BorderLayout.CENTER);
	// A zero minimum size lets the divider close either side fully.
	titledPanel.setMinimumSize(new Dimension(0, 0));
	topSplitPane.setLeftComponent(titledPanel);
	
	JPanel rightTop = new JPanel(new BorderLayout());
	rightTop.setMinimumSize(new Dimension(0, 0));
	topSplitPane.setRightComponent(rightTop);


    splitPane_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	splitPane_.setTopComponent(topSplitPane);
	splitPane_.setOneTouchExpandable(false);
	splitPane_.resetToPreferredSizes();
	splitPane_.setDividerSize(5); 
    JScrollPane detailSP = new JScrollPane(detailsPanel_);
	splitPane_.setBottomComponent(detailSP);
	add(splitPane_, BorderLayout.CENTER);
	// The panel listens to its own resizes only once the split pane exists, so componentResized
	// never sees a null pane from here.
	addComponentListener(this);
	
    // The table goes into its titled panel after the split panes are put together; the title is
    // set later.
    JScrollPane scrollPane2 = new JScrollPane(logTable_);
	tableTitlePanel.add(scrollPane2, BorderLayout.CENTER);
	rightTop.add(tableTitlePanel, BorderLayout.CENTER);

	return;
  }

  /**
   * @see IGetPropertyChangeFUGUI#getPropertyChangeFUGUI()
   */
  public PropertyChangeListener getPropertyChangeFUGUI()
  {
    return logViewFUGUI_;
  }

  /**
   * @see IGetPropertyChangeFUGUI#notifyClosed()
   */
  public void notifyClosed()
  {
  }

  /**
   * Save context and create the components
   */
  public void setContext(IFmkContext context, IFmkFUGUIInitializer fuGuiInitializer, IJcWorkAreaManager wam)
  {
    context_ = context;
    workAreaMgr_ = wam;
    // Components are built on every call; calling this twice builds a second split pane and adds
    // it as well.
    createComponents();
	// The tree gets the context only after it has been created in createComponents.
	logListTree_.setContext(context, fuGuiInitializer, wam);

    return;
  }
}
