// Replacement for the outside logging library's TraceLogger (not served by any registry):
// the logger for trace records (entry, exit, text, exception, stack trace). It starts off, until
// setLogging(true); all other behaviour is in Logger.
package com.ibm.logging;

public class TraceLogger extends Logger {

  {
    setLogging(false);
  }

  public TraceLogger() {
    super();
  }

  public TraceLogger(String name) {
    super(name);
  }

  public TraceLogger(String name, String description) {
    super(name, description);
  }
}
