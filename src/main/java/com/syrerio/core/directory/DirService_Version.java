package com.syrerio.core.directory;

import com.syrerio.core.component.ComponentVersion;

/**
 * The version of the "dirservice" component, as its inventory entry names it (dirservice@5.1.0).
 */
public class DirService_Version extends ComponentVersion {
	public final static String TMOS_ver = "5";
	public final static String TMOSupd_ver = "1";
	public final static String COMP_ver = "0";
	/**
	 * "5", "1" and "0" give "5.1.0"; all three getters return this one value.
	 */
	public final static String version = TMOS_ver + "." + TMOSupd_ver + "." + COMP_ver;

	public static String getFullVersion() {
		return version;
	}

	public String getMyFullVersion() {
		return version;
	}

	public String getMyVersion() {
		return version;
	}
}
