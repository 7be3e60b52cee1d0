/*
 * Supplies the read engine with one row per TES subscriber, fetched from the remote side through a
 * MetaFactory. open loads the subscriber array and sets the cursor to zero. Each read then turns
 * up to nToRead subscribers, from the cursor on, into row arrays added to the caller's collection.
 * close drops the array. A running message total is summed from each row's statistics until
 * resetTotals clears it.
 */
package com.syrerio.core.console.tes;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.tes.metates.MetaConsumer;
import com.syrerio.tes.metates.MetaFactory;
import com.syrerio.tes.metates.MetaSubscriber;
import com.syrerio.tes.metates.Statistics;

import java.util.Collection;

import javax.jms.Topic;

/**
 * Data provider listing the TES subscribers.
 */
 
class SubscriberProvider implements IDataProvider {
    private static final String COPYRIGHT = 
        "\n" + 
        "Licensed Materials - Property of IBM\n" + 
        "\n" + 
        "5698-TKS\n" + 
        "\n" + 
        "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n"+
        "\n"+
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)47 1.1 mac/src/com/syrerio/core/console/tes/SubscriberProvider.java, mm_mac, tks_1.1.0 00/12/11 16:41:28 $";
    /**
     * Index of the next subscriber that read will convert; it stays -1 until open succeeds.
     */
    private int cursor = -1;

    private Object[] subscribers;
    private MetaFactory metaFactory;
    /**
     * Summed over every row built by read, so reading the same subscribers again after another
     * open adds their counts again until resetTotals zeroes it.
     */
    private long totalReceived = 0;
    private static final String className = (SubscriberProvider.subscriberProviderClass != null ? SubscriberProvider.subscriberProviderClass :
      (SubscriberProvider.subscriberProviderClass = loadClass("com.syrerio.core.console.tes.SubscriberProvider"))).getName();

    /**
     * Copy constructor
     * @param sub provider whose MetaFactory is shared
     */
    public SubscriberProvider(SubscriberProvider sub) {
        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(18432L, className, "Copy Constructor");

        // Only the factory is shared; the copy starts with no subscribers, cursor -1 and a zero
        // total, so it must be opened before it yields rows.
        this.metaFactory = sub.metaFactory;

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(18432L, className, "Copy Constructor");
    }

    /**
     * Constructor
     */
    public SubscriberProvider(MetaFactory metaFactory) {

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(18432L, className, "Constructor");

        this.metaFactory = metaFactory;

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }

    /**
     * Loads a class by name, turning a ClassNotFoundException into a
     * NoClassDefFoundError.
     * @param className String : name of the class to be loaded
     * @return Class : the loaded class.
     */
    static Class loadClass(String className) {
        try {
           return Class.forName(className);
        } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Method for cleaning up after reading data
     * @param re com.syrerio.core.console.hf.IReadEngine
     */
    public void close(IReadEngine re) throws Throwable {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "close");
        }
        this.subscribers = null;
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "close");
        }
    }

    /**
     * Treats a null array as empty, so the read loop's bound check needs no separate null test.
     */
    private static int getLength(Object[] so) {
        int len = 0;
        if (so != null) len = so.length;
        return len;
    }

    public long getTotalReceived() {
        return totalReceived;
    }

    public void open(IReadEngine re) throws Throwable {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "open");
        }
        try {
            subscribers = this.metaFactory.getRemoteMetaSubscribers();
         } catch (Throwable e) {
            // A failed fetch leaves no stale array, so a later read returns an empty, finished
            // status; the cursor is not reset because the assignment after the try is never
            // reached.
            this.subscribers = null;
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.exception(16384L, className, "open", e);
            }
            throw e;
        } finally {
            if (((IGate) AbstractLoggers.trace).isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "open");
            }
        }
        cursor = 0;
    }

    public ReadStatus read(IReadEngine readEngine, Collection collection, int nToRead) throws Throwable {

        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "read");
        }

        // Covers a read before open, after close, or after a failed open.
        if (subscribers == null) {

            return new ReadStatus(0, true);
        }

        boolean notEof = false;
        int i = 0;

        // Order matters: notEof is assigned only when no interrupt was requested, so an interrupt
        // at entry leaves it false and the call reports the end. With 5 subscribers and nToRead 3,
        // the first call adds rows 0 to 2 and stops with notEof true, giving ReadStatus(3, false);
        // the next call adds rows 3 and 4, finds 5 < 5 false and gives ReadStatus(2, true).
        while ( !readEngine.interruptRequested() && ((notEof = cursor < getLength(subscribers)) == true) && i < nToRead) {
            Object obj = subscribers[cursor];
            MetaSubscriber metasub =  (MetaSubscriber)subscribers[cursor];
            try {
                Topic topic = metasub.getTopic();
                String sTopic = null;
                sTopic = topic.getTopicName();

                boolean isDurable = metasub.isDurable();

                String filter = metasub.getFilter();
                // Tabs in the filter text are shown as slashes.
                if (filter !=null) filter =filter.replace('\t', '/');

                MetaConsumer consumer = (MetaConsumer)metasub;
                Statistics stats = (Statistics)consumer.getRemoteStatistics();
                int interval = stats.getInterval();

                boolean isStatOn = stats.isCollectAllStatistics();

                long numMsgs = stats.getNumberOfMessages();
                long avgSize = stats.getAverageMessageSize();
                long lrgSize = stats.getLargestMessageSize();

                totalReceived = totalReceived + numMsgs;

                // Row layout is the subscriber itself, then topic name, message count, durable
                // flag, filter, interval, statistics flag, average size and largest size; the long
                // statistics are narrowed to int.
                Object[] data = { obj, sTopic, new Integer((int)numMsgs), new Boolean(isDurable), filter, new Integer(interval), new Boolean(isStatOn), new Integer((int)avgSize), new Integer((int)lrgSize) };
                collection.add(data);
            } catch (Throwable tt) {
                if (((IGate) AbstractLoggers.trace).isLogging()) {
                    AbstractLoggers.trace.exception(16384L, className, "read", tt);
                }
                            // A subscriber whose details fail still gets a row, holding only the
                            // subscriber with every other cell null, so each processed subscriber
                            // yields exactly one row.
                            Object[] data = { obj, null, null, null, null, null, null, null, null };
                collection.add(data);
            }
            cursor++;
            i++;
         }
         if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "read");
         }
        return new ReadStatus(i, !notEof);
    }

    public void resetTotals() {
        // Only the running total is cleared; the cursor and loaded subscribers are left as they
        // are.
        totalReceived = 0;
    }
    // cached Class object
    static Class subscriberProviderClass;
}
