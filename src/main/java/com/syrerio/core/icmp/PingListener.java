package com.syrerio.core.icmp;

import java.net.InetAddress;

/**
 * defines the interface for receiving a ping response
 */

public interface PingListener
{
  /**
   * indicates that a ping request timed out
   * @param dest the address of the ping host
   */
  
  public void pingTimeOut(InetAddress dest);
  
  /**
   * provides an unsolicited ping result
   * @param source the ip address that sent the incoming ping
   */
  
  public void unsolicitedPing(InetAddress source);
  
  /**
   * provides the response to a ping
   * @param dest the ping destination host
   * @param roundtriptime the round trip time to dest, in milliseconds
   */
  
  public void pingResponse(InetAddress dest, long roundtriptime);
}
