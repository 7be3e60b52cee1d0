// Replacement for the ORB library class com.objectspace.lib.concurrency.RecursionLock (stand-in): a lock that its
// owner may take again (each lock needs its unlock) and may hand with all its holds to another thread (releaseTo).
// Unlocking a lock the current thread does not own throws IllegalStateException.
package com.objectspace.lib.concurrency;

public class RecursionLock implements LockSet {

  private Thread owner;
  private int count;
  private boolean disabled;

  public RecursionLock() {
  }

  public synchronized void lock() {
    if (disabled)
      return;
    Thread me = Thread.currentThread();
    boolean interrupted = false;
    while (owner != null && owner != me) {
      try {
        wait();
      } catch (InterruptedException e) {
        interrupted = true;
      }
    }
    owner = me;
    count++;
    if (interrupted)
      me.interrupt();
  }

  public synchronized void unlock() {
    if (disabled)
      return;
    if (owner != Thread.currentThread())
      throw new IllegalStateException("lock not held by " + Thread.currentThread().getName());
    if (--count == 0) {
      owner = null;
      notifyAll();
    }
  }

  /** Gives the lock, held by the current thread, to thread; it then unlocks it as often as it was locked. */
  public synchronized void releaseTo(Thread thread) {
    if (disabled)
      return;
    if (owner != Thread.currentThread())
      throw new IllegalStateException("lock not held by " + Thread.currentThread().getName());
    owner = thread;
    notifyAll();
  }

  public synchronized void enable() {
    disabled = false;
  }

  public synchronized void disable() {
    disabled = true;
  }

  public synchronized boolean isDisabled() {
    return disabled;
  }

  public synchronized boolean isLocked() {
    return owner != null;
  }
}
