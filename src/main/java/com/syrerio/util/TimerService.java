package com.syrerio.util;

import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Calls Wakeable objects back after a delay, on one daemon thread.
 */
public class TimerService {

    private static ILogger trace = LogManagerFactory.getTraceLogger("util.timerService");

    private static ScheduledThreadPoolExecutor executor;

    private TimerService() {
    }

    /**
     * Starts the service; calling it again does nothing.
     */
    public static synchronized void initialize() {
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "TimerService");
                    t.setDaemon(true);
                    return t;
                }
            });
            // Cancelled wake-ups leave the queue at once, so many cancelled timers do not pile up
            // until their delay ends.
            executor.setRemoveOnCancelPolicy(true);
        }
    }

    public static synchronized boolean isReady() {
        return executor != null;
    }

    /**
     * Calls target.wakeUp(userData) timeout milliseconds from now.
     *
     * @return the timer to pass to cancelWakeUp
     * @throws IllegalStateException if the service was not initialized
     */
    public static synchronized Timer scheduleWakeUp(int timeout, final Wakeable target, final Object userData) {
        // Unlike OddJobs there is no lazy start; initialize must be called first.
        if (executor == null)
            throw new IllegalStateException("TimerService is not initialized");
        Timer timer = new Timer();
        timer.future = executor.schedule(new Runnable() {
            public void run() {
                try {
                    target.wakeUp(userData);
                }
                catch (Throwable t) {
                    if (trace.isLogging())
                        trace.exception(512L, "com.syrerio.util.TimerService", "wakeUp", t);
                }
            }
        }, Math.max(0, timeout), TimeUnit.MILLISECONDS);
        return timer;
    }

    /**
     * Cancels a wake-up that has not happened yet; a null or expired timer is ignored.
     */
    public static void cancelWakeUp(Timer timer) {
        if (timer != null && timer.future != null)
            timer.future.cancel(false);
    }
}
