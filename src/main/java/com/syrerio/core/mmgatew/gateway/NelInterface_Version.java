/*
 * Gives the component version as three parts joined by dots, and a full version with the build
 * level after a dash. Running main prints the short version.
 */
package com.syrerio.core.mmgatew.gateway;

import com.syrerio.core.component.ComponentVersion;

public class NelInterface_Version extends ComponentVersion
{
	public NelInterface_Version() {	super();	}
	public static final String TMOS_ver="5";
	public static final String TMOSupd_ver="1";
	public static final String COMP_ver="2";
	public static final String BuildLevel="200105240225";
	/**
	 * With the values here, version is 5.1.2 and fullVersion is that text, a dash, then
	 * BuildLevel.
	 */
	public static final String version=TMOS_ver+"."+TMOSupd_ver+"."+COMP_ver;
  	public static final String fullVersion=version+"-"+BuildLevel;
	public static String getFullVersion() { return fullVersion;	}
	public String getMyFullVersion() { return fullVersion; }
        public String getMyVersion() { return version; }
	public static String getVersion() { return version; }
	public static void main(String args[])
	{
		System.out.println(NelInterface_Version.getVersion());
	}
}
