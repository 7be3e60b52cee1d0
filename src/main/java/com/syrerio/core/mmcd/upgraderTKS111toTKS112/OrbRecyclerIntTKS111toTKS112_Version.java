/*
 * Holds fixed version strings for a component and returns them through static and instance
 * getters. It joins three numbers with dots to form version, then adds a build level to form
 * fullVersion. Running main prints the short version.
 */
package com.syrerio.core.mmcd.upgraderTKS111toTKS112;

import com.syrerio.core.component.ComponentVersion;

public class OrbRecyclerIntTKS111toTKS112_Version extends ComponentVersion {
    public static final String TMOS_ver = "5";
    public static final String TMOSupd_ver = "1";
    public static final String COMP_ver = "6";
    public static final String BuildLevel = "200105240225";
    /**
     * Concatenation of constants, evaluated at compile time: "5" + "." + "1" + "." + "6" gives
     * "5.1.6".
     */
    public static final String version = TMOS_ver + "." +
									TMOSupd_ver + "." +
									COMP_ver;
    /**
     * Appends the build level after a hyphen, giving "5.1.6-200105240225".
     */
    public static final String fullVersion = version + "-" + BuildLevel;
    
	public static String getFullVersion() {
		return fullVersion;
	}

	/**
	 * Instance getters return the same static strings, so every instance reports identical values.
	 */
	public String getMyFullVersion() {
		return fullVersion;
	}

	public String getMyVersion() {
		return version;
	}

	public static String getVersion() {
		return version;
	}
	
	public static void main(String[] args) {
		System.out.println(OrbRecyclerIntTKS111toTKS112_Version.getVersion());
	}
}
