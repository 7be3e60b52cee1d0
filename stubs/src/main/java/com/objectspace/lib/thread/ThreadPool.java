// Replacement for the ORB library class com.objectspace.lib.thread.ThreadPool (stand-in): runs Runnables on
// reusable daemon threads; a thread that finishes waits for the next assignment unless maxIdle threads wait already.
package com.objectspace.lib.thread;

import java.util.LinkedList;

public class ThreadPool {

  private final LinkedList idle = new LinkedList();
  private int maxIdle = 10;

  public ThreadPool() {
  }

  public ReusableThread assignThreadTo(Runnable runnable, String name) {
    ReusableThread t;
    synchronized (this) {
      t = idle.isEmpty() ? null : (ReusableThread) idle.removeFirst();
    }
    if (t == null) {
      t = new ReusableThread(this);
      t.assign(runnable, name);
      t.start();
    } else {
      t.assign(runnable, name);
    }
    return t;
  }

  synchronized boolean release(ReusableThread t) {
    if (idle.size() >= maxIdle)
      return false;
    idle.addLast(t);
    return true;
  }
}
