// Replacement for the outside logging library's NestedException (not served by any registry).
package com.ibm.logging;

public class NestedException extends Exception {

  public NestedException(String message) {
    super(message);
  }

  public NestedException(String message, Throwable nested) {
    super(message, nested);
  }
}
