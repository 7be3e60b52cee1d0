// Replacement for the ORB library class com.objectspace.voyager.ThreadManager (stand-in): the ORB's pool of
// daemon threads; idle threads beyond the maximum end after a minute.
package com.objectspace.voyager;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

  private static final ThreadPoolExecutor pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
      TimeUnit.SECONDS, new SynchronousQueue(), new ThreadFactory() {
        public Thread newThread(Runnable r) {
          Thread t = new Thread(r, "voyager");
          t.setDaemon(true);
          return t;
        }
      });

  public static void assignThreadTo(Runnable runnable) {
    assignThreadTo(runnable, "voyager");
  }

  public static void assignThreadTo(final Runnable runnable, final String name) {
    pool.execute(new Runnable() {
      public void run() {
        Thread t = Thread.currentThread();
        String old = t.getName();
        t.setName(name);
        try {
          runnable.run();
        } finally {
          t.setName(old);
        }
      }
    });
  }

  public static void setMaxIdleThreads(int max) {
    pool.setCorePoolSize(Math.max(0, max));
  }
}
