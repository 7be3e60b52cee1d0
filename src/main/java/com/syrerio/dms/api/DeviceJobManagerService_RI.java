package com.syrerio.dms.api;

import javax.ejb.EJBObject;

/*
*  This interface provides device job access using RMI IIOP protocol
*
*/

public interface DeviceJobManagerService_RI extends EJBObject, DeviceJobManagerService {

	/**
	 * Copyright statement string literal.
	 */
	public final static String copyright = "\n\n(C) Copyright Example Company 2000, 2002\n\n";

} // End DeviceJobManagerService_RI
