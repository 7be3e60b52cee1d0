/*
 * Holds the component version as constants: three parts joined by dots form the short version, and
 * the build level follows a hyphen for the full version. Static and instance getters return the
 * same strings, and main prints the short version.
 */
package com.syrerio.core.mmcd.upgraderTKS111toTKS112;

import com.syrerio.core.component.ComponentVersion;

public class OrbRecyclerImplTKS111toTKS112_Version extends com.syrerio.core.component.ComponentVersion 
{
	public static final String TMOS_ver		=	"5";
	public static final String TMOSupd_ver	=	"1";
	public static final String COMP_ver	    =	"6";
	public static final String BuildLevel = "200105240225";
	public static final String version = TMOS_ver + "." + TMOSupd_ver + "." + COMP_ver;
	/**
	 * With the values above this yields "5.1.6-200105240225", while version alone is "5.1.6".
	 */
	public static final String fullVersion = version + "-" + BuildLevel;

	public static String getFullVersion()
	{
		return fullVersion;
	}
	public String getMyFullVersion()
	{
		return fullVersion;
	}
	public String getMyVersion()
	{
		return version;
	}
	public static String getVersion()
	{
		return version;
	}
	
	public static void main(String [] atap_args)
	{
		System.out.println(OrbRecyclerImplTKS111toTKS112_Version.getVersion());
	}
}
