package com.syrerio.dms.dmserver;

/**
 * Command that asks for the debug buffer.
 */
public class GetDebugBufferCommandMessage
extends Command

{
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
	/**
	 * Constructs new <i>GetDebugBufferCommandMessage</i> object.
	 *
	 */
	public GetDebugBufferCommandMessage()
	{
	}

	/**
	 * Processes the command.
	 *
	 * @return A new <i>GetDebugBufferResponseMessage</i>.
	 * @throws DeviceManagementException Declared by the command contract.
	 * @throws Exception Declared by the command contract.
	 */
	public Response process() throws DeviceManagementException, Exception
	{
		// The response is built without using any state of this command.
		return new GetDebugBufferResponseMessage();	
	}	
			
}
