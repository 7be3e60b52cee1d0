package com.syrerio.tes.metates.impl;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.core.security.IMBASecured;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.tes.metates.Snapshot;
import com.syrerio.tes.metates.SnapshotListener;
import com.syrerio.tes.metates.Statistics;
import com.syrerio.tes.threadhelper.TimerClient;
import com.syrerio.tes.threadhelper.TimerServer;

import java.io.Serializable;
import java.util.Vector;

/**
  <p>This class provides the necessary statistics for the system as a whole.</p>
  <p>It keeps a queue of <see>OneSecond</see> objects covering the last interval seconds (60 by default) and, every second, sends the most recently completed second as a snapshot to the registered listeners.</p>
  */

public class StatisticsImpl implements Statistics, IMBASecured {

  // Used to provide a default source for the COPYRIGHT information.
  private static final String COPYRIGHT =  
      "\nLicensed Materials - Property of IBM\n" +
      "\n" +
      "5698-TKS\n" +
      "\n" +
      "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
      "\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with IBM Corp.\n"; 
  // Identifies the source file and the current revision.
  private static final String sClassRevision =
      "$Revision: @(#)18 1.1 tes/src/com/syrerio/tes/metates/impl/StatisticsImpl.java, mm_tes, tks_1.1.0 00/12/11 21:46:03 $";

  private static final String METATES_PATHNAME = "applications/TES/01/MetaTES";
  private static ISecurityIdentity secID = new SecurityIdentity(1, METATES_PATHNAME);
  // Contains the list of OneSecond objects, required to hold interval seconds worth of data. 
  // The 0'th element in the Vector (the vector element #0) is also the current statistics, holds the
  //  object that is being gathered right now and has the smallest amount of information. 
  Vector seconds = new Vector(), snapshotListeners = new Vector();
  // Has the statics that are currently being gathered.
  OneSecond currentSecond;
  // Determines the number of seconds worth of information retained in this object.
  int interval = 60;
  // if set to true then the average size and largest message is collected
  boolean keepAllStats = false, closed = false;
  // used to notify instance's of this class when one second has elapsed
  TimerServer timerServer;
  ILogger logger;
  InnerTimerClient innerTimerClient;

  public StatisticsImpl(ILogger newLogger) {

    // The logger must also implement IGate; the cast fails otherwise.
    if (((IGate)newLogger).isLogging()) newLogger.entry(0, this, "StatisticsImpl");

    logger = newLogger; 
    // The first second always starts with size stats off, since keepAllStats cannot be set before
    // construction finishes.
    currentSecond = new OneSecond(false);
    seconds.addElement(currentSecond);
    // register this object with the time service so that every second the onSecond
    //  method will be called
    timerServer = TimerServer.getTimerServer();
    innerTimerClient = new InnerTimerClient(this);
    timerServer.addClient(innerTimerClient);
    
    if (((IGate)logger).isLogging()) logger.exit(0, this, "StatisticsImpl");
  }
  /**
    Adds a SnapshotListener to this MetaTES module.  Snapshots will be sent to the module defining the listener every second.
    @param listener The SnapshotListener that should be notified when statistics are updated.
    @see SnapshotListener
    */

  public synchronized void addSnapshotListener(SnapshotListener listener) {
    snapshotListeners.addElement(listener);
  }
  /**
    <p>Closes the object, unregistering it from the timer so that no new snapshots are generated.</p>
    */

  public void close() {
    if (((IGate)logger).isLogging()) logger.entry(0, this, "close");

    // Only removes the timer client; the collected seconds remain queryable and keepStats still
    // counts into the last second.
    closed = true;
    timerServer.removeClient(innerTimerClient);

    if (((IGate)logger).isLogging()) logger.exit(0, this, "close");
  }
  /**
    <p>Calculates and returns the average message size over the interval.</p>
    <p>Note: This method will always return 0 if <p>
    <ul>
    <li>All statistics gathering was not enabled (see <see>isCollectAllStatistics</see> and <see>setCollectAllStatistics</see>).</li>
    <li>No messages have been processed during the interval.</li>
    </ul>
    </p>
    @return <p>The average message size over the interval.</p>
    <li><see>getNumberOfMessages</see></li>
    */

