package com.syrerio.core.console.tes;

import com.objectspace.voyager.Proxy;
import com.syrerio.core.component.LsmNotRunningException;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.console.orb.IOrbCollection;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.tes.metates.IMetaTes;
import com.syrerio.tes.metates.MetaConsumer;
import com.syrerio.tes.metates.MetaFactory;
import com.syrerio.tes.metates.MetaProducer;
import com.syrerio.tes.metates.MetaPublisher;
import com.syrerio.tes.metates.MetaSubscriber;
import com.syrerio.tes.metates.Statistics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p><b>Internal Use Only</b></p>
 * <p>Implements the IDataProvider interface, which allows this
 * class to supply elements or data to the view. This class is
 * specific only to Orb.</p>
 * 
 */
class OrbSetProvider implements IDataProvider {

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

    private static final String sClassRevision = "$Revision: @(#)62 1.1 mac/src/com/syrerio/core/console/tes/OrbSetProvider.java, mm_mac, tks_1.1.0 00/12/11 16:44:31 $";

    /**
     * Built fresh on each open() and stays null until the first open(). It keeps the order in
     * which findOrbs() visits the orbs, and read() walks it with cursor.
     */
    private ArrayList aOrbs = null;
    /**
     * Maps an orb name to its TESOrb for getOrbFromKey(). If two orbs share a name, the later one
     * replaces the earlier here, while both remain in aOrbs.
     */
    private HashMap hOrbs = null;
    private IOrbCollection orbset;
    private boolean isOpen = false;
    /**
     * -1 until open() sets it to 0. It then indexes the next entry of aOrbs that read() will
     * return.
     */
    private int cursor = -1;

    /**
     * Resolved at class load. If the class cannot be found, loadClass raises NoClassDefFoundError
     * and class initialisation fails.
     */
    private static final String className = loadClass(
       "com.syrerio.core.console.tes.OrbSetProvider").getName();

/**
 * Creates a provider that lists the Orbs contained in the given orb set.
 *
 * @param   orbset
 *          IOrbCollection - The orb set whose Orbs are to be listed.
 *
 */
public OrbSetProvider(IOrbCollection orbset) {
    super();

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(18432L,
        className, "Constructor");
    }

    this.orbset = orbset;

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(18432L,
        className, "Constructor");
    }
}
/**
 * Copy constructor
 */
public OrbSetProvider(OrbSetProvider provider) {
    super();

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(18432L,
        className, "Copy Constructor");
    }

    // Only the orb set is shared. The copy has its own lists, cursor and open flag, and must be
    // opened before it returns rows.
    this.orbset = provider.orbset;

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(18432L,
        className, "Copy Constructor");
    }
}

/**
 * Calculates the sum totals for all statistics for a particular Orb.
 * 
 * @param metaTes The MetaTes used to get the MetaFactories of the Orb.
 * @param orb The instance of TESOrb the statistics are calculated for.
 * @return instance of TESStats containing the calculated numbers.
 * @see TESOrb
 * @see TESStats
 */
