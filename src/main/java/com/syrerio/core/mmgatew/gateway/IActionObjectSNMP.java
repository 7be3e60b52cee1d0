package com.syrerio.core.mmgatew.gateway;

/**
 * SNMP action object. SET through REMOVETRAPLISTENER run from 1 to 5, bounded by LOWESTOPTION and
 * HIGHESTOPTION. SEQUENTIALREQUEST and GLOB are command modes passed to setCommandMode and are a
 * separate value space from these sub-commands.
 */
public interface IActionObjectSNMP extends IActionObject
{

	/** SET SubCommand. Sets the SNMP SET SubCommand for a package. */
	public static final int SET =		   1;
	/** GET SubCommand. Sets the SNMP GET SubCommand for a package.*/
	public static final int GET =	        2;
	/** GETNEXT SubCommand. Sets the SNMP GETNEXT SubCommand for a package.*/
	public static final int GETNEXT =       3;
	/** TRAPLISTENER SubCommand. Sets the SNMP TRAPLISTENER SubCommand for a package.*/
	public static final int TRAPLISTENER = 4;
	/** REMOVETRAP SubCommand. Sets the SNMP REMOVETRAP SubCommand for a package.*/
	public static final int REMOVETRAPLISTENER = 5;
	/** Upper range for actions. */
	public static final int HIGHESTOPTION = REMOVETRAPLISTENER;
	/** Lower range for actions. */
	public static final int LOWESTOPTION =  SET;

   /** Sequential request command mode. */
   public static final int SEQUENTIALREQUEST = 0;
   /** GLOB command mode. */
   public static final int GLOB = 1;


	/**
	 * The ActionObject provides the ability to override the default snmp get community name.
	 * @param overRideName New default community name.
	 * @return result value.
	 */
	public boolean OverrideGetCommunityName(String overRideName);
	/**
	 *
	 * The ActionObject provides the ability to override the default snmp set community name.
	 * @param overRideName New default community name.
	 * @return result value.
	 */
	public boolean OverrideSetCommunityName(String overRideName);

	/**
	 * Issues an SNMP get request to a single resource.
	 *
	 * @param destination Name or IP address of host whose SNMP agent you want to access.
	 * @param communite_id Second request argument.
	 * @return SnmpActionResult containing result data.
	 * @see SnmpActionResult
	 */
	public SnmpActionResult SNMPget(String destination, String communite_id)
		throws IncorrectModeException;

	/**
	 * Retrieves the next available element in the response based on the provided destination.
	 *
	 * @param destination Name or IP address of host whose SNMP agent you want to access.
	 * @param communite_id Second request argument.
	 * @return SnmpActionResult containing result data.
	 * @see SnmpActionResult
	 */
	public SnmpActionResult SNMPgetnext(String destination, String communite_id)
		throws IncorrectModeException;

	/**
	 * Issues an SNMP put request.
	 *
	 * @param destination Name or IP address of host whose SNMP agent you want to access.
	 * @param communite_id Second request argument.
	 * @param value value to put into the host.
	 * @return SnmpActionResult containing result data.
	 * @see SnmpActionResult
	 */
	public SnmpActionResult SNMPput(String destination,String communite_id,Object value)
		throws IncorrectModeException;

	/**
	 * Returns the current trap rule enumeration.
	 *
	 * @return The rule enumeration.
	 */
	public java.lang.String getTrapRule();

	/**
	 * Set the command mode for the ActionObject. This value is used to control the behavior of the ActionObject.
	 * <ul>
	 * <li>SEQUENTIALREQUEST</li>
	 * <li>GLOB</li>
	 * </ul>
	 * @return result value.
	 */
	public boolean setCommandMode(int mode);

	/**
	 * Sets a single OID.
	 *
	 * @param passedOid	Either the MIB object or the name of a rule.
	 * @throws IncorrectModeException If called in an incorrect mode.
	 */
	public void setOid(java.lang.String passedOid) throws IncorrectModeException;
	/**
	 *
	 * Glob request method.
	 * @param oids	object identifiers to GET/WALK.
	 * @throws IncorrectModeException If called in an incorrect mode.
	 */
	public void setOid(java.lang.String[] oids) throws IncorrectModeException;
	/**
	 * Force the action object into the TRAPLISTENER rule.
	 *
	 * @param ruleName Name of the rule that will be turned on.
	 */
	public void setTrapRule(java.lang.String ruleName);
}
