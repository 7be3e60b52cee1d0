package com.syrerio.dms.plugin.base;

import java.util.Hashtable;

/**
 * A Hashtable of message fields that also carries a sequence number, which starts at 0.
 */
public class DeviceMessage extends Hashtable
{
	private static final String copyrightString = Copyright.COPYRIGHT;
    
	public static final String copyright = Copyright.copyright;

	private int	sequenceNumber;


	/**
	 * DeviceMessage default constructor.
	 */
	public DeviceMessage()
	{
		super();
	}


	/**
	 * Set the message sequence number.
	 */
	public void setSequenceNumber(int num)
	{
		sequenceNumber = num;
	}


	/**
	 * Get the message sequence number.
	 */
	public int getSequenceNumber()
	{
		return sequenceNumber;
	}
}
