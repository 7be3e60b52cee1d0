/*
 * Holds this component's version constants. The static getters and the instance getters return the
 * same two strings, and main prints the short one.
 */
package com.syrerio.core.cli;

import com.syrerio.core.component.ComponentVersion;

public class CliService_Version extends ComponentVersion {
	public final static String TMOS_ver = "5";
	public final static String TMOSupd_ver = "1";
	public final static String COMP_ver = "2";
	public final static String BuildLevel = "200105240225";
	/**
	 * Joined with dots this gives "5.1.2", and fullVersion appends a hyphen and BuildLevel to
	 * that.
	 */
	public final static String version = TMOS_ver + "." + TMOSupd_ver + "."+COMP_ver;
	public final static String fullVersion = version+"-"+BuildLevel;
	
	public static String getFullVersion() {
		return fullVersion;
	}
	
	public String getMyFullVersion() {
		return fullVersion;
	}
	public String getMyVersion() {
		return version;
	}
	
	//Class methods
	public static String getVersion() { return version; }

	//static main to give version as last updated/created
	public static void main(String[] args){
		System.out.println(CliService_Version.getVersion());
	}
}
