package com.syrerio.dms.api;

import javax.ejb.EJBObject;

/*

This interface provides device access using RMI IIOP protocol

*/

public interface DeviceManagerService_RI extends EJBObject, DeviceManagerService {

	/**
	 * Copyright statement string literal.
	 */
	public final static String copyright = "\n\n(C) Copyright Example Company 2000, 2002\n\n";

} // End DeviceManagerService_RI
