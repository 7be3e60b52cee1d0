package com.syrerio.core.orb;

import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.SecurityIdentity;

//---------------------------------------------------------
public interface IOrbConstants
//---------------------------------------------------------
{

	/**
	 * Name of the message logger and the message catalog base name used for Orb log output.
	 */
	public static final String MESSAGE_LOGGER = "orb.msgLogger";
	public static final String MESSAGE_FILE = "com.syrerio.core.orb.tms."+"FNG_orb_msg";
	public static final String PACKAGE_NAME = "/com/syrerio/core/orb";

	/**
		port number that should be used to bootstrap this Orb.
	*/
	public static final String PORT_KEY          = "port";

	/**
		IP address or DNS hostname that should be used to bootstrap this Orb.
	*/
	public static final String ADDRESS_KEY       = "address";

	/**
		Log level of the Voyager destination, controlling the verbosity of output.
	*/
	public static final String VOYAGER_LOGLEVEL_KEY = "voyagerLogLevel";

	/**
		The Orb terminal state, a sum of bit values.
	*/
	public static final String TERMINAL_STATE_KEY = "terminalState";

	/**
		If set to true, the Orb will set and enforce the default values for system and
	user inactivity disconnects.
	*/
	public static final String CONNECTION_MANAGEMENT_ENABLE_KEY = "connectionManagementEnable";
	/**
		The fully qualified class name of the VoyagerStartup implementation being used in this Orb.
	*/
	public static final String VOYAGER_STARTUP_CLASS_KEY = "voyagerStartupClass";
	/**
		The base file directory of the Orb.
	*/
	public static final String ORB_BASEDIR_KEY = "basedir";
	/**
		The simple name of the Orb;
	*/
	public static final String ORB_NAME_KEY = "name";

	/**
	 * Used when the "port" key is missing; a null DEFAULT_ADDRESS leaves the bind address unset.
	 */
	public static final int DEFAULT_PORT  = 9990;
	public static final String DEFAULT_ADDRESS = null;
	public static final int DEFAULT_VOYAGER_LOGLEVEL = 0;
	/**
	 * Bit sum of 1, 2 and 4, so all three terminal-state bits are set by default.
	 */
	public static final String DEFAULT_TERMINAL_STATE = "7"; // 1 + 2 + 4
	public static final boolean DEFAULT_CONNECTION_MANAGEMENT_ENABLE = false;
	/**
	 * With no voyagerStartupClass configured, the non-SSL startup is used.
	 */
	public static final String DEFAULT_VOYAGER_STARTUP_CLASS = "com.syrerio.core.orb.NoSSLVoyagerStartup";

	/**
	Contains the key for the 'terminal' object, for Orb permissions registered in the
	Bootprint.
	 */

	public static final String BOOTPRINT_ORBID = "3.0.1.0";

	/**
	 * NAME and COMP_VER_RES_NAME identify the Orb component and the resource holding its version
	 * string.
	 */
	public static final String NAME = "OrbImpl";
	public static final String COMP_VER_RES_NAME = "com.syrerio.core.orb.OrbImpl_Version";

	public static final String ORB_PATHNAME = "system/services/orb";

	/**
	 * Rights checked for Orb operations; shutdown and recycle need controlRight, per the IOrb
	 * contract.
	 */
	public static final AccessRight queryRight = new AccessRight("query");
	public static final AccessRight controlRight = new AccessRight("control");
	/**
	 * Security identity of the Orb itself, bound to ORB_PATHNAME.
	 */
	public static final ISecurityIdentity secId = new SecurityIdentity(1, ORB_PATHNAME);

	public static final String appPplName = "system/services/principals/orb";
}