private TESStats calculateStats(IMetaTes metaTes,
TESOrb orb) {

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(8192L,
        className, "calculateStats");
    }

    int total_factories = 0;
    int total_publishers = 0;
    int total_subscribers = 0;
    long total_msgs_sent = 0l;
    long total_msgs_received = 0l;

    // initialize references that are replaced later to get the current
    // number of MetaFactories, MetaPublishers, and MetaSubscribers.
    MetaFactory metaFactory = null;
    Object[] publishers = null;
    Object[] subscribers = null;
    Proxy[] metaFactories = null;

    try {
        // Any failure here marks the orb's TES as not running and returns all-zero totals rather
        // than propagating.
        metaFactories = metaTes.getRemoteMetaFactories( );
    } catch (Exception e) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exception(8192L,
            className, "calculateStats", e);
        }

        orb.setTESRunning(false);

        return new TESStats(total_factories, total_publishers,
        total_subscribers, total_msgs_sent, total_msgs_received);
    }

    int k = 0;
    // Every factory is counted, including ones whose publisher or subscriber lookup later fails.
    total_factories = metaFactories.length;

    // for every factory get the publishers and subscribers and the total number
    // of messages sent and recieved of all statistics.
    for ( k = 0; k < total_factories; k++ ) {
        metaFactory = (MetaFactory) metaFactories[k];

        // A failure inside one factory marks the TES as not running but does not stop the loop.
        // Counts already added for that factory are kept. For example, if its publishers were
        // counted before its subscribers failed, total_publishers includes them.
        try {
            // add this MetaFactory's publishers to the rest of the publishers
            publishers = metaFactory.getRemoteMetaPublishers( );
            total_publishers += publishers.length;

            int p = 0;
            // for every publisher of this metaFactory add the number of statistics
            // recorded to the total number of messages sent.
            for ( p = 0; p < publishers.length; p++ ) {
                MetaPublisher metapub = (MetaPublisher) publishers[p];
                MetaProducer metaproduce = (MetaProducer)metapub;
                Statistics meta_stats = (Statistics) metaproduce.getRemoteStatistics( );

                long numMsgs = meta_stats.getNumberOfMessages();

                total_msgs_sent += numMsgs;
            }

            // add this MetaFactory's subscribers to the rest of the subscribers
            subscribers = metaFactory.getRemoteMetaSubscribers( );
            total_subscribers += subscribers.length;

            int s = 0;
            // for every subscriber of this metaFactory add the number of messages
            // recorded to the total number of messages received.
            for ( s = 0; s < subscribers.length; s++ ) {
                MetaSubscriber metasub = (MetaSubscriber) subscribers[s];
                MetaConsumer metaconsume = (MetaConsumer)metasub;
                Statistics meta_stats = (Statistics) metaconsume.getRemoteStatistics( );
                long numMsgs = meta_stats.getNumberOfMessages();
                total_msgs_received += numMsgs;
            }

        } catch (Exception e) {
            if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.exception(8192L,
                className, "calculateStats", e);
            }
        
            orb.setTESRunning(false);
        }
    }

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(8192L,
        className, "calculateStats");
    }

    return new TESStats(total_factories, total_publishers,
    total_subscribers, total_msgs_sent, total_msgs_received);
}

/**
 * Converts the checked ClassNotFoundException into an Error so the method can be used in static
 * initialisers.
 */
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

    // Only the flag is cleared. The collected orbs stay in place, so getOrbAtIndex and
    // getOrbFromKey keep working after close.
    isOpen = false;

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L,
        className, "close");
    }
}

/**
 * Recursively traverse the orbsets adding individual orbs to the aOrbs list.
 */
private void findOrbs(IReadEngine engine, IOrbCollection orbset)
{
        // an Iterator over all the children of this OrbSet
        Iterator orbsetIter = orbset.getMembership();
        // An interrupt ends the walk early and leaves aOrbs partial. open() still marks the
        // provider open over whatever was found.
        while (orbsetIter.hasNext() && !engine.interruptRequested())
        {
                Object nextItem = orbsetIter.next();

                // Members that are neither Orb nor IOrbCollection are ignored.
                if (nextItem instanceof Orb)
                {
                        Orb orb = (Orb)nextItem;

                        TESOrb tesOrb = new TESOrb(orb);

                        aOrbs.add(tesOrb);
                        hOrbs.put(orb.getName(), tesOrb);
                }
                else if (nextItem instanceof IOrbCollection)
                {
                        IOrbCollection subset = (IOrbCollection)nextItem;
                        // Nested sets are flattened depth-first, so their orbs appear at the point
                        // where the subset occurs.
                        findOrbs(engine, subset);
                }
        }
}

/**
 * Gets an Orb from an iterator index.
 */

