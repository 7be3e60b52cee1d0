package com.syrerio.dms.sm;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pluggable part of subscription management: user login and authorization, device
 * ownership, connection checks and groups. DefaultSubscriptionManager is the default.
 */
public abstract class SubscriptionManagerInterface
{
	/**
	 * @return the user's credentials, or null if the login fails.
	 */
	public abstract Object login(HashMap userInformation);

	public abstract boolean authorize(Object credentials, Object role);

	public abstract boolean canOwnDevice(HashMap deviceOwnerInfo);

	/**
	 * @return 201 to accept the connection, or 202-208 (see DeviceManagementServerServlet).
	 */
	public abstract int canConnectDevice(HashMap connectionInfo);

	public abstract ArrayList listAllGroups();

	/**
	 * Groups, users and credentials are plain Objects whose concrete types each implementation
	 * decides, so the values passed back in must come from the same implementation.
	 */
	public abstract ArrayList listGroupsForUser(Object user);

	public abstract ArrayList listUsersInGroup(Object group);
}
