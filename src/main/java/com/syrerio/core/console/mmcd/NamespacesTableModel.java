/*
 * Table model whose rows are namespace nodes. Column 0 reports NamespaceNode as its class, and
 * every other column uses the superclass answer. A lookup by namespace OID scans the rows in order
 * and returns the first match, or null. Edits to column 0 that carry a String rename the namespace
 * through the info service, then announce the rename through BogusInfoServiceEventSource. Any
 * failure in that rename is handed to showThrowable rather than thrown to the caller.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.DataController;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;

import java.util.Iterator;

/**
 * Table Model which has Namespaces data.
 */
public class NamespacesTableModel extends AbstractIInfoTableModel {

    private static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of IBM\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)55 1.1 mac/src/com/syrerio/core/console/mmcd/NamespacesTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:39:41 $"; //$NON-NLS-1$

    private static final String className = NamespacesTableModel.class.getName();

    public NamespacesTableModel(DataController data_controller, int size) {
        super(data_controller, size);
        // The constructor does nothing beyond the superclass call, so entry and exit are traced
        // back to back.
        if (AbstractLoggers.trace.isLogging())
 {
            AbstractLoggers.trace.entry(18432L, className,
                "Constructor"); //$NON-NLS-1$
            AbstractLoggers.trace.exit(18432L, className, "Constructor"); //$NON-NLS-1$
        }
    }

    /**
     * We use the NamespaceNode objects for the console.
     */
    public Class getColumnClass(int columnIndex) {
        Class result = null;
        // Only index 0 is overridden; an index the superclass does not handle gets whatever the
        // superclass returns for it.
        switch (columnIndex) {
            case 0 :
                result = NamespaceNode.class;
                break;
            default :
                result = super.getColumnClass(columnIndex);
                break;
        }
        return result;
    }

    /**
     * Get the node that has this namespace.
     * 
     * @param namespaceOid - the namespace we're looking for.
     * @return the node that has this <code>namespaceOid</code>; else,
     *         <code>null</code>.
     */
    public NamespaceNode getNamespaceRowObject(NamespaceOid namespaceOid) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className,
                "getNamespaceRowObject", namespaceOid); //$NON-NLS-1$
        }
        NamespaceNode result = null;
        // The scan runs over the collection that getClonedData() returns, not over the model's
        // rows directly.
        Iterator iterator = getClonedData().iterator();
        while (iterator.hasNext()) {
            Object rowObject = iterator.next();
            // Rows that are not NamespaceNode instances are skipped rather than cast, so mixed row
            // data cannot raise a ClassCastException here.
            if (rowObject instanceof NamespaceNode) {
                NamespaceNode namespaceNode = (NamespaceNode) rowObject;
                // The node's OID is the receiver of equals, so a null argument matches nothing and
                // the method returns null. It also returns null when there are no rows.
                if (namespaceNode.getNamespaceOid().equals(namespaceOid)) {
                    result = namespaceNode;
                    break; // found it
                }
            }
        }
        if (AbstractLoggers.trace.isLogging())
 {
            AbstractLoggers.trace.exit(16384L, className,
                "getNamespaceRowObject", result); //$NON-NLS-1$
        }
        return result;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "setValueAt",
                new Object[] {
                    aValue, new Integer(rowIndex), new Integer(columnIndex)
                });
        }
        // Edits to any other column, or values that are not Strings, fall through and change
        // nothing, with no error.
        if (columnIndex == 0
            && aValue instanceof String) { // the only column value which can be
                                           // set is the name...
            Object rowObject = getRowObject(rowIndex);
            if (rowObject instanceof NamespaceNode) {
                NamespaceNode namespaceNode = (NamespaceNode) rowObject;
                String aValueName = aValue.toString();
                String name = namespaceNode.getName();
                if (AbstractLoggers.trace.isLogging()) {
                    AbstractLoggers.trace.text(16384L, className,
                        "setValueAt", name, aValueName); //$NON-NLS-1$
                }
                // If the new name equals the current one, neither the service call nor the rename
                // event happens.
                if (!name.equals(aValueName)) { // rename actually requested...
                    try {
                        NamespaceOid namespaceOid =
                            namespaceNode.getNamespaceOid();
                        // The service is updated before the event fires, so listeners hear of the
                        // rename only after the service accepted it. If setInfoName throws, no
                        // event is sent.
                        InfoService.getInfoService().setInfoName(namespaceOid,
                            aValueName);
                        BogusInfoServiceEventSource.fireNamespaceRenamed(
                            namespaceOid, aValueName);
                    } catch (Throwable t) {
                        // Every Throwable, Errors included, is reported through showThrowable, and
                        // setValueAt then returns normally.
                        showThrowable(t);
                    }
                }
            }
        }
        // Exit is traced whether the edit was applied, ignored or failed.
        if (AbstractLoggers.trace.isLogging())
 {
            AbstractLoggers.trace.exit(16384L, className,
                "setValueAt"); //$NON-NLS-1$
        }
    }
}
