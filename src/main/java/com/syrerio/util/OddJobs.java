package com.syrerio.util;

import com.ibm.logging.ILogger;
import com.syrerio.util.j2sdk13.TimerTask;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs small delayed jobs on one shared daemon thread. Jobs run one at a time, so a job
 * should be short; a job that fails is traced and does not stop the others.
 */
public class OddJobs {

    private static ILogger trace = LogManagerFactory.getTraceLogger("util.oddJobs");

    /**
     * Created on the first schedule call; no job thread exists before that.
     */
    private static ScheduledThreadPoolExecutor executor;

    private OddJobs() {
    }

    /**
     * Runs task once, delay milliseconds from now.
     */
    public static void schedule(final TimerTask task, long delay) {
        // The wrapper traces a failing task; otherwise the executor would only store the exception
        // in a future nobody reads.
        getExecutor().schedule(new Runnable() {
            public void run() {
                try {
                    task.run();
                }
                catch (Throwable t) {
                    if (trace.isLogging())
                        trace.exception(512L, "com.syrerio.util.OddJobs", "schedule", t);
                }
            }
        }, Math.max(0L, delay), TimeUnit.MILLISECONDS);
    }

    /**
     * Synchronized so that concurrent first calls create only one executor and one thread.
     */
    private static synchronized ScheduledThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "OddJobs");
                    // A daemon thread does not keep the JVM alive, so jobs still pending at exit
                    // never run.
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return executor;
    }
}
