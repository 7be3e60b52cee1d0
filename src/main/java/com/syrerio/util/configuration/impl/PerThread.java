package com.syrerio.util.configuration.impl;

import com.syrerio.util.configuration.Preferences;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Per-thread batching of flushes: nodes changed by a batch of work are queued
 * with <code>addToFlushList</code> and flushed together by <code>cleanup</code>.
 * All time strings handed out within one batch are the same.
 */
public class PerThread {

    /**
     * Each thread's pending nodes; LinkedHashSet flushes them in the order first queued and drops
     * repeats.
     */
    static ThreadLocal flushList = new ThreadLocal();
    static ThreadLocal timeString = new ThreadLocal();

    public static void addToFlushList(Preferences p) {
        if (p == null)
            return;
        Set s = (Set) flushList.get();
        if (s == null) {
            s = new LinkedHashSet();
            flushList.set(s);
        }
        s.add(p);
    }

/** flush every queued node and end the batch; the first failure is thrown after all were tried */
    public static void cleanup() throws IOException {
        // Both thread-locals are cleared before flushing, so a flush that queues or asks for a
        // time string starts a new batch.
        Set s = (Set) flushList.get();
        flushList.set(null);
        timeString.set(null);
        if (s == null)
            return;
        IOException first = null;
        for (Iterator i = s.iterator(); i.hasNext();) {
            try {
                ((Preferences) i.next()).flush();
            } catch (IOException e) {
                // Every node is still tried; only the first failure is thrown and later ones are
                // dropped.
                if (first == null)
                    first = e;
            }
        }
        if (first != null)
            throw first;
    }

/** @return the time stamp of this thread's batch */
    public static String getTimeString() {
        String s = (String) timeString.get();
        if (s == null) {
            // A new formatter per batch, since SimpleDateFormat is not safe to share between
            // threads.
            s = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS z").format(new Date());
            timeString.set(s);
        }
        return s;
    }
}
