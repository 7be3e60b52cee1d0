package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.logging.RasPfLoggers;
import com.syrerio.core.console.logging.RasPfResources;
import com.syrerio.pf.common.external.PfisLoggable;
import com.syrerio.pf.jc.external.IJcContextMenuService;
import com.syrerio.pf.jc.external.JcMenuInfo;
import com.syrerio.pf.jc.external.JcMenuItemInfo;

import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Helper class to create tables and popup menus.
 */

public class RasModLoggingCreateTables
{

    private static final String COPYRIGHT = 
         "\nLicensed Materials - Property of Examplesoft\n" +
         "\n" +
         "5698-TKS\n" +
         "\n" +
         "Copyright Examplesoft Corp. 1999, 2001 All Rights Reserved\n" +
         "\n" +
         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
         "restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)75 1.1 mac/src/com/syrerio/core/console/logging/config/RasModLoggingCreateTables.java, mm_mac, tks_1.1.0 00/12/11 16:05:10 $";

    private static final String CLASS_NAME = RasModLoggingCreateTables.class.getName();
   
    private static final String CREATEELEMENTLISTTABLE = "createElementListTable";
    private static final String CREATELOGGERPOPUPMENU = "createLoggerPopupMenu";
    private static final String CREATEHANDLERPOPUPMENU = "createHandlerPopupMenu";
    private static final String CREATEFILTERPOPUPMENU = "createFilterPopupMenu";
    private static final String CREATEONEENTRYPOPUPMENU = "createOneEntryPopupMenu";

    // Action commands for the popup menus...
    public static final String LOGGER_EDITLISTLOG = "L_ELL";
    /**
     * These codes are the action commands sent to the ActionListener. Listeners compare them as
     * strings, so changing a value means changing every listener that tests for it as well.
     */
    public static final String EDITVIEW = "EV";
    public static final String EDITLISTFIL = "ELF";
    public static final String EDITLISTHAND = "ELH";
    public static final String ATTEXISTHAND = "AEH";
    public static final String ATTNEWHAND = "ANH";
    public static final String DETHAND = "DH";
    public static final String ATTEXISTFILTER = "AEF";
    public static final String ATTNEWFILTER = "ANF";
    public static final String DETFILTER = "L_DF";
    public static final String DELETE = "DEL";

    public static final String ATTACHNOW = "AN";
    public static final String DETACHNOW = "DN";

    private static final String RESOURCE_BUNDLE_NAME = RasPfResources.class.getName();

    /**
     * The private constructor prevents creating instances; every method is static.
     */
    private RasModLoggingCreateTables() {
        // nothing to do
    }

    /**
     * Create a table for working with the elements of a list
     * @param realTableModel the data model for the table
     * @param allowMultiSelect allow selection of multiple elements of the table
     * @return the created table
     */

