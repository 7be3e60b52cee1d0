/*
 * Identifies one key inside a preferences node, together with the node of defaults to fall back on
 * and a flag marking the key as new. ConfigCache indexes items both by full name and by short
 * name. The full name joins the node's full name, a slash and the key; for example, node "/a/b"
 * with key "c" gives "/a/b/c".
 */
package com.syrerio.core.console.config.model;

import com.syrerio.util.configuration.ExtendedPreferences;

public class ConfigPreferenceItem {
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Systems\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Systems 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Systems.\n";

	private static final String sClassRevision = "$Revision: @(#)84 1.1 mac/src/com/syrerio/core/console/config/model/ConfigPreferenceItem.java, mm_mac, tks_1.1.0 00/12/11 14:00:38 $";

	private String name_;
	private ExtendedPreferences preference_;
	private ExtendedPreferences defaults_;
	private boolean isNew_ = false;

	/**
	 * Items built this way are never marked new.
	 */
	public ConfigPreferenceItem(String name, ExtendedPreferences preference, ExtendedPreferences defaults) {
		this(name, preference, defaults, false);
	}

	public ConfigPreferenceItem(String name, ExtendedPreferences preference, ExtendedPreferences defaults, boolean isNew) {
		name_ = name;
		preference_ = preference;
		defaults_ = defaults;
		isNew_ = isNew;
	}

	public ExtendedPreferences getDefaultsNode() {
		return defaults_;
	}
	public String getFullName() {
		// Computed on each call from the node rather than stored, so it follows the node's current
		// full name.
		return getPreferenceNode().fullName() + "/" + getName();
	
	}

	public String getName() {
		return name_;
	
	}

	public ExtendedPreferences getPreferenceNode() {
		return preference_;
	
	}

	public boolean isNew() {
		return isNew_;
	
	}
}
