// Replacement for the outside logging library's IHandler (not served by any registry).
package com.ibm.logging;

import java.util.Properties;

public interface IHandler {

  boolean isLoggable(ILogRecord record);

  /** Writes the record now (synchronous) or hands it to the handler's writer thread. */
  void logRecord(ILogRecord record, boolean synchronous);

  void openDevice() throws NestedException;

  void closeDevice();

  Properties getConfig();

  void setConfig(Properties config);

  /** Writes what is queued and closes the device. */
  void stop();
}
