package com.syrerio.core.mmcd.upgrader111TKS0003toTKS112;

import com.syrerio.core.component.ComponentVersion;

/**
 * MMCD Component version information
 *
 * To run this class to get the TKS version number, use the following command line:
 *    % java -cp classpath ....mmcd.upgrader111TKS0003toTKS112.<classname>
 *
 */
public class OrbRecyclerInt111TKS0003toTKS112_Version
	extends ComponentVersion
{
	
	public static final String TMOS_ver = "5";
	public static final String TMOSupd_ver = "1";
	public static final String COMP_ver = "6";
	
	public static final String BuildLevel = "200105240225";


	/**
	 * With the parts above, version is "5.1.6"; all are compile-time constants, so dependent
	 * classes inline the value and need recompiling when it changes.
	 */
	public static final String version = TMOS_ver + "." +
										 TMOSupd_ver + "." +
										 COMP_ver;

	/**
	 * Appends the build level, giving "5.1.6-200105240225".
	 */
	public static final String fullVersion  = version + "-" +
											  BuildLevel;
											  

	public static String getFullVersion() {
		return fullVersion;
	};
		
	public String getMyFullVersion() {
		return fullVersion;
	};
		
	public String getMyVersion() {
		return version;
	};
	
		
	public static String getVersion() {
		return version;
	}
		
	/**
	 * Prints only the short version, without the build level.
	 */
	public static void main(String[] args) {
		System.out.println(getVersion());
	}

}
