// Replacement for the outside logging library's MessageLogger (not served by any registry):
// the logger for user messages (types 1 info, 2 warning, 4 error), whose keys are looked up
// in the message file when the record is formatted. All behaviour is in Logger.
package com.ibm.logging;

public class MessageLogger extends Logger {

  public MessageLogger() {
    super();
  }

  public MessageLogger(String name) {
    super(name);
  }

  public MessageLogger(String name, String description) {
    super(name, description);
  }
}