  public synchronized long getAverageMessageSize() {
    long messagesSent = 0, bytesSent = 0, result = 0;

    if (((IGate)logger).isLogging()) logger.entry(0, this, "getAverageMessageSize");

    // When size stats are off the loop is skipped and 0 is returned, even if older seconds still
    // hold byte counts.
    if (keepAllStats) {
      for (int i = 0; i < seconds.size(); i++) {
        OneSecond sample = (OneSecond)seconds.elementAt(i);
        messagesSent += sample.getNumberOfMessages();
        bytesSent += sample.getBytesProcessed();
      }
      // Guards division by zero when no messages arrived in the whole window; also any window
      // where bytes are only partly tracked mixes counted and uncounted messages, e.g. 10 messages
      // with 4000 bytes tracked on 5 of them gives 400.
      if (messagesSent != 0) {
        // Integer division truncates: 1001 bytes over 2 messages gives 500.
        result = bytesSent / messagesSent;
      }
    }
    
    if (((IGate)logger).isLogging()) logger.exit(0, this, "getAverageMessageSize", new Long(result));
    return result;
  }
  /**
    @return The interval of seconds that statistics are collected over.
    */

  public int getInterval() {
    return interval;
  }
  /**
    <p>Calculates and returns the size of the largest message sent during this interval.</p>
    <p>Note: This method will always return 0 if <p>
    <ul>
    <li>All statistics gathering was not enabled (see <see>isCollectAllStatistics</see> and <see>setCollectAllStatistics</see>).</li>
    <li>No messages have been processed during the interval.</li>
    </ul>
    </p>
    @return <p>The largest message size during the interval.</p>
    @see <p>getAverageMessageSize</p>
    */

  public synchronized long getLargestMessageSize() {
    long result = 0, secondsLargest;
  
    if (((IGate)logger).isLogging()) logger.entry(0, this, "getLargestMessageSize");

    if (keepAllStats) {
      for (int i = 0; i < seconds.size(); i++) {
        secondsLargest = ((OneSecond)seconds.elementAt(i)).getLargestMessageSize();
        if (secondsLargest > result) {
          result = secondsLargest;
        }
      }
    }
  
    if (((IGate)logger).isLogging()) logger.exit(0, this, "getLargestMessageSize", new Long(result));
    return result;
  }
  /**
    @return The number of messages sent over the interval of time.
    @see <p>getAverageMessageSize</p>
    @see <p>getLargestMessageSize</p>
    */

  public synchronized long getNumberOfMessages() {
    long result = 0;
    
    if (((IGate)logger).isLogging()) logger.entry(0, this, "getNumberOfMessages");

    for (int i = 0; i < seconds.size(); i++) {
        result += ((OneSecond)seconds.elementAt(i)).getNumberOfMessages();
    }
    
    if (((IGate)logger).isLogging()) logger.exit(0, this, "getNumberOfMessages", new Long(result));
    return result;
  }

  public ISecurityIdentity getSecurityIdentity() {
    return secID;
  }

  /**
    For the sessions represented by this object, method determines if each session accumulates and returns statistics in which the average message size (getAverageMessageSize) and the largest message size (getLargestMessageSize) characteristics are tracked.
    @return <p>if sessions represented by the associated Statistics instance are accumulating the average and largest message size statistic</p>
    @see <p>setCollectAllStatistics</p>
    */

  public boolean isCollectAllStatistics() {
    return keepAllStats;
  }
  /**
    Adds the given message to the current second's statistics.  The message count is always updated; the byte count and largest message size are only tracked when isCollectAllStatistics() was true at the start of the current second.
    @param message The message being delivered.
    @see <p>setInterval</p>
    @see <p>isCollectAllStatistics</p>
    */

  public void keepStats(Serializable message) {
    // Not synchronized here: it reads currentSecond, which onSecond replaces, so a message at the
    // tick boundary may land in either second.
    currentSecond.keepStats(message);
  }
  /**
    This method is called once every second.
    */

