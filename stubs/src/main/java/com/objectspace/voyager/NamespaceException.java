// Replacement for the ORB library class com.objectspace.voyager.NamespaceException (stand-in): a name could not
// be bound or looked up.
package com.objectspace.voyager;

public class NamespaceException extends Exception {

  public NamespaceException() {
  }

  public NamespaceException(String message) {
    super(message);
  }
}
