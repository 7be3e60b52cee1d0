package com.syrerio.dms.sm;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class can be used as a template for writting a more advanced SubscriptionManagerInterface.
 * This implementation requires no authorization or validation.
 */
public class DefaultSubscriptionManager extends SubscriptionManagerInterface
{
	public static final String copyright = "\n\n(C) Copyright Sample Company 2000, 2002\n\n";
	private static final String copyrightLong = "\n\n(C) Copyright Sample Company 2000, 2002\n\n";

	public DefaultSubscriptionManager(){}
	
	/**
	 * Identifies a user and returns a reference to that user's tokens (credentials). 
	 * If any error occurs, then null is returned. The passwords of dmadmin (role Admin) and dmcsr
	 * (role CSR) are the Transaction settings SubscriptionManagerAdminPassword and
	 * SubscriptionManagerCSRPassword; without the setting that user cannot log in.
	 * @param userInformation a HashMap containing a user's login information.
	 * @return a reference to the user's credentials. If any error occurs, then null is returned.
	*/ 
	public Object login(HashMap userInformation)
	{	
		String role = (String)userInformation.get("ROLE");
		String userid = (String)userInformation.get("USER_ID");
		String passwd = (String)userInformation.get("PASSWORD");
		
		if( (passwd != null) && (role.equals("Admin")) )
		{
			if( (userid.equals("dmadmin")) && (passwd.equals(SubscriptionManager.setting("SubscriptionManagerAdminPassword", null))) )
				return new Object();
			else
				return null;
		}
		else if( (passwd != null) && (role.equals("CSR")) )
		{
			if( (userid.equals("dmcsr")) && (passwd.equals(SubscriptionManager.setting("SubscriptionManagerCSRPassword", null))) )
				return new Object();
			else
				return null;
		}
		else if ( (passwd != null) && (role.equals("Device Owner")) )
		{
			if(passwd.equals(userid))
				return new Object();
			else
				return null;
		}
		else
			return null;
	}
	
	/**
	 * Indicates if a request, that corresponds to a user's credentials and the requested role, can be fulfilled.
	 * @param credentials a user's credentials.
	 * @param role the role that a user is requesting.
	 * @return true if the role can be assigned to the user, or false if not.
	*/ 
	public boolean authorize(Object credentials, Object role){return true;}
	
	/**
	 * Indicates if the Device Management system recognizes the proposed device owner as valid.
	 * @param deviceOwnerInfo a HashMap containing the Device Owner.
	 * @return true if the Device Management system recognizes the proposed owner as valid,
	 * or false if not.
	*/ 
	public boolean canOwnDevice(HashMap deviceOwnerInfo)
	{
		String owner = (String)deviceOwnerInfo.get("DEVICE_OWNER");

		return true;
	}
	
	/**
	 * Indicates if the device connectionInfo is valid.
	 * @param connectionInfo a HashMap containing the arguments to a device connection request.
	 * @return 201, as this implementation accepts every connectionInfo
	 */
	public int canConnectDevice(HashMap connectionInfo)
	{
		String deviceOwner = (String)connectionInfo.get("DEVICE_OWNER");
		String userID = (String)connectionInfo.get("USER_ID");
		Boolean hardReset = (Boolean)connectionInfo.get("HARD_RESET");

		return 201;
	}
	
	/**
	 * Get the list of all groups
	 * @return  an ArrayList of all group names that exist
	*/ 
	public ArrayList listAllGroups()
	{
		ArrayList result = new ArrayList();
		result.add("TestGroup");
		return result;
	}	
	
	/**
	 * Get the list of groups containing a user
	 * @param user is the identifier (e.g. name) of the user
	 * @return  an ArrayList of all group names that contain this user
	 */
	public ArrayList listGroupsForUser( Object user)
	{
		ArrayList result = new ArrayList();
		if (user.equals("TestUser"))
		  result.add("TestGroup");
	    return result;
	}
	
	/**
	 * Get the user names of all users in the group 
	 * @param group is the identifier (e.g. name) of the group 
	 * @return  an ArrayList of all user names contained in the group 
	*/ 
	public ArrayList listUsersInGroup(Object group)
	{
		ArrayList result = new ArrayList();
		if (group.equals("TestGroup"))
			result.add("TestUser");
	    return result;		
	}
}