  public synchronized void onSecond() {

    try {
      Snapshot snapshot;
      // The new second takes the collection setting in force now, so setCollectAllStatistics only
      // has effect from the next tick.
      currentSecond = new OneSecond(keepAllStats);
      // Newest second goes at index 0; keepStats writes to it through currentSecond, and the
      // oldest sits at the end.
      seconds.insertElementAt(currentSecond, 0);
      // Trims one element per tick; setInterval handles larger shrinks, so this only needs to drop
      // the single overflow element.
      if (seconds.size() > interval) {
        seconds.removeElementAt(seconds.size() - 1);
      }
      // issue a snapshot....
      if (seconds.size() > 1) {
        snapshot = (Snapshot)seconds.elementAt(1);
        // Listeners run inside the lock on this object, so a slow listener delays keepStats
        // callers only through the timer, not the count, but blocks all queries.
        for (int i = 0; i < snapshotListeners.size(); i++) {
          ((SnapshotListener)snapshotListeners.elementAt(i)).onSnapshot(snapshot);
        }
      }
    } catch (RuntimeException e) {
      if (((IGate)logger).isLogging()) logger.exception(0, this, "onSecond", e);
      // Logged and rethrown so the timer thread sees the failure; later listeners in the list are
      // not notified that tick.
      throw e;
    }
  }
  /**
    Removes a SnapshotListener from this MetaTES module.
    @param listener The SnapshotListener that should no longer be notified when statistics are updated.
    @see SnapshotListener
    */

  public synchronized void removeSnapshotListener(SnapshotListener listener) {
    snapshotListeners.removeElement(listener);
  }
  /**
    <p>Sets the method of this object to accumulate and returns statistics based on the given setting.</p>
    @param setting The value which determines if this object should accumulate and return statistics in which the average message size (getAverageMessageSize) and the largest message size (getLargestMessageSize) characteristics are tracked.
    @see <p>isCollectAllStatistics</p>
    */

  public void setCollectAllStatistics(boolean setting) {

    if (((IGate)logger).isLogging()) logger.entry(0, this, "setCollectAllStatistics", new Boolean(setting));

    keepAllStats = setting;
    
    if (((IGate)logger).isLogging()) logger.exit(0, this, "setCollectAllStatistics");
  }
  /**
    <p>Set the amount of time in seconds that statistics are collected for.</p>
    <p>Changing the amount of time that the statistics are collected for may result in some data loss: data collected for an initial interval such as 60 seconds, but not collected for an interval of 30 seconds will not be retrievable again. If the interval amount is increased then the full amount of data for the new interval may also not be available if the previous interval was smaller than the new one.  For example if the previous interval is 30 seconds and the new one is 60 seconds, the last minute of statistics will only contain 30 seconds worth of data.</p>
    @param newInterval The amount of time (in seconds) that statistics are collected for.
    @see <p>getInterval</p>
    */

  public synchronized void setInterval(int newInterval) {

    if (((IGate)logger).isLogging()) logger.entry(0, this, "setInterval", new Integer(newInterval));

    interval = newInterval;
    // Removes from the end, the oldest seconds, until size equals the new interval; growing the
    // interval removes nothing and the window fills over later ticks.
    for (int i = seconds.size(); i > interval; i--) {
      seconds.removeElementAt(i - 1);
    }

    if (((IGate)logger).isLogging()) logger.exit(0, this, "setInterval");
  }
  /**
    Returns the name of the statistic and its current value as a string.
    @return The name of the statistic and its current value.
    */

  public String toString() {
    String result;

    result = "Interval = " + interval + ", ";
    result += "Keeping all stats = " + keepAllStats + ", ";
    // Each getter takes the lock separately, so the values may come from different ticks.
    result += "Messages processed = " + getNumberOfMessages() + ", ";
    result += "Average message size = " + getAverageMessageSize() + ", ";
    result += "Largest message = " + getLargestMessageSize();
    return result;
  }

  class InnerTimerClient implements TimerClient {
    StatisticsImpl stats;

    InnerTimerClient(StatisticsImpl newStats) {
      stats = newStats;
    }

    public void onSecond() {
      // Delegates to the outer object so the timer holds a client it can later remove by identity
      // in close.
      stats.onSecond();
    }
  }

}
