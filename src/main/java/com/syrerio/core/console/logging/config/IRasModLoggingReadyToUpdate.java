/*
 * Callback contract with an update step, a cancel step and a flag query.
 */
package com.syrerio.core.console.logging.config;

public interface IRasModLoggingReadyToUpdate {
  void readyToUpdate() throws Throwable;
  boolean isUpdateProps();
  void readyToCancel();
}
