/*
 * Builds a context popup menu from a menu contribution. A subclass creates and fills a property
 * list and generates a raw menu wired to a shared action listener. This class then flattens that
 * menu into one level sorted by item text and, unless state checking is turned off, enables or
 * disables each item using checker classes listed in ActionMap.properties. Choosing an item runs
 * performAction with the item's action command as the ID and with freshly built input and
 * transient maps. The static show method places a popup so that it flips away from the right and
 * bottom screen edges.
 */
package com.syrerio.core.console.common.util;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.pf.common.external.PfTypeSafeList;
import com.syrerio.pf.fmk.fu.FmkFUCommand;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.util.ex.ILocalizedException;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

public abstract class AbstractPopupHelper extends com.syrerio.core.console.common.util.AbstractActionLauncher {
    private static final Class abstractPopupHelperClass = 
        loadClass("com.syrerio.core.console.common.util.AbstractPopupHelper");
    /**
     * This class serves only as the anchor for finding the ActionMap.properties resource. If it
     * cannot be loaded, initialisation of this class fails.
     */
    private static final Class popupHelperClass = 
        loadClass("com.syrerio.core.console.common.util.PopupHelper");
    /**
     * Private, so inside this class it hides the className inherited from AbstractActionLauncher.
     */
    private   static final String className = abstractPopupHelperClass.getName();
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)04 1.1 mac/src/com/syrerio/core/console/common/util/AbstractPopupHelper.java, mm_mac, tks_1.1.0 00/12/11 13:44:02 $";
    // Maps action commands to the class names of their state checkers.
    private final static Properties actionMap = new Properties();
 private boolean intersect = false;
 /**
  * When true, commonCreateJPopupMenu runs adjustForState on every menu it builds.
  */
 private boolean checkStateChange = true;

    static {
        // The action map is shared by every instance and loaded once, when the class is
        // initialised.
        try {
            actionMap.load(new BufferedInputStream(
                                                      popupHelperClass.getResourceAsStream("ActionMap.properties")));
        }
        catch (IOException iOException) {
            // After a read failure the map stays empty or partly filled, so items without an entry
            // get no state check and keep the state they were generated with.
            iOException.printStackTrace();
            AbstractLoggers.trace.exception(16384L, 
                                            className, 
                                            "static initializer", 
                                            iOException);
        }
    }

    protected AbstractPopupHelper(IAbstractJcFUGUI FUGUI) {
        super(FUGUI);

        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(18432L,
                                        className, 
                                        "Constructor");
            AbstractLoggers.trace.exit(18432L,
                                       className, 
                                       "Constructor");
        }
    }

    /**
     * Treats any element that is not a JMenuItem, or is a JMenu, as a container and recurses into
     * its sub-elements. Any other menu item is a leaf, keyed by its text. For a popup holding
     * "Refresh" and a submenu with "Stop" and "Start", the keys come out in the order Refresh,
     * Start, Stop.
     */
    protected void addLeaves(TreeMap map, MenuElement element) {
        if (!(element instanceof JMenuItem) ||
            (element instanceof JMenu)) {
            MenuElement[] children = element.getSubElements();
            for (int ii = 0; ii < children.length; ii++)
                addLeaves(map, children[ii]);
        }
        else {
            JMenuItem menuItem = (JMenuItem)element;

            // Two leaves with the same text share one key, so the later one replaces the earlier.
            // A null text makes the TreeMap throw NullPointerException.
            map.put(menuItem.getText(), menuItem);
        }
    }

    /**
     * Looks only at top-level elements. It is meant to run on a menu already flattened by
     * slimAndSort, whose elements are all JMenuItems, as the cast below requires.
     */
    protected void adjustForState(JPopupMenu popupMenu) {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, 
                                        className, 
                                        "adjustForState");

        MenuElement[] elements = popupMenu.getSubElements();
        FmkFUCommand cmd = null;
        for (int ii = 0; ii < elements.length; ii++) {
            JMenuItem jMenuItem = (JMenuItem)elements[ii];
            String key = jMenuItem.getActionCommand();
            // The property lookup is keyed by the item's action command. This local hides the
            // static className only inside the loop, so the exit trace after the loop still uses
            // the class tag.
            String className = actionMap.getProperty(key);

            // Items whose command has no entry in the map are left exactly as generated.
            if (className != null)
                try {
                    IStateChecker stateChecker = (IStateChecker)Class.forName(className).newInstance();
                    // A new checker instance is created for each item, through its no-argument
                    // constructor. The command, though, is built once, on the first mapped item,
                    // and shared by all later checkers. It carries the transient map as input.
                    if (cmd == null) {
                        cmd = new FmkFUCommand(null, null);
                        cmd.putAllInputTransients(createTransientMap());
                    }
                    String popupToolTipText = stateChecker.getPopupToolTipText(cmd);
                    // If a null tool tip text is returned, show the menu item as enabled.
                    // Otherwise, show it as disabled and display the returned tool tip text.
                    jMenuItem.setEnabled(popupToolTipText == null);
                    jMenuItem.setToolTipText(popupToolTipText);                    
                }
                catch (Throwable throwable) {
                    // Any failure disables the item: an unknown class, a class that is not an
                    // IStateChecker, or an error inside the checker. The failure's message,
                    // localised with ResourceLoader's locale when possible, becomes the tool tip.
                    throwable.printStackTrace();
                    jMenuItem.setEnabled(false);
                    
                    String message;
                    if (throwable instanceof ILocalizedException)
                    	message = ((ILocalizedException)throwable).getLocalizedMessage(ResourceLoader.getLocale());
                    else
                    	message = throwable.getLocalizedMessage();
                    jMenuItem.setToolTipText(message);
                }
        }

        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, 
                                       className, 
                                       "adjustForState");
    }

    static Class loadClass(String string) {
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(
                                              classNotFoundException.getMessage());
        }
    }

    /**
     * Runs these steps in order: create the list, populate it, make the listener, generate the
     * menu, flatten and sort it, then optionally check item state. The state check comes after
     * flattening because it only walks top-level items.
     */
    protected JPopupMenu commonCreateJPopupMenu(JcMenuContribution treeMenuContribution) {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, 
                                        className, 
                                        "commonCreateJPopupMenu");

        // A null contribution is rejected before the cursor is touched, so no cursor restore is
        // needed for that case.
        if (treeMenuContribution == null)
            throw new IllegalArgumentException();

        // The GUI component must sit inside a window, because the window's cursor is used without
        // a null check.
        Window window = SwingUtilities.windowForComponent(getFUGUI().getJComponent());
        Cursor cursor = window.getCursor();
        // The wait cursor stays up while the menu is built. The finally block puts back the
        // earlier cursor even when a step throws.
        window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            PfTypeSafeList propertyList = createPfTypeSafeList();
            populatePfTypeSafeList(propertyList);

            ActionListener actionListener = createActionListener();
            JPopupMenu popupMenu = generatePopupMenu(treeMenuContribution,
                                                     propertyList,
                                                     actionListener);

            JPopupMenu localJPopupMenu = popupMenu;
            popupMenu = slimAndSort(localJPopupMenu);

            if (isCheckStateChange())
		adjustForState(popupMenu);

            return popupMenu;
        }
        finally {
            window.setCursor(cursor);
            if (AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L, 
                                           className, 
                                           "commonCreateJPopupMenu");
        }
    }

    /**
     * The listener holds no launch data of its own. Each selection builds the ID from the item's
     * action command and calls createInputMap and createTransientMap at that moment, so the object
     * and name current at click time are the ones sent.
     */
    protected ActionListener createActionListener() {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, 
                                        className, 
                                        "createActionListener");

        ActionListener actionListener = new ActionListener() {
                                             public void actionPerformed(ActionEvent event) {
                                                 performAction(new McrID(event.getActionCommand()),
                                                               createInputMap(),
                                                               createTransientMap());
                                             }
                                         };

        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, 
                                       className, 
                                       "createActionListener");

        return actionListener;
    }

    /**
     * First step of commonCreateJPopupMenu. It creates the list that populatePfTypeSafeList then
     * fills.
     */
    protected abstract PfTypeSafeList createPfTypeSafeList();

    /**
     * Must wire the given listener to the items it creates, since that listener is what turns a
     * selection into performAction.
     */
    protected abstract JPopupMenu generatePopupMenu(JcMenuContribution treeMenuContribution,
                                                    PfTypeSafeList propertyList,
                                                    ActionListener actionListener);

    protected boolean isCheckStateChange() {
	return checkStateChange;
    }
    protected boolean isIntersect() {
	return intersect;
    }

    /**
     * Called right after createPfTypeSafeList, on the list it returned, and before
     * generatePopupMenu.
     */
    protected abstract void populatePfTypeSafeList(PfTypeSafeList propertyList);

    protected void setCheckStateChange(boolean checkIt) {
	checkStateChange = checkIt;
    }

    protected void setIntersect(boolean isIntersect) {
	intersect = isIntersect;
    }

    /**
     * Converts the component's position to screen coordinates, so the component must be showing on
     * screen. If the popup would cross the right or bottom screen edge, it opens on the other side
     * of the point instead.
     */
    public static void show(JPopupMenu popupMenu, 
                            Component component, 
                            int x, 
                            int y) {
                Point pt = component.getLocationOnScreen();

                Dimension dimension = popupMenu.getPreferredSize();
                int width = dimension.width;
                int height = dimension.height;

                Dimension screenSize = popupMenu.getToolkit().getScreenSize();

                // Flip the popup to the other side if it would run off the screen.
                if (pt.x + x + width > screenSize.width) {
                    // For example, with a screen width of 1024, the component at screen x 900, a
                    // click at x 50 and a popup width of 120, the sum is 1070, which is over 1024.
                    // So x becomes -70, and the popup's right edge meets the click point.
                    x -= width;
                }
                if (pt.y + y + height > screenSize.height) {
                    y -= height;
                }

                popupMenu.show(component, x, y);
    }

    /**
     * Returns a new popup holding only the leaf items, in ascending text order. Submenus and
     * separators are dropped, and items with duplicate text collapse to one.
     */
    protected JPopupMenu slimAndSort(JPopupMenu popupMenu) {
        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, 
                                        className, 
                                        "slimAndSort");

        JPopupMenu newPopupMenu = new JPopupMenu();

        TreeMap treeMap = new TreeMap();
        addLeaves(treeMap, popupMenu);

        Object[] values = treeMap.values().toArray();
        for (int ii = 0; ii < values.length; ii++) {
            Object value = values[ii];
            
            // Adding an item to the new popup moves it out of its old parent container, so the
            // menu passed in loses those items.
            if (value instanceof JMenuItem)
                newPopupMenu.add((JMenuItem)value);
        }

        if (AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L, 
                                       className, 
                                       "slimAndSort");

        return newPopupMenu;
    }

}