    public static RasModConfigTable createElementListTable(RasModHFTableModel realTableModel, boolean allowMultiSelect) {
        // The trace guard checks isLogging before isLoggable, so the level test and the entry call
        // cost nothing while tracing is off. Entry uses level 49280L and exit uses 49408L, and
        // both write with 49152L; keep these values matched across every method in this class.
        if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49280L)) {
            RasPfLoggers.TraceLogger.entry(49152L, CLASS_NAME, CREATEELEMENTLISTTABLE);
        }

        // The table takes the caller's model as is and the international preferences from
        // ResourceLoader at creation time; the preferences are not read again later.
        RasModConfigTable elementTable = new RasModConfigTable(realTableModel, ResourceLoader.getIntlPreferences());
        // With allowMultiSelect false at most one row can be selected, so handlers for this table
        // may assume a single selected element.
        if (!allowMultiSelect) {
            elementTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        } 
        else {
            elementTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }
        // Columns keep their own widths instead of being squeezed to the viewport width, so wide
        // tables need a horizontal scroll bar from the enclosing scroll pane to show every column.
        elementTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Row selection is on and cell selection is off, so a click always selects a whole row;
        // the popup menu actions work on selected rows, not on single cells. Turning cell
        // selection off also turns row selection off, so row selection is turned on after it.
        elementTable.setCellSelectionEnabled(false);
        elementTable.setRowSelectionAllowed(true);

        // No exit trace is written if the table constructor or a setter throws, so a trace with an
        // entry line and no exit line points to a failure inside this method.
        if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49408L)) {
            RasPfLoggers.TraceLogger.exit(49152L, CLASS_NAME, CREATEELEMENTLISTTABLE);
        }
    
        return elementTable;
    }

    /**
     * Create a popup menu containing the items that can be applied to any element 
     * from a filter list.
     * The menu items are enabled / disabled depending on what operations 
     * are allowed or possible.
     *
     * @param menuService a service to build the menu
     * @param actionListener the target for any actions invoked from the menu
     * @param updateAllowed enables/disables appropriate menu items
     * @param deleteAllowed whether the Delete item is added
     */

    public static JPopupMenu createFilterPopupMenu(IJcContextMenuService menuService,
                                                   ActionListener actionListener,
                                                   boolean updateAllowed,
                                                   boolean deleteAllowed)
    {
            if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49280L)) {
                RasPfLoggers.TraceLogger.entry(49152L, CLASS_NAME, CREATEFILTERPOPUPMENU);
            }

            // MAIN
            String menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_MAIN");   //$NON-NLS-1$
            JcMenuInfo baseMenuInfo = new JcMenuInfo(menuItemText);

            // View/Edit
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_EDITVIEW");   //$NON-NLS-1$
            JcMenuItemInfo menuInfo = new JcMenuItemInfo(menuItemText, actionListener, EDITVIEW);
            // View/Edit stays enabled even when updates are not allowed, so read-only users can
            // still open an element.
            menuInfo.setEnabled(true);
            baseMenuInfo.add(menuInfo);

            // With deleteAllowed false the Delete item is left out of the menu altogether. With
            // deleteAllowed true it is added but follows updateAllowed, so it can still show
            // disabled.
            if (deleteAllowed) {
                menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_DELETE");   //$NON-NLS-1$
                menuInfo = new JcMenuItemInfo(menuItemText, actionListener, DELETE);
                menuInfo.setEnabled(updateAllowed);
                baseMenuInfo.add(menuInfo);
            }

            // The context menu service turns the menu description into the Swing popup. Items show
            // in the order they were added, so View/Edit always comes first and Delete, when
            // present, always comes last.
            JPopupMenu popupMenu = menuService.buildContextMenu(baseMenuInfo);
            if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49408L)) {
                RasPfLoggers.TraceLogger.exit(49152L, CLASS_NAME, CREATEFILTERPOPUPMENU);
            }

            return popupMenu;
    }

    /**
     * Create a popup menu containing the items that can be applied to any element 
     * from a logging handler list.
     * The menu items are enabled / disabled depending on what operations 
     * are allowed or possible.
     *
     * @param menuService a service to build the menu
     * @param actionListener the target for any actions invoked from the menu
     * @param updateAllowed enables/disables appropriate menu items
     * @param deleteAllowed whether the Delete item is added
     */

    public static JPopupMenu createHandlerPopupMenu(IJcContextMenuService menuService,
                                                    ActionListener actionListener,
                                                    boolean updateAllowed,
                                                    boolean deleteAllowed)
                                                    
    {
            if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49280L)) {
                RasPfLoggers.TraceLogger.entry(49152L, CLASS_NAME, CREATEHANDLERPOPUPMENU);
            }

            // MAIN
            String menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_MAIN");   //$NON-NLS-1$
            JcMenuInfo baseMenuInfo = new JcMenuInfo(menuItemText);

            // View/Edit
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_EDITVIEW");   //$NON-NLS-1$
            JcMenuItemInfo menuInfo = new JcMenuItemInfo(menuItemText, actionListener, EDITVIEW);
            menuInfo.setEnabled(true);
            baseMenuInfo.add(menuInfo);

            // Edit logging filters
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_EDITLISTFIL");   //$NON-NLS-1$
            menuInfo = new JcMenuItemInfo(menuItemText, actionListener, EDITLISTFIL);
            // Editing the filter list is always enabled; only the attach, detach and delete items
            // depend on updateAllowed.
            menuInfo.setEnabled(true);
            baseMenuInfo.add(menuInfo);

            // Attach filters
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_ATTFILTER");   //$NON-NLS-1$
            // The Attach submenu and each of its items are disabled together, so when
            // updateAllowed is false the submenu header is greyed out and cannot be opened.
            JcMenuInfo subbaseMenuInfo = new JcMenuInfo(menuItemText);
            subbaseMenuInfo.setEnabled(updateAllowed);
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_ATTEXISTFILTER");   //$NON-NLS-1$
            menuInfo = new JcMenuItemInfo(menuItemText, actionListener, ATTEXISTFILTER);
            menuInfo.setEnabled(updateAllowed);
            subbaseMenuInfo.add(menuInfo);
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_ATTNEWFILTER");   //$NON-NLS-1$
            menuInfo = new JcMenuItemInfo(menuItemText, actionListener, ATTNEWFILTER);
            menuInfo.setEnabled(updateAllowed);
            subbaseMenuInfo.add(menuInfo);
            // The submenu is added to the main menu only after its two items are in place, which
            // keeps Attach existing before Attach new.
            baseMenuInfo.add(subbaseMenuInfo);

            // Detach filter
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_DETFILTER");   //$NON-NLS-1$
            menuInfo = new JcMenuItemInfo(menuItemText, actionListener, DETFILTER);
            menuInfo.setEnabled(updateAllowed);
            baseMenuInfo.add(menuInfo);

            // Delete is placed after Detach filter so it remains the last item, the same as in the
            // filter menu.
            if (deleteAllowed) {
                menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_DELETE");   //$NON-NLS-1$
                menuInfo = new JcMenuItemInfo(menuItemText, actionListener, DELETE);
                menuInfo.setEnabled(updateAllowed);
                baseMenuInfo.add(menuInfo);
            }

            JPopupMenu popupMenu = menuService.buildContextMenu(baseMenuInfo);
            if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49408L)) {
                RasPfLoggers.TraceLogger.exit(49152L, CLASS_NAME, CREATEHANDLERPOPUPMENU);
            }

            return popupMenu;
    }


    /**
     * Create a popup menu containing the items that can be applied to any element 
     * from a logger list.
     * The menu items are enabled / disabled depending on what operations 
     * are allowed or possible.
     *
     * @param menuService a service to build the menu
     * @param actionListener the target for any actions invoked from the menu
     * @param updateAllowed enables/disables appropriate menu items
     */

    public static JPopupMenu createLoggerPopupMenu(IJcContextMenuService menuService,
                                                   ActionListener actionListener,
                                                   boolean updateAllowed) 
    {
            if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49280L)) {
                RasPfLoggers.TraceLogger.entry(49152L, CLASS_NAME, CREATELOGGERPOPUPMENU);
            }

            // MAIN
            String menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_MAIN");   //$NON-NLS-1$
            JcMenuInfo baseMenuInfo = new JcMenuInfo(menuItemText);

            // View/Edit
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_EDITVIEW");   //$NON-NLS-1$
            JcMenuItemInfo menuInfo = new JcMenuItemInfo(menuItemText, actionListener, EDITVIEW);
            // The four Edit list items are always enabled, so even without update rights the user
            // can browse filters, handlers and loggers.
            menuInfo.setEnabled(true);
            baseMenuInfo.add(menuInfo);

            // Edit logging filters
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_EDITLISTFIL");   //$NON-NLS-1$
            menuInfo = new JcMenuItemInfo(menuItemText, actionListener, EDITLISTFIL);
            menuInfo.setEnabled(true);
            baseMenuInfo.add(menuInfo);

            // Edit logging handlers
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_EDITLISTHAND");   //$NON-NLS-1$
            menuInfo = new JcMenuItemInfo(menuItemText, actionListener, EDITLISTHAND);
            menuInfo.setEnabled(true);
            baseMenuInfo.add(menuInfo);

            // Edit logging loggers
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_EDITLISTLOG");   //$NON-NLS-1$
            // This item sends LOGGER_EDITLISTLOG ("L_ELL") rather than a plain code, so the
            // listener must compare against this constant and not a string literal.
            menuInfo = new JcMenuItemInfo(menuItemText, actionListener, LOGGER_EDITLISTLOG);
            menuInfo.setEnabled(true);
            baseMenuInfo.add(menuInfo);

            // Attach handlers
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_ATTHAND");   //$NON-NLS-1$
            // The handler submenu comes before the filter submenu. The same subbaseMenuInfo
            // variable is reused for the filter submenu, so this submenu must be added to the main
            // menu before the variable is reassigned.
            JcMenuInfo subbaseMenuInfo = new JcMenuInfo(menuItemText);
            subbaseMenuInfo.setEnabled(updateAllowed);
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_ATTEXISTHAND");   //$NON-NLS-1$
            menuInfo = new JcMenuItemInfo(menuItemText, actionListener, ATTEXISTHAND);
            menuInfo.setEnabled(updateAllowed);
            subbaseMenuInfo.add(menuInfo);
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_ATTNEWHAND");   //$NON-NLS-1$
            menuInfo = new JcMenuItemInfo(menuItemText, actionListener, ATTNEWHAND);
            menuInfo.setEnabled(updateAllowed);
            subbaseMenuInfo.add(menuInfo);
            baseMenuInfo.add(subbaseMenuInfo);

            // Detach handler
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_DETHAND");   //$NON-NLS-1$
            menuInfo = new JcMenuItemInfo(menuItemText, actionListener, DETHAND);
            menuInfo.setEnabled(updateAllowed);
            baseMenuInfo.add(menuInfo);

            // Attach filters
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_ATTFILTER");   //$NON-NLS-1$
            // A new JcMenuInfo is created here; reusing the handler submenu object would put the
            // filter items inside the handler submenu.
            subbaseMenuInfo = new JcMenuInfo(menuItemText);
            subbaseMenuInfo.setEnabled(updateAllowed);
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_ATTEXISTFILTER");   //$NON-NLS-1$
            menuInfo = new JcMenuItemInfo(menuItemText, actionListener, ATTEXISTFILTER);
            menuInfo.setEnabled(updateAllowed);
            subbaseMenuInfo.add(menuInfo);
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_ATTNEWFILTER");   //$NON-NLS-1$
            menuInfo = new JcMenuItemInfo(menuItemText, actionListener, ATTNEWFILTER);
            menuInfo.setEnabled(updateAllowed);
            subbaseMenuInfo.add(menuInfo);
            baseMenuInfo.add(subbaseMenuInfo);

            // Detach filter
            menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_DETFILTER");   //$NON-NLS-1$
            // Detach filter sends DETFILTER ("L_DF"), the same code the handler menu sends, so one
            // listener can handle both menus.
            menuInfo = new JcMenuItemInfo(menuItemText, actionListener, DETFILTER);
            menuInfo.setEnabled(updateAllowed);
            baseMenuInfo.add(menuInfo);

            // This menu never has a Delete item; the signature has no deleteAllowed parameter.
            JPopupMenu popupMenu = menuService.buildContextMenu(baseMenuInfo);
            if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49408L)) {
                RasPfLoggers.TraceLogger.exit(49152L, CLASS_NAME, CREATELOGGERPOPUPMENU);
            }

            return popupMenu;
    }


    /**
     * Create a popup menu containing a single item.
     *
     * @param menuService a service to build the menu
     * @param actionListener the target for any actions invoked from the menu
     * @param updateAllowed enables/disables the menu item
     * @param menuText the menu item text
     * @param action the menu item action
     */

    public static JPopupMenu createOneEntryPopupMenu(IJcContextMenuService menuService,
                                           ActionListener actionListener,
                                           boolean updateAllowed,
                                           String menuText,
                                           String action)
    {
            if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49280L)) {
                RasPfLoggers.TraceLogger.entry(49152L, CLASS_NAME, CREATEONEENTRYPOPUPMENU);
            }

            // MAIN
            String menuItemText = ResourceLoader.getString(RESOURCE_BUNDLE_NAME, "POP_MAIN");   //$NON-NLS-1$
            JcMenuInfo baseMenuInfo = new JcMenuInfo(menuItemText);

            // The item text is used as given and not looked up in the resource bundle, so the
            // caller must pass text that is already localized. The action string is passed on to
            // the listener unchanged; constants such as ATTACHNOW and DETACHNOW are meant for
            // this.
            JcMenuItemInfo menuInfo = new JcMenuItemInfo(menuText, actionListener, action);
            // updateAllowed is the only thing that enables this single item, so when it is false
            // the popup shows just one disabled entry.
            menuInfo.setEnabled(updateAllowed);
            baseMenuInfo.add(menuInfo);

            JPopupMenu popupMenu = menuService.buildContextMenu(baseMenuInfo);
            if (RasPfLoggers.TraceLogger.isLogging() && PfisLoggable.isLoggable(RasPfLoggers.TraceLogger, 49408L)) {
                RasPfLoggers.TraceLogger.exit(49152L, CLASS_NAME, CREATEONEENTRYPOPUPMENU);
            }

            return popupMenu;
    }
}
