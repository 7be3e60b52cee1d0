/*
 * Supplies OrbsetNode children for one namespace in batches. Calls must run in order: open asks
 * the info service for an iterator over the namespace's orbset OIDs, each read wraps up to
 * maximumNodes of them in new OrbsetNode objects and adds those to the given collection, and close
 * drops the iterator. The iterator is the only state shared between calls. A read before open or
 * after close adds nothing and reports zero nodes with the second ReadStatus argument set to true.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;
import com.syrerio.core.orb.info.OrbsetOid;

import java.util.Collection;
import java.util.Iterator;

/**
 * Data provider for the Orbsets nodes.  We implement the iterator based on
 * the result of querying for the Orbsets.
 */
public class OrbsetsDataProvider implements IDataProvider {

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

    private static final String sClassRevision = "$Revision: @(#)66 1.1 mac/src/com/syrerio/core/console/mmcd/OrbsetsDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:41:48 $"; //$NON-NLS-1$

    private static final String className = OrbsetsDataProvider.class.getName();

    private NamespaceOid namespaceOid;
    private Iterator iterator;

    /**
     * @param namespaceOid the namespace whose Orbsets are provided.
     */
    public OrbsetsDataProvider(NamespaceOid namespaceOid) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(18432L, className,
                "Constructor"); //$NON-NLS-1$
        }
        // Only the OID is stored here; the info service is not contacted until open.
        setNamespaceOid(namespaceOid);
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(18432L, className, "Constructor"); //$NON-NLS-1$
        }
    }

    /**
     * @see com.syrerio.core.console.hf.IDataProvider#close(com.syrerio.core.console.hf.IReadEngine)
     */
    public void close(IReadEngine readEngine) throws Throwable {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "close"); //$NON-NLS-1$
        }
        // With the iterator cleared, any later read returns at once with a count of 0.
        iterator = null;
        if (AbstractLoggers.trace.isLogging())
 {
            AbstractLoggers.trace.exit(16384L, className, "close"); //$NON-NLS-1$
        }
    }

    /**
     * @return Returns the namespaceOid.
     */
    public NamespaceOid getNamespaceOid() {
        return namespaceOid;
    }

    /**
     * @see com.syrerio.core.console.hf.IDataProvider#open(com.syrerio.core.console.hf.IReadEngine)
     */
    public void open(IReadEngine readEngine) throws Throwable {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "open"); //$NON-NLS-1$
        }
        try {
            com.syrerio.core.orb.info.IInfoService infoService = InfoService.getInfoService();
            // Each open replaces the iterator, so reading restarts from the first orbset.
            iterator = infoService.getOrbsetsIterator(getNamespaceOid());
        } finally {
            if (AbstractLoggers.trace.isLogging())
 {
                AbstractLoggers.trace.exit(16384L, className, "open"); //$NON-NLS-1$
            }
        }
    }

    /**
     * @see com.syrerio.core.console.hf.IDataProvider#read(com.syrerio.core.console.hf.IReadEngine,
     *      java.util.Collection, int)
     */
    public ReadStatus read(IReadEngine readEngine,
        Collection collection,
        int maximumNodes) throws Throwable {
        if (AbstractLoggers.trace.isLogging())
 {
            AbstractLoggers.trace.entry(16384L, className, "read",
                new Integer(maximumNodes)); //$NON-NLS-1$
        }
        try {
            // With no open iterator, the read ends before touching the collection.
            if (iterator == null) {
                return new ReadStatus(0, true);
            }

            int count;
            boolean hasNext = false;
            // hasNext is checked first on every pass, so it still records whether items remain
            // when the loop stops for the maximum or for an interrupt. With 7 orbsets and a
            // maximum of 5, five nodes are added and the 6th check finds hasNext true with count
            // at 5. The result is ReadStatus(5, false); the next read adds 2, finds hasNext false,
            // and returns ReadStatus(2, true).
            for (count = 0; (hasNext = iterator.hasNext())
                && (count < maximumNodes)
                && !readEngine.interruptRequested(); count++) {
                // Each element is cast to OrbsetOid; an element of another type would throw
                // ClassCastException out of read, after the nodes already added.
                OrbsetOid orbsetOid = (OrbsetOid) iterator.next();
                collection.add(new OrbsetNode(orbsetOid));
            }
            // The count is the number of nodes added in this call, and the second argument is true
            // only when the iterator has no items left.
            ReadStatus result = new ReadStatus(count, !hasNext);
            return result;
        } finally {
            // Exit is traced on both the early return and the normal return.
            if (AbstractLoggers.trace.isLogging())
 {
                AbstractLoggers.trace.exit(16384L, className, "read"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Sets the namespaceOid.
     * 
     * @param namespaceOid The namespaceOid to set.
     */
    protected void setNamespaceOid(NamespaceOid namespaceOid) {
        this.namespaceOid = namespaceOid;
    }
}
