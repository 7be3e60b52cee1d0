package com.syrerio.core.mmgatew.gateway;

import com.syrerio.ipop.client.NELNetworkObject;

/**
 * Generic ActionObjectPackage interface for MM-ActionObjects.
 */
public interface IActionObjectPackage
{
	/** Adds an address to thepackage Address bag. */
	public void addAddress(NELNetworkObject address);

	/** Adds an address to thepackage Address bag. */
	public void addAddresses(NELNetworkObject source,NELNetworkObject destination);

	/** Gets the ID parameter from the Action Object Package. */
	public java.lang.Long getActionObjectID();

	/** Gets the Data bag from the Action Object Package. */
	public java.lang.Object[] getBagData();

	/** Gets the command parameter from the Action Object Package. */
	public int getCommand();

	/** Gets the mode from the Action Object Package. */
	public int getMode();

	/** Gets the sub command parameter from the Action Object Package. */
	public int getSubCommand();

	/** Sets the ID parameter from the Action Object Package. */
	public Long setActionObjectID(Long ID);

	/** Sets a specific result in the Action Result Set. */
	public void setResult(int location, java.lang.Object data);

	/** Sets all results in the Action Result Set. */
	public void setResult(int location, java.lang.Object[] data);

	/** Sets the SubCommand parameter in an Action Object Package. */
	public int setSubCommand(int cmd);
}
