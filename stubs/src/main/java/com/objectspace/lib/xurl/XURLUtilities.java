// Replacement for the ORB library class com.objectspace.lib.xurl.XURLUtilities (stand-in): the external form of
// the tree's XURL, "[protocol:]//host:port[/file][#reference][;arguments]".
package com.objectspace.lib.xurl;

import com.objectspace.lib.util.UnSyncStringBuffer;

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
}
