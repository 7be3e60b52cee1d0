package com.syrerio.core.component;

/**
 * A component asked before the ORB shuts down.
 */
public interface IShutdownParticipant {
  /** False vetoes the shutdown. */
  boolean canShutdown();
  /** The shutdown that canShutdown agreed to was vetoed by another participant. */
  void cancelPendingShutdown();
}
