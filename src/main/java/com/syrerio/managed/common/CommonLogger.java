package com.syrerio.managed.common;

import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

/**
 * Loggers of the managed components (the connection pool), taken from the process's log
 * manager by name.
 */
public class CommonLogger
{
  /**
   * Only static use; no instances.
   */
  private CommonLogger()
  {
  }

  public static ILogger getTraceLogger(String name)
  {
    // Asks the log manager on every call; nothing is kept here.
    return LogManagerFactory.getTraceLogger(name);
  }
}
