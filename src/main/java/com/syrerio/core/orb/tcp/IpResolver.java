/*
 * Rewrites a URL string so that its host part is a fully qualified name, and rebuilds it from the
 * original protocol, the resolved host and the original port. A host that contains a dot is kept
 * as it is, and a dotless host is looked up through InetAddress. qualify also fills in the local
 * machine's name when the URL has no host, while localQualify leaves a missing host missing. If
 * any lookup fails, both methods trace the exception and use "localhost".
 */
package com.syrerio.core.orb.tcp;

import com.objectspace.lib.xurl.XURL;
import com.objectspace.lib.xurl.XURLUtilities;

import java.net.InetAddress;

/**
 * This class is used to resolve ip addresses for URLs
 */
public class IpResolver
{
  private static final java.lang.String COPYRIGHT =
      "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

    final static String LOCALHOST = "localhost";

    /**
   * Qualify an xurl
   */
  public static String localQualify(String xurl)
  {
    XURL address = XURL.acquireXURL(xurl);
    String host = address.getHost();
    
    try
    {
      // A dot marks a host as already qualified, so "a.example" is kept and "server1" is looked
      // up. A null host is left as it is.
      if (host != null && host.indexOf('.') < 0)
      {
        InetAddress addr = InetAddress.getByName(host);
        host = addr.getHostName();
      }
    }
    catch(Exception e)
    {
      TcpTransport.trace.exception(512L, "IpResolver", "localQualify", e);
      host = LOCALHOST;
    }
    
    address = XURL.acquireXURL(XURL.getProtocol(xurl), host, address.getPort(), null);
    return XURLUtilities.toExternalForm(address);
  }
  
  
  public static String qualify(String xurl)
  {
    XURL address = XURL.acquireXURL(xurl);
    String host = address.getHost();
    
    try
    {
      if (host == null)
      {
        // Looking up the local address as an IP literal and then asking for its host name forces a
        // reverse lookup, so the result is a name rather than the bare address.
        String hostaddr = InetAddress.getLocalHost().getHostAddress();
        InetAddress addr = InetAddress.getByName(hostaddr);

        host = addr.getHostName();
      }
      else if (host.indexOf('.') < 0)
      {
        InetAddress addr = InetAddress.getByName(host);
        host = addr.getHostName();
      }
    }
    catch(Exception e)
    {
      TcpTransport.trace.exception(512L, "IpResolver", "qualify", e);
      host = LOCALHOST;
    }
    
    address = XURL.acquireXURL(XURL.getProtocol(xurl), host, address.getPort(), null);
    return XURLUtilities.toExternalForm(address);
  }

}
