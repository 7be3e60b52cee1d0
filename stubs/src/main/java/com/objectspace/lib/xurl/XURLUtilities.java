// Replacement for the ORB library class com.objectspace.lib.xurl.XURLUtilities (stand-in): the external form of
// the tree's XURL, "[protocol:]//host:port[/file][#reference][;arguments]", the same with the host replaced by its
// address, and the host range (lib.util.HostAddressRange) an XURL belongs to.
package com.objectspace.lib.xurl;

import com.objectspace.lib.util.UnSyncStringBuffer;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class XURLUtilities {

  public static String toExternalForm(XURL xurl) {
    UnSyncStringBuffer sb = new UnSyncStringBuffer(64);
    if (xurl.protocol != null)
      sb.append(xurl.protocol).append(XURL.PROTOCOL_SEPARATOR);
    sb.append(XURL.HOST_SEPARATOR).append(xurl.host == null ? "" : xurl.host);
    sb.append(XURL.PORT_SEPARATOR).append(xurl.port);
    if (xurl.file != null)
      sb.append(XURL.FILE_SEPARATOR).append(xurl.file);
    if (xurl.reference != null)
      sb.append(XURL.REFERENCE_SEPARATOR).append(xurl.reference);
    if (xurl.argument != null)
      sb.append(XURL.ARGUMENT_SEPARATOR).append(xurl.argument);
    return sb.toString();
  }

  /** xurl with its host written as a dotted address (unchanged when the host does not resolve). */
  public static String convertToIp(String xurl) {
    XURL x = XURL.acquireXURL(xurl);
    return x.host == null ? xurl : toExternalForm(XURL.acquireXURL(x, address(x.host)));
  }

  /** The address of the XURL's host, as a host range. */
  public static String toRangeFormat(XURL xurl) {
    return xurl.host == null ? "*" : address(xurl.host);
  }

  private static String address(String host) {
    try {
      return InetAddress.getByName(host).getHostAddress();
    } catch (UnknownHostException e) {
      return host;
    }
  }
}
