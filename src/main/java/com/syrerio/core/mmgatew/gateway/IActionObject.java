package com.syrerio.core.mmgatew.gateway;

import com.syrerio.ipop.client.NELNetworkObject;

import java.util.Vector;

/**
 * Contract for a gateway action object. Mode flags, status codes and state codes are separate
 * value spaces, so AO_COMPLETE and AO_IDLE share the value 1 and must not be mixed.
 */
public interface IActionObject
{
	/**
	 * Action Object execution modes.
	 */

	// Synchronous operations will execute in the foreground.

	/** Synchronous execution flag. */
	public static final int AO_SYNCHRONOUS = 0x00000000;

	// Asynchronous operations will execute in the background.

	/** Asynchronous execution flag. Operations will execute in the background.*/
	public static final int AO_ASYNCHRONOUS = 0x00000001;

	// Gateway Dependent flags

	/** Exclusive operation gateway dependent execution flag. */
	public static final int AO_EXCLUSIVE     = 0x00010000;

	/** GatewayMask. Masks off the GatewayDependent flags. */
	public static final int AO_GATEWAY_FLAG_MASK = 0xFFFF0000;

	/** Default mode. (Synchronous)*/
	public static final int AO_DEFAULT = AO_SYNCHRONOUS;

	/** Status : The operation is complete. */
	public static final int AO_COMPLETE = 0x00000001;

	/** Status : The operation malfunctioned. */
	public static final int AO_MALFUNCTION = 0x00000002;

	/** State : This states operation state as Idle. */
	public static final int AO_IDLE = 0x00000001;

	/** State : This states operation state as Pending. */
	public static final int AO_PENDING = 0x00000002;

	/** State : This states operation state as Initializing. */
	public static final int AO_INITIALIZING = 0x00000004;

	/** State : This states operation state as Queued. */
	public static final int AO_QUEUED = 0x00000008;

	/** State : This states operation state as Blocked. */
	public static final int AO_BLOCKED = 0x0000000A;

	/** Constant for setMode to indicate a request by source. */
	public static final int AO_SOURCE = 0;

	/** Constant for setMode to indicate a request by destination. */
	public static final int AO_DESTINATION = 1;

	/**
	 * Types of verification needed for AO_EXCLUSIVE Actions.
	 */
	public static final int AO_VERIFY_SOURCE = 1;
	/**
	 * The verify types are distinct bits (1, 2, 4), so they can be OR-ed together, e.g. source
	 * plus command gives 5.
	 */
	public static final int AO_VERIFY_DESTINATION = 2;
	public static final int AO_VERIFY_COMMAND = 4;

	/**
	 * Types of required gateways.
	 */
   public static final int AO_NO_GATEWAYS = 1;
   /**
    * Distinct bits 1, 2, 4 and 8, so several gateway requirements can be combined in one int.
    */
   public static final int AO_MISSING_GATEWAYS = 2;
   public static final int AO_ONE_GATEWAY = 4;
   public static final int AO_SPAWN_GATEWAYS = 8;

	/**
	 * Execution and result methods follow.
	 */
	public void BuildResultSet(boolean flush, int size);

	public java.util.Vector GetResults() throws Exception;

	public boolean exclusiveOperation();

	/**
	 * Returns the result set as a Vector; failures surface as exceptions rather than as a status
	 * code.
	 */
	public Vector execute() throws Exception;

	public void finalExecute(int endpointType, int size) throws Exception;

	public boolean finalResult(int command, int packageSize) throws Exception;

	public int getAOState();

	public int getAOStatus();

	public int getActionObjectType();

	public NELNetworkObject[] getAddressEndpoints(int endpointType);

	public String getGatewayServiceName();

	public int getMode();

	public Object getPackage(NELNetworkObject endpointType);

	public int getRetries();

	public int getTimeout();

	public boolean isGateway(String address);

	public boolean noTranslate();

	public boolean reset();

	public void setAddress(NELNetworkObject address1,NELNetworkObject address2, boolean immediate) throws Exception;

	public void setAddress(String address1, String string2, boolean b) throws Exception;

	public boolean setCommand(int command) throws Exception;

	public void setData(Object data);

	public void setData(Object[] dataBag);

	public void setExclusiveOperation(boolean value);

	/**
	 * Throws CantChangeListenersException when the listener may no longer be replaced.
	 */
	public void setListener(IActionObjectListener listener) throws CantChangeListenersException;

	/**
	 * Takes AO_SOURCE or AO_DESTINATION.
	 */
	public void setMode(int mode);

	public void setNoTranslate(boolean value);

	public void setRequiredArgs(int argStatus);

	public void setResult(int location, Object resultData);

	public void setResult(int location, Object[] resultData);

	public void setResultListener(IActionObjectResultListener listener) throws CantChangeListenersException;

	public void setRetries(int retries);

	public void setTimeout(int seconds);

	public void setValidateAllEndpoints(boolean resolve);

	public void setVerifyAsGateway(boolean verify);

	public boolean stop();

	public boolean terminate();

	public boolean validateAllEndpoints();

	public boolean validateCommand(int command);

	public boolean verifyAsGateway();

}
