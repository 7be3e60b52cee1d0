package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.mmcd.IComponentDistributionService;
import com.syrerio.core.mmcd.VersionedComponent;

import java.util.Collection;
import java.util.Iterator;

public abstract class AbstractComponentsDataProvider
    implements IDataProvider
{
    private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Corp.\n" +
      "\n5698-TKS\n" +
      "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
      "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision =
      "$Revision: @(#)15 1.1 mac/src/com/syrerio/core/console/mmcd/AbstractComponentsDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:32:01 $";
    /**
     * Resolved once at class load through the lazily cached Class object; used only as the class
     * name in trace output.
     */
    private static final String className =
		(AbstractComponentsDataProvider.abstractComponentsDataProviderClass != null ? AbstractComponentsDataProvider.abstractComponentsDataProviderClass :
		(AbstractComponentsDataProvider.abstractComponentsDataProviderClass = loadClass("com.syrerio.core.console.mmcd.AbstractComponentsDataProvider"))).getName();

    private Iterator iterator;
    private boolean topLevelOnly;

    /**
     * Constructor
     * @param topLevelOnly Whether the components are to be top-level only.
     */
    protected AbstractComponentsDataProvider(boolean topLevelOnly)
    {
        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(18432L,
                                        className,
                                        "Constructor");

        setTopLevelOnly(topLevelOnly);

        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(18432L,
                                       className,
                                       "Constructor");
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class abstractComponentsDataProviderClass;

    /**
     * Close the component iterator.
     *
     * @param re The read engine.
     */
    public void close(IReadEngine re) throws Throwable
    {
        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L,
                                        className,
                                        "close");

        // Dropping the iterator makes any later read report zero items and end of data until open
        // is called again.
        iterator = null;

        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.exit(16384L,
                                        className,
                                        "close");
    }

    /**
     * Get the component distribution service object.
     *
     * @return The distribution service object.
     */
    public IComponentDistributionService getComponentDistributionService()
        throws Throwable
    {
        return com.syrerio.core.console.mmcd.SecurityUtilInternal.
            getComponentDistributionService();
    }

    /**
     * Get the iterator of VersionedComponent objects.
     * @return The component iterator.
     */
    public abstract Iterator getComponentsIterator()
        throws Throwable;

    /**
     * Get the object that will actually be added to the collection. This method
     * is provided so that derived classes can return variations of the
     * VersionedComponentCache object.
     */
    protected abstract Object getObjectToAdd(VersionedComponentCache cc);

    /**
     * Get whether the components are top-level only.
     * @return Whether to return only top-level components.
     */
    public boolean isTopLevelOnly()
    {
        return topLevelOnly;
    }

    /**
     * Open the component iterator.
     *
     * @param re The read engine.
     */
    public void open(IReadEngine re)
        throws Throwable
    {
        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L,
                                        className,
                                        "open");

        try
        {
            // The trace exit in the finally block runs even if fetching the iterator throws; the
            // exception still propagates and iterator keeps its old value.
            iterator = getComponentsIterator();
        }
        finally
        {
            if(AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L,
                                           className,
                                           "open");
        }
    }

    /**
     * Read the data from the iterator.
     *
     * @param re The read engine.
     * @param col The collection to put the data into.
     * @param bufsiz The number of objects to read from the iterator.
     * @return An object containing status returned by the read.
     */
    public ReadStatus read(IReadEngine re,
                           Collection col,
                           int bufsiz)
        throws Throwable
    {
        if(AbstractLoggers.trace.isLogging())
            AbstractLoggers.trace.entry(16384L, className,
                                        "read", new Integer(bufsiz));
        ReadStatus rs;

        try
        {
            // Reading before open, or after close, yields an empty, finished status instead of
            // failing.
            if(iterator == null)
                rs = new ReadStatus(0, true);
            else
            {
                int i;
                boolean hasNext;

                // hasNext is tested first, so it is recorded even when the loop then stops on the
                // buffer limit or an interrupt. With bufsiz 10 and 25 items left, the status is
                // (10, false); with 4 left it is (4, true). If bufsiz is 0 or below, nothing is
                // read and the status says end only when the iterator is already exhausted.
                for(i = 0, hasNext = true; (hasNext = iterator.hasNext()) &&
                                               i < bufsiz &&
                                               !re.interruptRequested(); i++)
                {
                    VersionedComponent component;
                    VersionedComponentCache cc;

                    // Throws ClassCastException if the iterator yields anything other than
                    // VersionedComponent; items already added to col stay there.
                    component = (VersionedComponent)iterator.next();
                    cc = new VersionedComponentCache(component);
                    col.add(getObjectToAdd(cc));
                }

                // i counts the items added; the second argument is true only once the iterator was
                // seen to be exhausted.
                rs = new ReadStatus(i, !hasNext);
            }
        }
        finally
        {
            if(AbstractLoggers.trace.isLogging())
                AbstractLoggers.trace.exit(16384L, className,
                                           "read");
        }

        return rs;
    }

    protected void setTopLevelOnly(boolean topLevelOnly)
    {
        this.topLevelOnly = topLevelOnly;
    }
}
