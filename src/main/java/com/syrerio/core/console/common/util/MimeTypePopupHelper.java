/*
 * Builds a Swing context menu for an object from a list of MIME type strings instead of from the
 * object's class. Each public createJPopupMenu stores the object, name and type array on the
 * helper, then passes a menu contribution to the inherited commonCreateJPopupMenu. The protected
 * methods create a list typed for String, fill it with the stored types, and ask the GUI's context
 * menu service to build a menu from those names. The stored values are instance state that every
 * call overwrites, so overlapping calls on one helper would mix each other's values.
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

public class MimeTypePopupHelper extends AbstractPopupHelper {
    private static final String sClassRevision = "$Revision: @(#)05 1.1 mac/src/com/syrerio/core/console/common/util/MimeTypePopupHelper.java, mm_mac, tks_1.1.0 00/12/11 13:44:15 $"; //$NON-NLS-1$
    
    
    public MimeTypePopupHelper(IAbstractJcFUGUI FUGUI) {
        super(FUGUI);
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(18432L, className, "Constructor"); //$NON-NLS-1$
            AbstractLoggers.trace.exit(18432L, className, "Constructor"); //$NON-NLS-1$
        }
    }
    
    /**
     * Uses the GUI's own menu contribution and falls back to a new empty JcMenuContribution when
     * it has none, so this path never passes null to the four-argument overload. The GUI must also
     * implement IJcUIContext, or the cast throws ClassCastException.
     */
    public JPopupMenu createJPopupMenu(Object object, String name, String[] mimeTypes) {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "createJPopupMenu", name); //$NON-NLS-1$
        }
        try {
            JcMenuContribution contrib = ((IJcUIContext)getFUGUI()).getMenuContribution();
            if (contrib == null)
                contrib = new JcMenuContribution();
            
            return createJPopupMenu(object, name, mimeTypes, contrib);
        } finally {
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "createJPopupMenu"); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * Object, name and types are stored before commonCreateJPopupMenu runs, so anything that reads
     * them back through getObject, getName or getMimeTypes during the build sees this call's
     * values. They stay set after the call returns.
     */
    public JPopupMenu createJPopupMenu(Object object, String name, String[] mimeTypes,
    JcMenuContribution contrib) {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "createJPopupMenu", name, mimeTypes); //$NON-NLS-1$
        }
        setObject(object);
        setName(name);
        setMimeTypes(mimeTypes);
        try {
            return commonCreateJPopupMenu(contrib);
        } finally {
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "createJPopupMenu"); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * The list is created for String.class because it is filled with MIME type strings, not Class
     * objects.
     */
    protected PfTypeSafeList createPfTypeSafeList() {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "createPfTypeSafeList"); //$NON-NLS-1$
        }
        try {
            return new PfTypeSafeList(String.class);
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
            // Menu entries are resolved by name through buildContextMenuForClassNames, in the
            // context of the GUI cast to IJcUIContext. Unlike PopupHelper, no intersect flag is
            // passed.
            return getFUGUI().getContextMenuService().buildContextMenuForClassNames(
            list, ((IJcUIContext)getFUGUI()).getContext(), listener, contrib);
        } finally {
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "generatePopupMenu"); //$NON-NLS-1$
            }
        }
    }
    
    protected String[] getMimeTypes() {
        return mimeTypes;
    }
    
    protected void populatePfTypeSafeList(PfTypeSafeList list) {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "populatePfTypeSafeList"); //$NON-NLS-1$
        }
        // Types are added only when an object is set, so a null object or a null type array leaves
        // the list empty, and an empty array adds nothing. Each element goes to add in array order
        // with duplicates included, so {"text/plain", "text/plain"} is added twice.
        if (getObject() != null) {
            final String[] types = getMimeTypes();
            if (types != null) {
                for (int i=0; i<types.length; i++)
                    list.add(types[i]);
            }
        }
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "populatePfTypeSafeList"); //$NON-NLS-1$
        }
    }
    
    /**
     * Stores the caller's array reference, so later changes the caller makes to that array show up
     * in getMimeTypes.
     */
    protected void setMimeTypes(String[] mimeTypes) {
        this.mimeTypes = mimeTypes;
    }
    
    // ----------------------------------------
    // --- Private Data Declarations
    // ----------------------------------------
    private static final String className = MimeTypePopupHelper.class.getName();
    
    /**
     * Type array from the most recent createJPopupMenu call; null until the first call.
     */
    private String[] mimeTypes;
}
