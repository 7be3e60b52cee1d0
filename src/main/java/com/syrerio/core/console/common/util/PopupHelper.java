/*
 * Builds a Swing context menu for an object from the object's runtime class. Each createJPopupMenu
 * stores the object and name, chooses a menu contribution, and calls the inherited
 * commonCreateJPopupMenu. The protected methods create a list typed for Class, add the object's
 * class to it, and ask the GUI's context menu service to build a menu for those classes, passing
 * along the inherited isIntersect flag. The object and name are instance state that each call
 * replaces.
 */
package com.syrerio.core.console.common.util;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.pf.common.external.PfTypeSafeList;
import com.syrerio.pf.jc.external.IJcUIContext;
import com.syrerio.pf.jc.external.JcMenuContribution;

import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

public class PopupHelper extends AbstractPopupHelper {
    private static final String sClassRevision = "$Revision: @(#)00 1.1 mac/src/com/syrerio/core/console/common/util/PopupHelper.java, mm_mac, tks_1.1.0 00/12/11 13:43:13 $"; //$NON-NLS-1$
    
    public PopupHelper(IAbstractJcFUGUI FUGUI) {
        super(FUGUI);
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(18432L, className, "Constructor"); //$NON-NLS-1$
            AbstractLoggers.trace.exit(18432L, className, "Constructor"); //$NON-NLS-1$
        }
    }
    
    /**
     * Uses the GUI's menu contribution, or a new empty one when it returns null, so the
     * three-argument overload always gets a non-null contribution from here. The GUI must
     * implement IJcUIContext or the cast fails.
     */
    public JPopupMenu createJPopupMenu(Object object, String name) {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "createJPopupMenu", name); //$NON-NLS-1$
        }
        try {
            JcMenuContribution contrib = ((IJcUIContext)getFUGUI()).getMenuContribution();
            if (contrib == null)
                contrib = new JcMenuContribution();
            
            return createJPopupMenu(object, name, contrib);
        } finally {
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "createJPopupMenu"); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * This overload takes no type list, so the menu content depends only on the stored object's
     * class and the given contribution.
     */
    public JPopupMenu createJPopupMenu(Object object, String name,
    JcMenuContribution contrib) {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "createJPopupMenu", name); //$NON-NLS-1$
        }
        setObject(object);
        setName(name);
        try {
            return commonCreateJPopupMenu(contrib);
        } finally {
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "createJPopupMenu"); //$NON-NLS-1$
            }
        }
    }
    
    protected PfTypeSafeList createPfTypeSafeList() {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "createPfTypeSafeList"); //$NON-NLS-1$
        }
        try {
            // The list is created for Class.class because it holds the object's Class itself, not
            // a class name.
            return new PfTypeSafeList(Class.class);
        } finally {
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "createPfTypeSafeList"); //$NON-NLS-1$
            }
        }
    }
    
    protected javax.swing.JPopupMenu generatePopupMenu(JcMenuContribution contrib, PfTypeSafeList list,
    final ActionListener listener) {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "generatePopupMenu"); //$NON-NLS-1$
        }
        try {
            // isIntersect() is read when the menu is generated, so the flag's value on the helper
            // at that moment decides what buildContextMenuForClasses receives.
            return getFUGUI().getContextMenuService().buildContextMenuForClasses(
            list, ((IJcUIContext)getFUGUI()).getContext(), listener, isIntersect(), contrib);
        } finally {
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "generatePopupMenu"); //$NON-NLS-1$
            }
        }
    }
    
    protected void populatePfTypeSafeList(PfTypeSafeList list) {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "populatePfTypeSafeList"); //$NON-NLS-1$
        }
        final Object obj = getObject();
        // Only the exact runtime class is added. For example, a java.util.ArrayList yields
        // ArrayList.class, not List or a superclass. A null object leaves the list empty.
        if (obj != null)
            list.add(obj.getClass());
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "populatePfTypeSafeList"); //$NON-NLS-1$
        }
    }
    
    // ----------------------------------------
    // --- Private Data Declarations
    // ----------------------------------------
    private static final String className = PopupHelper.class.getName();
}
