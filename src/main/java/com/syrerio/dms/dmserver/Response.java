/*
 * Holds an error code and an optional message; process returns null only for NO_ERROR and throws
 * for every other code.
 */
package com.syrerio.dms.dmserver;

public class Response extends Message {
	public static final String copyright = "\n\n(C) Copyright Example Software Ltd 2000, 2002\n\n";
	public static final int NO_ERROR = 0;
	public static final int GENERAL_ERROR = 1;

	private String errorMessage = "";
	private int errorCode = NO_ERROR;

	public Response () {
		errorCode = NO_ERROR;
	}

	public Response (int error) {
		errorCode = error;
	}
	public Response(int error, String msg) {
		this.errorCode = error;
		if (msg != null)
			this.errorMessage = ": "+msg;
	}

	public int getErrorCode() {
		return errorCode;
	}
	public Object process() throws DeviceManagementException {
		switch (errorCode) {
			case NO_ERROR :
				return null;
			default :
				throw new DeviceManagementException("GENERAL_ERROR" +
					errorMessage);
		}
	}
}
