// Replacement for the ORB library class com.objectspace.voyager.ObjectNotFoundException (stand-in): the target
// of a remote call is no longer exported in the remote VM.
package com.objectspace.voyager;

public class ObjectNotFoundException extends RuntimeException {

  public ObjectNotFoundException(String message) {
    super(message);
  }
}
