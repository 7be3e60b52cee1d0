// Replacement for the ORB library interface com.objectspace.lib.concurrency.LockSet (stand-in): a lock that can be
// switched off; while disabled, lock and unlock do nothing.
package com.objectspace.lib.concurrency;

public interface LockSet {

  void lock();

  void unlock();

  void enable();

  void disable();

  boolean isDisabled();

  boolean isLocked();
}
