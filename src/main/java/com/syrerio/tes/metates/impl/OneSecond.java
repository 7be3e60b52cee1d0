package com.syrerio.tes.metates.impl;

import com.syrerio.tes.metates.Snapshot;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
  <p>Each instance of this class represents one second's worth of statistics.  At the very least, each second collects several pieces of information: the number of messages processed, the # of bytes processed, and the largest message. </p>
  */

class OneSecond implements Snapshot {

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
      "$Revision: @(#)17 1.1 tes/src/com/syrerio/tes/metates/impl/OneSecond.java, mm_tes, tks_1.1.0 00/12/11 21:45:51 $";

  // the number of messages processed for this time period
  int messagesProcessed = 0;
  // the # of bytes processed and the largest message for this time period
  long bytesProcessed = 0, largestMessage = 0;
  /**
   * Fixed at construction, so a change of the collection setting in StatisticsImpl only affects
   * seconds created after it.
   */
  boolean keepSizeStats;
 
  /**
    <p>Constructor</p>
    @param keepAllStats If true then collect the average and largest message size.
    */

  OneSecond(boolean keepAllStats) {
    keepSizeStats = keepAllStats;
  }
  /**
    <p>The total number of bytes sent to handlers sessions represented by the
    associated OneSecond object.</p> 
    <p>Note: This method will always return 0 if <p>
    <ul>
    <li>The associated OneSecond was not created with all statistics gathering enabled</li>
    </ul>
    </p>
    @return <p>The total number of bytes sent.</p>
    <li><see>getNumberOfMessages</see></li>
    */

  public long getBytesProcessed() {
    return bytesProcessed;
  }

  /**
    <p>The size of the largest message sent to handlers.</p> 
    <p>Note: This method will always return 0 if <p>
    <ul>
    <li>The associated OneSecond was not created with all statistics gathering enabled</li>
    </ul>
    </p>
    @return <p>The largest message sent to handlers.</p>
    <li><see>getNumberOfMessages</see></li>
    */

  public long getLargestMessageSize() {
    return largestMessage;
  }

  /**
    <p>The number of messages sent to handler session represented by the 
    associated OneSecond object.</p> 
    @return <p>The number of messages sent to handlers represented by the associated OneSecond object.</p>
    <li><see>getBytesProcessed</see></li>
    */

  public int getNumberOfMessages() {
    return messagesProcessed;
  }

  public boolean isCollectAllStatistics() {
    return keepSizeStats;
  }

  /**
   * Synchronized because messages may arrive on several threads while the same second is being
   * filled.
   */
  synchronized void keepStats(Serializable object) {
    long size;

    messagesProcessed++;
    // The message count is updated even when size stats are off; only the serialization cost below
    // is skipped, which is the expensive part.
    if (!keepSizeStats) return;
    size = objectSize(object);
    if (size > largestMessage) {
      largestMessage = size;
    }
    // Bytes accumulate as a long, so a second with many large messages cannot overflow the way an
    // int count could.
    bytesProcessed += size;
  }

  /**
    <p>Return an estimate of the number of bytes used by the given object.</p>
    @param object The given object for which an size estimate is to be returned.
    @return <p>The number of bytes in the given object.</p>
    */

  static long objectSize(Serializable object) {
    ByteArrayOutputStream baos;
    ObjectOutputStream oos;

    // A null message counts as a message of size 0; it still raises messagesProcessed in
    // keepStats.
    if (object == null) return 0;
    try {
      baos = new ByteArrayOutputStream();
      oos = new ObjectOutputStream(baos);
      oos.writeObject(object);
      oos.close();
      // The size includes the serialization stream header and class descriptors, so it is an
      // estimate, not the payload length.
      return baos.toByteArray().length;
    } catch (Exception e) {
      // Any failure, such as a non-serializable field, yields 0, so that message adds nothing to
      // the byte total or largest size.
      return 0;
    }
  }

}
