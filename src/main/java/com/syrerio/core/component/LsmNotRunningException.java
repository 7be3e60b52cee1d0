package com.syrerio.core.component;

import com.syrerio.util.ex.LocalizedException;

/**
 * A service request needs the local service manager, which is not running.
 */
public class LsmNotRunningException extends LocalizedException {
  public LsmNotRunningException() {
    // Fixed key without parameters and with no cause.
    super("LSM_NOT_RUNNING", ComponentNotFoundException.RESOURCES_FILE, null);
  }
}
