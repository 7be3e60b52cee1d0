package com.syrerio.core.mmgatew.gateway;

/**
 *
 *	<p>
 *	Represents a onetime operation.
 */
public interface IActionObjectIP extends IActionObject
{

	/** Gateway operation. Sets that operation as a test action. */
	public static final int AO_TEST = 1;

	/** Gateway operation. Sets that operation as a ping action. */
	public static final int AO_PING = 2;

	/** Gateway operation. Sets that operation as a TraceRoute action. */
	public static final int AO_TRACEROUTE = 3;
	/** Gateway operation. Sets this action as a request for gateway address validation. */
	public static final int AO_GATEWAY_RESOLVE = 4;

   /** Upper range for IP commands.*/
   public static final int HIGHESTOPTION = AO_GATEWAY_RESOLVE;
   /** lower range for IP commands.*/
   public static final int LOWESTOPTION = AO_TEST;

	/**
	 * Ping the target.
	 * @param source	Source address.
	 * @param destination 	Destination address.
	 * @return IPActionResult.
	 */
	public IPActionResult Ping(String source, String destination) throws IncorrectModeException,Exception;

	/**
	 * Sets the maximum number of hops for trace route.
	 */
	public int SetMaxHops(int newHops);
   /**
    * Sets the Packet size for ping.
    */
	public int SetPacketSize(int size);
   /**
    * Sets the Time To Live for ping and trace route.
    */
	public int SetTTL(int size);
   /**
    * Traces the route.
    * @param source        Source address.
    * @param destination   Address (hostname, IP Address)
    * @return IPActionResult result set.
    * @see IPActionResult
   */
	public IPActionResult[] TraceRoute(String source, String destination) throws	IncorrectModeException,Exception;
}
