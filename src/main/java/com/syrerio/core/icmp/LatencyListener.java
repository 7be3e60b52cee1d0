package com.syrerio.core.icmp;

/**
 * defines the interface for receiving a ping response when we request latency data
 */

public interface LatencyListener
{
  /**
   * reports a latency result - called repeatedly from ASM object
   * @param originAddr the ip address in binary of the originator of the trace
   * @param destAddr the ip address in binary of the endpoint of the trace
   * @param numOfPackets number of packets used to obtain the latency result
   * @param packetSize the size of the packets
   * @param latency the latency result
   * @param timeouts the number of packets that timed out
   * @param errors the number of packets that obtained an error
   */
  
  public void handleLatency(int originAddr,
                            int destAddr,
                            int numOfPackets,
                            int packetSize,
                            double latency,
                            int timeouts,
                            int errors);
}
