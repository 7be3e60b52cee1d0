// Replacement for the ORB library interface com.objectspace.voyager.transport.ITransportConnection (stand-in): a
// connection of a transport. Writers and readers lock its output or input (or, when it does not allow concurrent
// use, the whole connection); a connection that becomes a server reads what arrives on it with a request manager.
package com.objectspace.voyager.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ITransportConnection {

  String getURL();

  String getLocalXURL();

  String getLocalHostAddress();

  ITransportServer getServer();

  boolean isOpen();

  void close();

  boolean isServer();

  void becomeServer();

  boolean allowsConcurrentUse();

  void setConcurrentUse(boolean allow);

  InputStream lockInput() throws IOException;

  void releaseInput();

  void releaseInputTo(Thread thread);

  OutputStream lockOutput() throws IOException;

  void releaseOutput();

  void releaseOutputTo(Thread thread);

  void release();
}
