// Replacement for the ORB library class com.objectspace.voyager.StartupException (stand-in): Voyager.startup
// failed; getException() returns the cause (a java.net.BindException when the port is taken).
package com.objectspace.voyager;

public class StartupException extends Exception {

  private Exception exception;

  public StartupException(Exception exception) {
    super(exception.toString(), exception);
    this.exception = exception;
  }

  public Exception getException() {
    return exception;
  }
}
