// Replacement for the ORB library interface com.objectspace.voyager.transport.ITransportServer (stand-in): a
// transport's listener; its URL is the XURL other ORBs reach it at.
package com.objectspace.voyager.transport;

public interface ITransportServer {

  String getURL();
}
