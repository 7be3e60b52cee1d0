package com.syrerio.managed.connectionpool;

import com.syrerio.core.component.ComponentVersion;

/**
 * The object _Version returns the release version either as a static member
 * or instantiated.
 *
 *
 **/
public class DYAConnectionPoolNls_Version extends ComponentVersion
{
	/**
	 * The copyright notice of the IBM product(s) that this class belongs to.
	 *
	 **/
	public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

	/**
	 * Long form of the copyright notice of the IBM product(s) that this class
	 * belongs to.
	 *
	 **/
	private static final String copyrightLong = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

	/**
	 * The value of the major release version of the overall product of which
	 * this file is a part.
	 *
	 * @see getVersion()
	 * @see getFullVersion()
	 **/
	public static final String TMOS_ver = "1";

	/**
	 * The value of the update release version of the overall product of which
	 * this file is a part.
	 *
	 * @see getVersion()
	 * @see getFullVersion()
	 **/
	public static final String TMOSupd_ver = "1";

	/**
	 * The value of the component release version of the component of which this
	 * file is a part.
	 *
	 * @see getVersion()
	 * @see getFullVersion()
	 **/
	public static final String COMP_ver = "0";

	/**
	 * The value of the build time stamp of the overall product and component
	 * of which this file is a part.
	 *
	 * @see getVersion()
	 * @see getFullVersion()
	 **/
	public static final String BuildLevel = "200008161500";

	/**
	 * The available to the public release version of the component of which
	 * this file is a part.
	 *
	 *
	 * @see getVersion()
	 **/
	public static final String version = TMOS_ver+"."+TMOSupd_ver+"."+COMP_ver;

	/**
	 * The fully qualified version of the component of which this file is a
	 * part.
	 *
	 *
	 * @see getFullVersion()
	 **/
	public static final String fullVersion = version+"-"+BuildLevel;

	/**
	 * Gets the available to the public release version of the component.
	 *
	 * @return The version string.
	 **/
	public static String getVersion()
	{
		return version;
	}

	/**
	 * Gets the fully qualified version of the component.
	 *
	 * @return The fully qualified version string.
	 **/
	public static String getFullVersion()
	{
		return fullVersion;
	}

	/**
	 * Instance form of getVersion(), so a caller holding a ComponentVersion reference can read the
	 * version without naming this class; it returns the same "1.1.0" string.
	 */
	public String getMyVersion()
	{
		return version;
	}

	/**
	 * Instance form of getFullVersion(); returns the version joined to BuildLevel by a hyphen,
	 * "1.1.0-200008161500".
	 */
	public String getMyFullVersion()
	{
		return fullVersion;
	}


	/**
	 * Prints only the short version, "1.1.0", on one line; the build level is not printed.
	 */
	public static void main(String[] args)
	{
		System.out.println( getVersion() );
	}

}
