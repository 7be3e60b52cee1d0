/*
 * Holds this component's version constants and returns them through matching static and instance
 * getters; main prints the short version.
 */
package com.syrerio.core.mmcd.upgraderTKS111toTKS112;

import com.syrerio.core.component.ComponentVersion;

public class UpgraderIntTKS111toTKS112_Version extends ComponentVersion
{
	public static final String TMOS_ver = "5";
	public static final String TMOSupd_ver = "1";
	public static final String COMP_ver = "6";
	public static final String BuildLevel = "200105240225";
	/**
	 * The char '.' is joined as text because a String comes first, so this yields "5.1.6".
	 */
	public static final String version =  TMOS_ver + '.' + TMOSupd_ver + '.'+ COMP_ver;
	/**
	 * Appends a hyphen and the twelve-digit build level to the short version.
	 */
	public static final String fullVersion =  version + '-'+ BuildLevel;

	public static String getFullVersion(){ return fullVersion; }
	public String getMyFullVersion(){ return fullVersion;} 
	public String getMyVersion(){ return version;} 
	public static String getVersion(){ return version;} 

	/**
	 * main - prints the version
	 */ 
	public static void main(String[] args) 
	{
		// Prints only the short version, without the build level.
		System.out.println(getVersion());
	}	
}
