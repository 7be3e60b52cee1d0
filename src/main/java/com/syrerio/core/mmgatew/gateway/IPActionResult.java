package com.syrerio.core.mmgatew.gateway;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * Serializable result of one IP action such as a ping or one trace-route hop. Fields are public,
 * so callers may set them directly without going through setters.
 */
public class IPActionResult implements Serializable
{
   /**
    * Kept only as an embedded revision string; nothing here reads it.
    */
   private static final String sClassRevision = "$Revision: @(#)85 1.2 gatew/src/com/syrerio/core/mmgatew/gateway/IPActionResult.java, mm_gatew, mm_gatew_dev 00/02/04 15:57:51 $";

   /**
    * Embedded notice text; nothing here reads it.
    */
   private static final String COPYRIGHT =
      "\nLicensed Materials - Property of Example Corp.\n\n" +
      "5698-TKS\n\n" +
      "Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Example Corp.\n";

	/**
	 * Indicates successful action.
	 */
	public final static int SUCCESS = 0;

	/**
	 * Indicates the result was a failure and represents a timeout.
	 */
	public final static int FAILURE_TIMEOUT = 1;

	/**
	 * Indicates the result was a failure caused by a security mismatch.
	 */
	public final static int FAILURE_SECURITY = 2;

	/**
	 * Indicates that processing of the IP results is still in process.
	 */
	public final static int INCOMPLETE = 9;

	/**
	 * Holds the action status.
	 */
	public int status=FAILURE_TIMEOUT;
	/**
	 * Holds the source address information.
	 */
	public InetAddress sourceAddress;
	/**
	 * Holds the destination address information.
	 */
	public InetAddress destinationAddress;
	/**
	 * Holds the elapsed time information.
	 */
	public double elapsedTime;

	/**
	 * Holds the number of hops away the destination address is from the source.
	 */
	public int hopCount=0;
	/**
	 * Holds the ID of the ping result.
	 */
	public int id=0;
	/**
	 * Holds extended information.
	 */
	public String info;

	/**
	 * Constructs an IPActionResult. This constructor intializes
	 * the status to <code>FAILURE_TIMEOUT</code>.
	 *
	 */
	public IPActionResult()
	{
		// The status field keeps its FAILURE_TIMEOUT initializer, so a result never filled in
		// reports a timeout rather than success.
		super();
		elapsedTime= 0.0d;
		sourceAddress=null;
		destinationAddress=null;
		info=null;

	}

	/**
	 * Displays the results of this result set (if there is any).
	 */
	public void Dump()
	{
		// Writes to standard output and resolves host names, which may trigger DNS lookups.
		System.out.println("==========================================================");
		System.out.println("Status      : " + this.getStatus());
		if (this.getSourceAddress()!=null)
			System.out.println("Source      : " + this.getSourceAddress().getHostName());
		if (this.getDestinationAddress() != null)
			System.out.println ("Destination : " + this.getDestinationAddress().getHostName());
		// The unbraced if guards only the elapsed-time line, so the hop count prints whatever the
		// status.
		if (this.getStatus()==SUCCESS)
		System.out.println ("Time in MS. : " + this.getElapsedTime());
		System.out.println ("Hops (Trace Only ) : " + this.getHopCount());
		if (this.getInfo()!=null)
			System.out.println("Info        : "+this.getInfo());
		System.out.println("==========================================================");
	}

	/**
	 * Displays the results of this result set (if there is any). This method used
	 * InetAddress.toString to print results not full dns data.
	 */
	public void DumpNoDns()
	{
		// Same layout as Dump, but InetAddress.toString avoids a name lookup.
		System.out.println("==========================================================");
		System.out.println("Status      : " + this.getStatus());
		if (this.getSourceAddress()!=null)
			System.out.println("Source      : " + this.getSourceAddress().toString());
		if (this.getDestinationAddress() != null)
			System.out.println ("Destination : " + this.getDestinationAddress().toString());
		// Unlike Dump, both time and hops print only on SUCCESS.
		if (this.getStatus()==SUCCESS)
		{
         System.out.println ("Time in MS. : " +this.getElapsedTime());
         System.out.println ("Hops (Trace Only ) : " +this.getHopCount());
		}
		if (this.getInfo()!=null)
			System.out.println("Info        : "+this.getInfo());
		System.out.println("==========================================================");
	}

	/**
	 * Retrieves the destination of the result set.
	 *
	 * @return The destination address.
	 */
	public InetAddress getDestinationAddress()
	{
		return destinationAddress;
	}

	/**
	 * Retrieves the time that elapsed.
	 *
	 * @return The time that passed while waiting for the ping response.
	 */
	public double getElapsedTime()
	{
		return elapsedTime;
	}

	/**
	 * Retrieves the number of hops away from the source that the destination is.
	 *
	 * @return The hop count.
	 */
	public int getHopCount()
	{
		return hopCount;
	}

	/**
	 * Retrieves additional information that may be available.
	 *
	 * @return A string representation of additional information that may be available.
	 */
	public String getInfo()
	{
		return info;
	}

	/**
	 * Retrieves the source address of the result set.
	 *
	 * @return The source InetAddress of the ping response.
	 */
	public InetAddress getSourceAddress()
	{
		return sourceAddress;
	}

	/**
	 * Retrieves the status of the result set.
	 *
	 * @return The status code of the ping response.
	 * @see <code>IPActionResult.SUCCESS</code><br> <code>IPActionResult.FAILURE_TIMEOUT</code><br> <code>IPActionResult.FAILURE_SECURITY</code>
	 */
	public int getStatus()
	{
		return status;
	}

	/**
	 * Sets the additional information associated with the result set.
	 *
	 * @param infoblob Additional information associated with the result set
	 */
	public void setInfo(String infoblob)
	{
		info = infoblob;
	}

}
