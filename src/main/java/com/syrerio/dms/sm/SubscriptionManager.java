package com.syrerio.dms.sm;

import com.syrerio.dms.dmapi.DMAPIException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The server's subscription manager: one instance per JVM wrapping the configured
 * SubscriptionManagerInterface. The Transaction bundle names the implementation class
 * (SubscriptionManagerClass, default DefaultSubscriptionManager) and whether device owner names
 * are kept upper case (SubscriptionManagerOwnerUpper=true|false, default false); DefaultSubscriptionManager
 * reads its users' passwords there too.
 */
public class SubscriptionManager
{
	private static final String DMAPI_MSG_FILE = "com.syrerio.dms.dmapi.DMAPIExceptionMsgs";
	static final String CLASS_KEY = "SubscriptionManagerClass";
	static final String OWNER_UPPER_KEY = "SubscriptionManagerOwnerUpper";

	private static SubscriptionManager instance = null;
	private SubscriptionManagerInterface impl;
	private boolean ownerUpper;

	SubscriptionManager(SubscriptionManagerInterface impl, boolean ownerUpper)
	{
		this.impl = impl;
		this.ownerUpper = ownerUpper;
	}

	public static synchronized SubscriptionManager getSubscriptionManager() throws DMAPIException
	{
		if (instance == null)
		{
			String className = setting(CLASS_KEY, DefaultSubscriptionManager.class.getName());
			try
			{
				SubscriptionManagerInterface impl = (SubscriptionManagerInterface) Class.forName(className).getDeclaredConstructor().newInstance();
				instance = new SubscriptionManager(impl, "true".equalsIgnoreCase(setting(OWNER_UPPER_KEY, "false")));
			}
			catch (Exception e)
			{
				throw new DMAPIException("ClassNotFound", DMAPI_MSG_FILE, className, e);
			}
		}
		return instance;
	}

	/**
	 * @return true if device owner (user) names are stored upper case
	 */
	public static boolean isOwnerUpper() throws DMAPIException
	{
		return getSubscriptionManager().ownerUpper;
	}

	static String setting(String key, String aDefault)
	{
		try
		{
			return ResourceBundle.getBundle("Transaction").getString(key).trim();
		}
		catch (MissingResourceException e)
		{
			return aDefault;
		}
	}

	public boolean canOwnDevice(HashMap deviceOwnerInfo)
	{
		return impl.canOwnDevice(deviceOwnerInfo);
	}

	public int canConnectDevice(HashMap connectionInfo)
	{
		return impl.canConnectDevice(connectionInfo);
	}

	public ArrayList listAllGroups()
	{
		return impl.listAllGroups();
	}

	public ArrayList listGroupsForUser(Object user)
	{
		return impl.listGroupsForUser(user);
	}

	public ArrayList listUsersInGroup(Object group)
	{
		return impl.listUsersInGroup(group);
	}
}
