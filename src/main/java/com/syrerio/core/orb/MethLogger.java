/*
 * Keeps a bounded pool of call headers in two lists: active for running calls and idle for
 * completed ones. getHeader hands out a header, MethHeader.methDone calls headerComplete to move
 * it to idle, and printRequests dumps both lists. All list state is static and guarded by
 * dataLock. The constructor applies the configured limits and registers a listener that changes
 * them at run time.
 */
package com.syrerio.core.orb;

import com.syrerio.util.configuration.Preferences;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Keeps a bounded log of active and completed method call headers.
 */
public class MethLogger
{
  private final static String COPYRIGHT =
    "\nLicensed Materials - Property of Sample Vendor\n\n5698-TKS\n\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";
  
  static public final String LogDepthKey      = "odstat.logDepth";
  static LinkedList active = new LinkedList();
  static LinkedList idle = new LinkedList();
  /**
   * Limit on the headers held in both lists together; loadingLists stays true while the pool is
   * still growing to it.
   */
  static int logMax = 200;
  static boolean loadingLists = true;
  static long running_num = 0;
  private static final Object dataLock = new Object();


  MethLogger(Preferences cfg)
  {
    logMaxChanged(cfg.getInt(LogDepthKey, logMax));
    MethHeader.initFields(cfg);

    Preferences.root().node("/com/syrerio/core/orb").addPropertyChangeListener(
      new ODStatChangeListener());
  }


  public static MethHeader  getHeader()  { return getHeader(null);   }

  public static MethHeader getHeader(MethHeader parent) {
    MethHeader h   = null;

    synchronized(dataLock) {
      // With logMax calls already active, the new header joins no list; its null prev makes
      // headerComplete ignore it.
      if (active.size == logMax)
        h = new MethHeader();
      else
      {
        if (loadingLists == true)
        {
          h = new MethHeader();

          // With logMax 200, the 200th allocation is the last; after it the total stays at logMax.
          if ((active.size + idle.size) == (logMax-1))
            loadingLists = false;
        }
        else {
          // Reuses the oldest completed header; with loading stopped and active below logMax, idle
          // holds at least one entry.
          h = (MethHeader) idle.removeFirst();
          h.init();
        }

        active.addLast(h);
      }
    }

    // id and parent are set outside the lock; parent_id stays as init left it.
    h.id=running_num++;
    h.parent=parent;
    return h;
  }


  /* move header entry from active buffer to idle buffer */
  static void headerComplete(MethHeader h)
  {
    synchronized (dataLock)
    {
      // A null prev marks a header that was never listed or was dropped by logMaxChanged.
      if (h.prev != null)
      {
        active.remove(h);
        idle.addLast(h);
      }
    }
  }

  static void logMaxChanged(int newLogMax) {
    int i;
    int totSize = 0;
    MethHeader h;

    synchronized (dataLock)
    {
      // Shrinking below the total drops the oldest entries. If active alone reaches the new limit,
      // idle is discarded and the excess active headers are unlinked; otherwise idle is trimmed.
      // For example, 50 active, 150 idle and a new limit of 100 remove 100 idle headers. Growing
      // past the total resumes allocation.
      if (logMax != newLogMax) {
        logMax = newLogMax;

        totSize = active.size + idle.size;
        if (totSize >= logMax) {
          loadingLists = false;

          if ((active.size - logMax) >= 0) {
            idle = new LinkedList();
            int excess = active.size - logMax;
            for (i=0; i<excess; i++)
            {
              h = active.removeFirst();
              // Cleared links let a later headerComplete skip this still-running call.
              h.next = null;
              h.prev = null;
            }
          }
          else {
            for (i=0; i<(totSize - logMax); i++)
            {
              h = idle.removeFirst();
              h.next = null;
              h.prev = null;
            }
          }
        }
        else if (totSize < logMax)
          loadingLists = true;
      }
    }
  }

  static void printRequests(java.io.Writer out, java.io.Writer  err)
  {
    MethHeader step;
    java.io.PrintWriter pw = new java.io.PrintWriter(out, false);

    // The lists are walked under the lock so no header moves mid-dump; on failure the error goes
    // to err and printing stops.
    synchronized(dataLock)
    {
      try{
        pw.println("Active Entries...");
        step = active.start.next;
        while (step != active.end)
        {
          pw.println(step);
          step = step.next;
        }

        pw.println("Completed Entries...");
        step = idle.start.next;
        while (step != idle.end)
        {
          pw.println(step);
          step = step.next;
        }
      }
      catch(Exception e) {
        try{
          err.write(e.toString());
          err.write("\n");
        }
        catch(Exception ex) { }
      }
      MethHeader.argParmsChanged = false;
    }
    pw.flush();
  }

  /**
   * Inner class, so it exists only through a MethLogger instance. A parse failure or non-String
   * value is swallowed and the old setting stays. Only settings that change argument text set
   * argParmsChanged.
   */
  class ODStatChangeListener implements PropertyChangeListener {
    //-----------------------------------------------------
    public synchronized void propertyChange(PropertyChangeEvent evt) {
      try {
        String key = evt.getPropertyName();
        String value = (String) evt.getNewValue();

        if (key.equals(MethLogger.LogDepthKey))
          logMaxChanged(Integer.parseInt(value));
        else if (key.equals(MethHeader.LogFullClassKey))
          MethHeader.logFullClass = Boolean.valueOf(value).booleanValue();
        else if (key.equals(MethHeader.MethodWidthKey))
          MethHeader.methodWidth = Integer.parseInt(value);
        else if (key.equals(MethHeader.ArgsWidthKey)) {
          MethHeader.argsWidth = Integer.parseInt(value);
          MethHeader.argParmsChanged = true;
        }
        else if (key.equals(MethHeader.PrincipalWidthKey))
          MethHeader.principalWidth = Integer.parseInt(value);
        else if (key.equals(MethHeader.MaxArgsKey)) {
          MethHeader.LOG_MAX_ARGS = Integer.parseInt(value);
          MethHeader.argParmsChanged = true;
        }
        else if (key.equals(MethHeader.MaxArgSizeKey)) {
          MethHeader.LOG_MAX_ARG_SIZE = Integer.parseInt(value);
          MethHeader.argParmsChanged = true;
        }
      }
      catch (Throwable e) {
      }
    }
  }
}
