// Replacement for the ORB library class com.objectspace.lib.thread.ReusableThread (stand-in): a daemon thread of
// a ThreadPool that runs one assigned Runnable after another and waits in its pool in between.
package com.objectspace.lib.thread;

public class ReusableThread extends Thread {

  private final ThreadPool pool;
  private Runnable work;

  ReusableThread(ThreadPool pool) {
    super("ReusableThread");
    this.pool = pool;
    setDaemon(true);
  }

  synchronized void assign(Runnable runnable, String name) {
    setName(name);
    work = runnable;
    notifyAll();
  }

  public void run() {
    while (true) {
      Runnable r;
      synchronized (this) {
        while (work == null) {
          try {
            wait();
          } catch (InterruptedException e) {
            return;
          }
        }
        r = work;
      }
      try {
        r.run();
      } catch (Throwable t) {
        t.printStackTrace();
      }
      synchronized (this) {
        work = null;
        setName("ReusableThread");
      }
      if (!pool.release(this))
        return;
    }
  }
}
