// Replacement for the ORB library interface com.objectspace.voyager.transport.ITransport (stand-in): a transport
// driver registered with Transport under its protocol (the scheme of the XURLs it serves).
package com.objectspace.voyager.transport;

import java.io.IOException;

public interface ITransport {

  String getProtocol();

  /** A connection to xurl, shared by its callers (localXURL: local address to bind, or null). */
  ITransportConnection acquireConnection(String localXURL, String xurl) throws IOException;

  /** The server listening on xurl, started if there is none. */
  ITransportServer acquireServer(String xurl) throws IOException;

  ITransportServer getServer(String xurl);

  boolean isLocal(String xurl);

  /** A connection to xurl of the caller's own. */
  ITransportConnection newConnection(String xurl) throws IOException;
}
