package com.syrerio.core.mmgatew.gateway;

import com.syrerio.core.component.ComponentVersion;

public class NelService_Version extends ComponentVersion {

	public final static String TMOS_ver 	= "5";
	public final static String TMOSupd_ver	= "1";
	public final static String COMP_ver 	= "2";
	public final static String BuildLevel   = "200105240225";

	/**
	 * Composed from the three parts above, giving "5.1.2"; fullVersion appends the build level
	 * after a dash, giving "5.1.2-200105240225".
	 */
	public final static String version	= TMOS_ver+"."+TMOSupd_ver+"."+COMP_ver;
	public final static String fullVersion = version + "-" + BuildLevel;	
			

	/**
	 * Returns the component full version (including build level)
	 */
	public static String getFullVersion()	{ return fullVersion; }
	
	/** 
	 * Returns the object full version (including build level)
	 */
	public String getMyFullVersion()	{ return fullVersion; }
	
	/**
	 * Returns the object version
	 */
	public String getMyVersion() 		{ return version; }

	/**
	 * Returns the component version.
	 */
	public static String getVersion() 	{ return version; }

	
	/**
	 * Prints only the short version, not the one with the build level.
	 */
	public static void main(String[] args)
	{
		System.out.println(getVersion());
		return;
	}
}
