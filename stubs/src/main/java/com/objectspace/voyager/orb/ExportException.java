// Replacement for the ORB library class com.objectspace.voyager.orb.ExportException (stand-in): an object could
// not be exported because the ORB could not be started.
package com.objectspace.voyager.orb;

public class ExportException extends Exception {

  public ExportException(String message) {
    super(message);
  }
}
