// Replacement for the console framework's com.syrerio.pf.common.external.PfisLoggable (stand-in): whether a logger
// is on and its filters accept a record of the given type mask.
package com.syrerio.pf.common.external;

import com.ibm.logging.ILogger;
import com.ibm.logging.LogRecord;

public class PfisLoggable {

  public static boolean isLoggable(ILogger logger, long mask) {
    if (logger == null || !logger.isLogging())
      return false;
    LogRecord record = new LogRecord();
    record.setType(mask);
    return logger.isLoggable(record);
  }
}
