/*
 * Holds the component's version constants: version joins three parts with dots, and fullVersion
 * appends the build level after a hyphen. Both are exposed through static and instance getters,
 * and main prints the short version.
 */
package com.syrerio.core.mmcd.upgrader111TKS0003toTKS112;

import com.syrerio.core.component.ComponentVersion;

public class OrbRecyclerImpl111TKS0003toTKS112_Version extends ComponentVersion {

	public static final String TMOS_ver = "5";
	public static final String TMOSupd_ver = "1";
	public static final String COMP_ver = "6";
	public static final String BuildLevel = "200105240225";

	/**
	 * With the values above, version is 5.1.6 and fullVersion is 5.1.6-200105240225.
	 */
	public static final String version	= TMOS_ver + "." + TMOSupd_ver + "." + COMP_ver;
	public static final String fullVersion	= version + "-" + BuildLevel;
	
	public static String getFullVersion() {
		return fullVersion;
	}

	public String getMyFullVersion() {
		return fullVersion;
	}
	
	public String getMyVersion() {
		return version;
	}

	public static String getVersion() {
		return version;
	}

	public static void main(String ar[]) {
		System.out.println(getVersion());
	}

}
