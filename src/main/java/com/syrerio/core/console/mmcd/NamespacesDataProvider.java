/*
 * Serves namespace entries to a read engine in batches. `open` gets an iterator of namespace ids
 * from the info service. `read` drains up to `maxElements` of them into the caller's collection as
 * `NamespaceNode` objects, and `close` drops the iterator. The iterator is the only state kept
 * between calls, so `open` has to come before `read`. A `read` without `open`, or after `close`,
 * reports zero elements and completion.
 */
package com.syrerio.core.console.mmcd;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.orb.info.InfoService;
import com.syrerio.core.orb.info.NamespaceOid;

import java.util.Collection;
import java.util.Iterator;

public class NamespacesDataProvider implements IDataProvider
{
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)48 1.1 mac/src/com/syrerio/core/console/mmcd/NamespacesDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:38:21 $";
    private static final String className = NamespacesDataProvider.class.getName();

    /**
     * Null before `open` and after `close`; `read` uses that null as its "nothing to read" signal.
     */
    private Iterator iterator;

    public NamespacesDataProvider()
    {
        if (((IGate) AbstractLoggers.trace).isLogging())
        {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }

    public void close(IReadEngine engine)
        throws Throwable

    {
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(16384L, className, "close");
        iterator = null;
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(16384L, className, "close");
    }

    public void open(IReadEngine engine)
        throws Throwable
    {
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(16384L, className, "open");
        try
        {
            // If the lookup throws, the field keeps its previous value, and the finally block
            // still writes the exit trace.
            iterator = InfoService.getInfoService().getNamespacesIterator();
        }
        finally
        {
            if (((IGate) AbstractLoggers.trace).isLogging())
                AbstractLoggers.trace.exit(16384L, className, "open");
        }
    }

    public ReadStatus read(IReadEngine engine, Collection elements, int maxElements)
        throws Throwable
    {
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(16384L, className, "read", new Integer(maxElements));
        try
        {
            // Zero elements with `true` as the second argument, so a caller that never opened, or
            // already closed, gets an immediate finish.
            if (iterator == null)
                return new ReadStatus(0, true);
            int count=0;
            boolean hasMore=true;
            // `hasNext` is tested first and its result stored, so `hasMore` still says whether
            // items remain when the loop stops on the count limit or an interrupt. With 5
            // namespaces and a limit of 3, the first call adds 3 and returns (3, false), and the
            // second call adds 2 and returns (2, true).
            while ((hasMore=iterator.hasNext()) && count < maxElements && !engine.interruptRequested())
            {
                // The iterator is expected to yield only `NamespaceOid` values; anything else
                // fails this cast with a `ClassCastException`.
                NamespaceOid namespaceOid = (NamespaceOid)iterator.next();
                elements.add(new NamespaceNode(namespaceOid));
                count++;
            }
            // The second argument is true only when the iterator had no next element at the last
            // test.
            return new ReadStatus(count, !hasMore);
        }
        finally
        {
            if (((IGate) AbstractLoggers.trace).isLogging())
                AbstractLoggers.trace.exit(16384L, className, "read");
        }
    }
}
