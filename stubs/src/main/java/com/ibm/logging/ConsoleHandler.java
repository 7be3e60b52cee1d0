// Replacement for the outside logging library's ConsoleHandler (not served by any registry):
// writes formatted records to System.out.
package com.ibm.logging;

public class ConsoleHandler extends Handler {

  public ConsoleHandler() {
    super();
  }

  public ConsoleHandler(String name, String description) {
    super(name, description);
  }

  protected void writeRecord(ILogRecord record) throws NestedException {
    synchronized (deviceLock) {
      if (!deviceOpen) openDevice();
      System.out.println(format(record));
      System.out.flush();
    }
  }
}
