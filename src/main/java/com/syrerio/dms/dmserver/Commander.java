/*
 * Contract for sending a Command and getting its Response back.
 */
package com.syrerio.dms.dmserver;

public interface Commander {

	public static final String copyright =
		"\n\n" +
		"(C) Copyright Example Vendor 2000, 2002" +
		"\n\n";

	public Response send(Command command)
		throws DeviceManagementException, Exception;

}
