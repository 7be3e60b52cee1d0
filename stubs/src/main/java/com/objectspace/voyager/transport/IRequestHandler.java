// Replacement for the ORB library interface com.objectspace.voyager.transport.IRequestHandler (stand-in): the
// reader of one protocol on transport connections. A request manager marks the input, lets canProcess read up to
// getHeaderSize() bytes, and on true hands the connection, with its input locked, to process.
package com.objectspace.voyager.transport;

import java.io.IOException;
import java.io.InputStream;

public interface IRequestHandler {

  String getTag();

  int getHeaderSize();

  boolean canProcess(InputStream in) throws IOException;

  void process(ITransportConnection connection, InputStream in) throws IOException;
}
