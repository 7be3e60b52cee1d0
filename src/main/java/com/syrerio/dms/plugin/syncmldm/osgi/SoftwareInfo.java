/*
 * Pairs a software's database ID with its URL; the public constructor sets both, no method changes
 * them later, and toString prints both for trace messages.
 */
package com.syrerio.dms.plugin.syncmldm.osgi;

/**
 * Holds the SoftwareID <-> URLOfSoftware pair of a software.
 */
public class SoftwareInfo 
{

	private Long dbidOfSoftware;
	private String urlOfSoftware;
	
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

	

	public SoftwareInfo(Long theDBIDOfSoftware, String theURLOfSoftware)
	{
		this.dbidOfSoftware = theDBIDOfSoftware;
		this.urlOfSoftware = theURLOfSoftware;
	}

	/**
	 * Leaves both fields null; being private, only this class can call it.
	 */
	private  SoftwareInfo()
	{
	}

	public Long getDBIDOfSoftware()
	{
	  return this.dbidOfSoftware;
	}
	public String getURLOfSoftware()
	{
	  return this.urlOfSoftware;
	}
	

	public String toString()
	{
		return "DBIDOfSoftware = "+dbidOfSoftware+"  urlOfSoftware = "+urlOfSoftware;
	}
}
