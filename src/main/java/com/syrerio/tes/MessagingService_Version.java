/*
 * Holds the messaging component's version parts as constants, joins them into short and full
 * version strings, and returns these through matching static and instance getters; main prints the
 * short form.
 */
package com.syrerio.tes;

import com.syrerio.core.component.ComponentVersion;

public class MessagingService_Version extends ComponentVersion
{
	public static final String TMOS_ver = "5";
	public static final String TMOSupd_ver = "1";
	public static final String COMP_ver = "6";
	public static final String BuildLevel = "200105240225";
	/**
	 * Joins the three parts with dots, giving "5.1.6".
	 */
	public static final String version = TMOS_ver+"."+TMOSupd_ver+"."+COMP_ver;
	/**
	 * Adds the build level after a hyphen.
	 */
	public static final String fullVersion = version +"-"+ BuildLevel;

	public static String getFullVersion(){ return fullVersion; }
	public String getMyFullVersion(){ return fullVersion; }
	public String getMyVersion(){ return version; }
	public static String getVersion(){ return version; }

	/**
	* Simple main method used for printing the component's version data.
	*/
	public static void main(String args[])
	{
		// Prints the short version only, without the build level.
		System.out.println( MessagingService_Version.getVersion() );
	}
}
