// Replacement for the ORB library interface com.objectspace.voyager.transport.ITransportConnection (stand-in):
// the connection a remote call arrived on, as handed to context controllers.
package com.objectspace.voyager.transport;

public interface ITransportConnection {

  String getURL();

  boolean isOpen();

  void close();
}
