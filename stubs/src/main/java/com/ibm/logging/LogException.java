// Replacement for the outside logging library's LogException (not served by any registry).
package com.ibm.logging;

public class LogException extends RuntimeException {

  public LogException(String message) {
    super(message);
  }
}
