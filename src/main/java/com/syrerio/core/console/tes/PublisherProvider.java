package com.syrerio.core.console.tes;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.tes.metates.MetaFactory;
import com.syrerio.tes.metates.MetaProducer;
import com.syrerio.tes.metates.MetaPublisher;
import com.syrerio.tes.metates.Statistics;

import java.util.Collection;

import javax.jms.Topic;

/**
 * <p><b>Internal Use Only</b></p>
 * <p>Implements the IDataProvider interface, which allows this
 * class to supply elements or data to the view. This class is
 * specific only to Publishers.</p>
 * 
 */
class PublisherProvider implements IDataProvider {

    /**
     * Licence text kept as a constant so it is embedded in the compiled class; nothing reads it.
     */
    private final static String COPYRIGHT = "\n" +
    "Licensed Materials - Property of IBM\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)45 1.1 mac/src/com/syrerio/core/console/tes/PublisherProvider.java, mm_mac, tks_1.1.0 00/12/11 16:41:04 $";

    private Object[] publishers;
    private MetaFactory metaFactory;
    private int cursor = -1;
    /**
     * Accumulates across every read() and every reopen until resetTotals() is called.
     */
    private long totalSent = 0;

    private static final String className = loadClass(
       "com.syrerio.core.console.tes.PublisherProvider").getName();

/**
 * Copy constructor
 *
 */
public PublisherProvider(PublisherProvider pub) {
    // Copies only the factory. The copy has no publishers until open(), and read() reports EOF
    // before that.
    metaFactory = pub.metaFactory;
}

/**
 * Publisher's constructor that is used by the Table's Model. Model
 * creates a new instance of this class. Model also retrieves additional
 * information about the MetaPublishers.
 *
 * @param   metaFactory
 *          MetaFactory - The factory whose MetaPublishers are to be listed.
 *
 */
public PublisherProvider(MetaFactory metaFactory) {
    super();

        if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.entry(18432L,
                                        className, "Constructor");
        }

    this.metaFactory = metaFactory;

        if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.exit(18432L,
                                        className, "Constructor");
        }
}

static Class loadClass (String className) {
   try {
      return Class.forName (className) ;
   } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage()) ;
   }
}

/**
 * The cursor/iterator used over the table data has ended, so clean up
 * after the tables usage.
 *
 * @param   engine
 *          IReadEngine - subscribes to the data provider to retrieve table data
 * @see     IDataProvider
 * @throws  Throwable
 *
 */
public void close(IReadEngine engine)
throws Throwable {

        if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.entry(16384L,
                                        className, "close");
        }

    // A null publishers array is the closed state that read() checks.
    publishers = null;

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L,
        className, "close");
    }
}

public long getTotalSent() {
    return totalSent;
}

/**
 * Prepares for enumeration over the data, so initialize stuff necessary.
 *
 * @param   engine
 *          IReadEngine - subscribes to the data provider to retrieve table data
 * @see     IDataProvider
 * @throws  Throwable
 *
 */
public void open(IReadEngine engine)
throws Throwable
{

        if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.entry(16384L,
                                        className, "open");
        }

    try {
        // Get all of the MetaPublishers.
            publishers = metaFactory.getRemoteMetaPublishers();
    } catch (Throwable e) {
            publishers = null;
                if (AbstractLoggers.trace.isLogging()) {
                        AbstractLoggers.trace.exception(16384L,
                                                className, "open", e);
                }
            throw e;
    } finally {
                if (AbstractLoggers.trace.isLogging()) {
                        AbstractLoggers.trace.exit(16384L,
                                                className, "open");
                }
    }

    // set the cursor to the beginning of the data
    cursor = 0;
}

/**
 * Gets the data represented in the subscribed tables, so that a cursor
 * can be used to traverse the data.
 *
 * @param   engine
 *          IReadEngine - represents the source of the data
 * @param   col
 *          java.util.Collection - addition to the existing collection of data
 * @param   readTo
 *          int - max amount of data to retrieve
 * @see     IReadEngine
 * @see     ReadStatus
 * @throws  Throwable
 *
 */
public ReadStatus read(IReadEngine engine, Collection col, int readTo)
throws Throwable
{

        if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.entry(16384L,
                                        className, "read");
        }

    // if this provider isn't opened, return the EOF flag
    if (publishers == null) {
        return( new ReadStatus(0, true) );
    }

    boolean notEof = false; // (T=> has more, F=> no more)
    int i = 0;
    // read through the collection of publishers and get the publisher name and
    // its current interval and message count. Add to the collection.
    for (; (!engine.interruptRequested()) && (notEof = (cursor < publishers.length)) && i < readTo; i++)
    {
        Object obj = publishers[cursor];
        MetaPublisher metapub = (MetaPublisher) publishers[cursor];

                try
                {
                    Topic topic = metapub.getTopic();
                String sTopic = topic.getTopicName();

                        Statistics meta_stats = (Statistics) ((MetaProducer)metapub).getRemoteStatistics( );
                        int interval = meta_stats.getInterval();
                        boolean isStatOn = meta_stats.isCollectAllStatistics();
                        long numMsgs = meta_stats.getNumberOfMessages();
                        long avgSize = meta_stats.getAverageMessageSize();
                        long lrgSize = meta_stats.getLargestMessageSize();

                        // Added before the row is built, so a publisher whose stats succeed always
                        // counts toward the total.
                        totalSent += numMsgs;

                    // add this data set to the collection of data.
                    Object[] data = { obj,
                        sTopic,
                        new Integer( (int) numMsgs ),
                        new Integer( interval ),
                            new Boolean(isStatOn),
                        new Integer( (int) avgSize ),
                        new Integer( (int) lrgSize) };
                    col.add(data);

                }
                catch ( Throwable e )
                {
                                if (AbstractLoggers.trace.isLogging()) {
                                        AbstractLoggers.trace.exception(16384L,
                                                                className, "read", e);
                                }

                                // A publisher whose topic or statistics fail still yields a row,
                                // with every field blank except the object.
                                Object[] data = { obj, null, null, null, null, null, null };
                    col.add(data);
                }

        // Advanced for failed rows too, so each publisher appears exactly once.
        cursor++;
    }

        if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.exit(16384L,
                                        className, "read");
        }

    return( new ReadStatus(i, !notEof) );
}

public void resetTotals() {
    totalSent = 0;
}
}