public Orb getOrbAtIndex(int index)
{
        // index refers to aOrbs, in traversal order. It throws if out of range, or if open() has
        // never run.
        TESOrb tesOrb = (TESOrb)aOrbs.get(index);
        return tesOrb.getOrb();
}
public TESOrb getOrbFromKey(String key)
{
    TESOrb orb = (TESOrb)hOrbs.get(key);
    return orb;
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
throws Throwable {

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(16384L,
        className, "open");
    }
    // Reopening discards rows gathered by an earlier open.
    aOrbs = new ArrayList();
    hOrbs = new HashMap();
    findOrbs(engine, orbset);

    // set the cursor to the beginning of the data
    cursor = 0;

    isOpen = true;

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L,
        className, "open");
    }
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
throws Throwable {

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(16384L,
        className, "read");
    }

    // if this provider isn't opened, return the EOF flag
    if (!isOpen) {
        // Reports zero rows and end of data, so callers stop reading.
        return( new ReadStatus(0, true) );
    }

    boolean notEof = false; // (T=> has more, F=> no more)
    int i = 0;
    // read through the list of orbs and get each orb's name and its
    // TES statistics. Add to the collection.
    for (; (!engine.interruptRequested()) && (notEof = (cursor < aOrbs.size())) && i < readTo; i++ ) {

        TESOrb orb = (TESOrb)aOrbs.get(cursor);
        String fullorbname = orb.getName();

        // Get the MetaTes and pass it with the Orb to the method that will find
        // the total number of metaFactories, metaPublishers, and metaSubscribers
        // and the total number of sent and received messages for this Orb.
        IMetaTes metaTes = null;

        // Orbs that are not running are not queried; they get a row with blank statistics.
        if (orb.isRunning()) {
            try {
                metaTes = (IMetaTes)orb.getOrb().getAccessManager().getService("MetaTes", null);
                orb.setTESRunning(true);
            } catch (InvalidServiceRequestException ex) {
                metaTes = null;
                orb.setTESRunning(false);
                if (AbstractLoggers.trace.isLogging()) {
                    AbstractLoggers.trace.exception(
                        16384L,
                        className, "read", ex);
                }
            } catch (NoServiceAvailableException ex) {
                metaTes = null;
                orb.setTESRunning(false);
                if (AbstractLoggers.trace.isLogging()) {
                    AbstractLoggers.trace.exception(
                        16384L,
                        className, "read", ex);
                }
            } catch (LsmNotRunningException ex) {
                metaTes = null;
                orb.setTESRunning(false);
                if (AbstractLoggers.trace.isLogging()) {
                    AbstractLoggers.trace.exception(
                        16384L,
                        className, "read", ex);
                }
            }
        }

        // A null metaTes covers both a stopped orb and a failed lookup.
        if (metaTes != null) {

        TESStats stats = calculateStats(metaTes, orb);
        
        int total_factories = stats.getTotalFactories();
        int total_publishers = stats.getTotalPublishers();
        int total_subscribers = stats.getTotalSubscribers();
        long total_msgs_sent = stats.getMsgsSent();
        long total_msgs_received = stats.getMsgsReceived();

        // Row layout is fixed. Index 0 is the TESOrb, used by the table model for getOrb; index 1
        // is the name; then factories, publishers, subscribers, sent and received. Message totals
        // are narrowed to int, so values above Integer.MAX_VALUE wrap.
        Object[] data = { orb, fullorbname,
            new Integer( total_factories ),
            new Integer( total_publishers ),
            new Integer( total_subscribers ),
            new Integer( (int) total_msgs_sent ),
            new Integer( (int) total_msgs_received) };
        col.add(data);

        } else {
            // If the TES isn't running then just leave all of the statistic
            // fields blank
            Object[] no_tes_data = { orb, fullorbname,
                null,
                null,
                null,
                null,
                null };
            col.add(no_tes_data);
        }

        // Advanced for both row kinds, so every orb yields exactly one row.
        cursor++;
    }

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L,
        className, "read");
    }

    // i counts rows added in this call; end of data is reported when no orb remains.
    return( new ReadStatus(i, !notEof) );
}
}
