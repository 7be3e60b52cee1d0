package com.syrerio.core.icmp;

/**
 * defines the interface for receiving a ping response when we request trace data
 */

public interface HopListener
{
  /**
   * reports data for a single hop in the trace - called repeatedly from ASM object
   * @param seq the hop number in the trace
   * @param originAddr the ip address (in binary form) from which the traceroute is originating
   * @param destAddr the ip address (in binary form) of the intermediate or end-point of the trace
   * @param count the number of packets used to obtain the rtt
   * @param rtt roundtrip time for the hop
   * @param timeout1 some information about the timeout of the trace
   * @param timeout2 other information about the timeout of the trace
   * @param status some status information
   */
  
  public void handleHop(int seq,
                        int originAddr,
                        int destAddr,
                        int count,
                        double rtt,
                        int timeout1,
                        int timeout2,
                        int status);
}
