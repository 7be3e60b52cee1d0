package com.syrerio.core.console.logging;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFUilSFTable;
import com.syrerio.core.console.meta.IMetaDataProvider;
import com.syrerio.core.console.meta.IMetaObjectDescriptor;
import com.syrerio.core.console.meta.MetaTableModel;
import com.syrerio.pf.jc.external.JcMenuItemInfo;
import com.syrerio.pf.jc.external.JcToolbarItemInfo;
import com.syrerio.pfdk.uil.sftable.UilDefaultSFTableModel;
import com.syrerio.pfdk.uil.util.UilTitledPanel;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The RAS Log View component's table. This table
 * acts as a node viewer for <code>IRasProviderNodes</code>.<br>
 * <br>
 *
 */

public class RasLogViewTable
  extends HFUilSFTable
  implements ListSelectionListener, ActionListener {

  // Fields
  private final static String COPYRIGHT =
    "\nLicensed Materials - Property of IBM\n" +
    "\n5698-TKS\n" +
    "\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
    "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    
  private static final String sClassRevision = "$Revision: " +
    "@(#)11 1.1 mac/src/com/syrerio/core/console/logging/RasLogViewTable.java, mm_mac, tks_1.1.0 00/12/11 16:12:51 $";
    
  private static final String CLASS_NAME    = RasLogViewTable.class.getName();
  private static final String RESOURCE_BUNDLE_NAME = RasPfResources.class.getName();
  private final static String NO_LOG_HANDLER = 
    ResourceLoader.getString(RESOURCE_BUNDLE_NAME,
    "NO_LOG_CHOSEN");
  
  private MetaTableModel metaModel_ = new MetaTableModel();
  private UilDefaultSFTableModel sfTableModel_;
  private boolean hasData_ = false;
  private int selectedIndex_ = -1;
  
  private RasLogViewFUGUI logViewFUGUI_ = null;
  private RasLogViewDetailsPanel detailsPanel_ = null;
  private boolean dataIsMsg_ = true;
  private UilTitledPanel titlePanel_ = null;
  private JcToolbarItemInfo toolbarCopyItem_ = null;
  private JcMenuItemInfo menuCopyItem_ = null;
  private boolean copyingEnabled_ = false;
  
  // Method names
  private final static String CONSTRUCTOR = "Constructor";
  private final static String VALUECHANGED = "valueChanged";
  private final static String DISPLAYLOGDATA = "displayLogData";
  private final static String ACTIONPERFORMED = "actionPerformed";
  private final static String ENABLECOPYING = "enableCopying";
  private final static String PERFORMCOPY = "performCopy";
  
  /**
   * Table constructor. This one is private since you must use the
   * <code>create</code> factory method to make one.
   * @param tPanel the title panel to update when selections are made.
   */

  private RasLogViewTable(MetaTableModel model, RasLogViewFUGUI FUGUI,
    RasLogViewDetailsPanel dPanel, UilTitledPanel tPanel,
    JcToolbarItemInfo toolbarCopyItem, JcMenuItemInfo menuCopyItem)
  {
    super(model, ResourceLoader.getIntlPreferences());
    if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PRIV_CTOR_ENTRY_TRACE)) RasPfLoggers.TraceLogger.entry
      ( 10240L,
        CLASS_NAME,
        CONSTRUCTOR);

    // Set object variables
    metaModel_ = model;
    // Casts the model returned by the superclass; the code assumes it is a UilDefaultSFTableModel
    // wrapping the supplied model, used to map sorted rows back to original rows.
    sfTableModel_ = (UilDefaultSFTableModel)getModel();
    logViewFUGUI_ = FUGUI;
    detailsPanel_ = dPanel;
    titlePanel_ = tPanel;
    menuCopyItem_ = menuCopyItem;
    toolbarCopyItem_ = toolbarCopyItem;
    menuCopyItem_.addActionListener(this);
    toolbarCopyItem_.addActionListener(this);
    copyingEnabled_ = menuCopyItem_.isEnabled();

    // Rows are selected whole and columns keep their own widths; single selection below means
    // getMinSelectionIndex is the only selected row.
    setAutoResizeMode(AUTO_RESIZE_OFF); 
    setRowSelectionAllowed(true);       
    setColumnSelectionAllowed(false);   
    setCellSelectionEnabled(false);
    // Starts the table in the "no log chosen" state, so the title and details panel are
    // initialised before any node is picked.
    displayLogData(null);
    
    // Set this table as a listener of the itself (clicking on a row)
    // The logic defines the actions taken when a row or rows are selected
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Registered after the initial displayLogData, so the clearSelection call made there does not
    // reach valueChanged during construction.
    getSelectionModel().addListSelectionListener(this);
    
    if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PRIV_CTOR_EXIT_TRACE)) RasPfLoggers.TraceLogger.exit(10240L,
      CLASS_NAME, CONSTRUCTOR);
    return;
  
  }
  
  /**
   * Listener for menu events.
   * @param ev data for the event
   */
  
  public void actionPerformed(ActionEvent ev) {
  
    final String cmd = ev.getActionCommand();
    if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_CALLBACK_ENTRY_TRACE)) RasPfLoggers.TraceLogger.entry
      ( 16416L,
        CLASS_NAME,
        ACTIONPERFORMED,
        cmd);

    // Both the menu and toolbar copy items route here. Only the "COPY_MENU" command triggers a
    // copy.
    if ("COPY_MENU".equals(cmd)) performCopy();

    if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_CALLBACK_EXIT_TRACE)) RasPfLoggers.TraceLogger.exit(16416L,
      CLASS_NAME, ACTIONPERFORMED);
    return;
    
  }

  /**
   * Static factory method for the log view table.
   * @param FUGUI the RAS Log View FUGUI
   * @param dPanel the detail panel for this FUGUI
   * @param tPanel the title panel for this FUGUI
   * @return RasLogViewTable new instance properly constructed
   */
  
  public static RasLogViewTable create (RasLogViewFUGUI FUGUI, RasLogViewDetailsPanel dPanel,
    UilTitledPanel tPanel, JcToolbarItemInfo toolbarCopyItem, JcMenuItemInfo menuCopyItem) {
    
    // Each table gets its own model; the constructor also stores it as metaModel_ so the table and
    // data share one instance.
    MetaTableModel model = new MetaTableModel();
    return (new RasLogViewTable(model, FUGUI, dPanel, tPanel, toolbarCopyItem, menuCopyItem));

  } 

  /**
   * Displays a node's log data in the table.
   * @param aNodeSelected to display log data for
   */
   
  public void displayLogData(IRasProviderNode aNodeSelected)
  { 
    if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_METHOD_ENTRY_TRACE)) RasPfLoggers.TraceLogger.entry
      ( 16384L,
        CLASS_NAME,
        DISPLAYLOGDATA,
        aNodeSelected);
        
    IMetaDataProvider dataSrc;
    IMetaObjectDescriptor dataDesc;
    String title;
    // Determine where to get data from and what type of
    // metadescriptor to use.  NULL means no data selected
    if (aNodeSelected != null) {
      hasData_ = true;
      dataSrc = aNodeSelected.getDataSrc();
      dataDesc = aNodeSelected.getMetadata();
      title = aNodeSelected.getDescription();
      dataIsMsg_ = aNodeSelected.isDisplayedAsMsg();
    } else {
      hasData_ = false;
      // With no node, an empty provider and the no-data descriptor give the table a valid but
      // empty model. The message flag is reset to its default.
      dataSrc = new RasLogDataProvider(null, null, false, true, 100, false);
      dataDesc = RasLogDataProvider.NO_META_OBJ_DESC;
      title = NO_LOG_HANDLER;
      dataIsMsg_ = true;
    }
    
    // Make the table invisible
    setVisible(false);
    
    // Clear any table selection
    getSelectionModel().clearSelection();
    
    // Clear the details panel selected data and display nothing
    detailsPanel_.displayNoDetails();
    
    // Add the data to the table
    metaModel_.setMetaObjectDescriptor(dataDesc);
    // The controller state is taken after the descriptor is set and before the provider is
    // attached, so the view reflects the new metadata before any rows load.
    logViewFUGUI_.setDataControllerState(metaModel_.getDataController());
    metaModel_.setMetaDataProvider(dataSrc);
    
    // Make the table visible
    setVisible(true);
    
    // Set up the title
    titlePanel_.setTitle(title);
    titlePanel_.repaint();
    
    if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_METHOD_EXIT_TRACE)) RasPfLoggers.TraceLogger.exit(16384L,
      CLASS_NAME, DISPLAYLOGDATA);
    return;

  }
  
  /**
   * Enables and disables the copy function on the menu and the
   * toolbar
   * @param enabled the value to set the copy items to
   */

  private void enableCopying(final boolean enabled) {
  
    // Only acts on a real change. copyingEnabled_ starts from the menu item's state, so the
    // toolbar item is assumed to match it.
    if (enabled != copyingEnabled_) {
      // The listener is detached while the enabled state changes so the state change cannot reach
      // actionPerformed, then reattached. Both items are kept in step and the cached flag is
      // updated last.
      menuCopyItem_.removeActionListener(this);
      menuCopyItem_.setEnabled(enabled);
      menuCopyItem_.addActionListener(this);
      toolbarCopyItem_.removeActionListener(this);
      toolbarCopyItem_.setEnabled(enabled);
      toolbarCopyItem_.addActionListener(this);
      copyingEnabled_ = enabled;
    }
    return;
    
  }

  /**
   * The table presently does not support cell editing.
   * @param row the row of the cell to be queried for its editor.
   * @param col the column of the cell to be queried for its editor.
   * @return boolean always false
   */
  
  public boolean isCellEditable(int row, int col) {
         return false;
  }

  /**
  * Copies the text to the clipboard.
  */
  
  private void performCopy() {
    // -1 means no row is selected, so there is nothing to copy. The index is reset whenever the
    // selection becomes empty.
    if (selectedIndex_ == -1) {
      return;
    }
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    // Copies the detail text the panel cached for the selected row, not the raw table cells. The
    // flag picks message or trace format to match how the row was cached in valueChanged.
    final String row = dataIsMsg_ ?
      detailsPanel_.getMsgDetailString() : detailsPanel_.getTraceDetailString();
    StringSelection newClipboardSel = new StringSelection(row);
    // The selection doubles as its own clipboard owner, so no separate owner object is needed.
    clipboard.setContents(newClipboardSel, newClipboardSel);
    
  }
  
  /**
   * Handles selection events returned when the user selects rows in the table
   */
   
  public void valueChanged(ListSelectionEvent ev) {
  
    if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_METHOD_ENTRY_TRACE)) RasPfLoggers.TraceLogger.entry
      ( 8192L,
        CLASS_NAME,
        VALUECHANGED,
        ev,
        ev.getSource());
        
    ListSelectionModel thisSM = getSelectionModel();
    // Events from other sources, and events while no node is shown, are ignored. With hasData_
    // false the table holds only the empty placeholder provider, so there is no row to detail.
    if(ev.getSource() == thisSM && hasData_) {
      boolean isAdjusting = thisSM.getValueIsAdjusting();
      // Waits for the final event of a drag or keyboard change, so the details are cached once per
      // selection rather than for each intermediate row.
      if (!isAdjusting) {
        // there is a selected row...
        int displayRowIndex = thisSM.getMinSelectionIndex();
        if (displayRowIndex >= 0) {
          // Get the original row index
          displayRowIndex = sfTableModel_.getOriginalRowIndex(displayRowIndex);
          selectedIndex_ = displayRowIndex;
          enableCopying(true);

          // Cache the row detailed data
          if (dataIsMsg_) {
            detailsPanel_.cacheMsgDetails(metaModel_, displayRowIndex);
            detailsPanel_.displayMsgDetails();
          } else {
            detailsPanel_.cacheTraceDetails(metaModel_, displayRowIndex);
            detailsPanel_.displayTraceDetails();
          }
          
          
        } else {
          // No selections...
          selectedIndex_ = -1;
          enableCopying(false);
          detailsPanel_.cacheNoDetails();
          detailsPanel_.displayNoDetails();
        }
      }
    }
    
    repaint();
    if (RasPfLoggers.TraceLogger.isLogging() && RasPfLoggers.TraceLogger.isLoggable(RasTestableRecord.PUB_METHOD_EXIT_TRACE)) RasPfLoggers.TraceLogger.exit(8192L,
        CLASS_NAME, VALUECHANGED);
    return;
    
  }

}
