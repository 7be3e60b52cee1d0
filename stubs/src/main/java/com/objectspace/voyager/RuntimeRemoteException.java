// Replacement for the ORB library class com.objectspace.voyager.RuntimeRemoteException (stand-in, not the
// library): thrown at the caller when a remote call fails in transport or marshalling; detail holds the cause.
package com.objectspace.voyager;

public class RuntimeRemoteException extends RuntimeException {

  public Exception detail;

  public RuntimeRemoteException(Exception detail) {
    super(detail == null ? null : detail.toString(), detail);
    this.detail = detail;
  }
}
