/*
 * Starts the configuration editor action through AbstractActionLauncher. The constructors record
 * the target's package, version and name, the display name, and the objects the action needs.
 * performAction builds an McrID from the package, version and name, takes the inherited input map,
 * and builds a transient map, then hands all three to the superclass. The orb or orb set,
 * resource, config cache and version are each added to the transient map under a fixed name only
 * when they are non-null. toString returns the display name.
 */
package com.syrerio.core.console.config.gui;

import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.AbstractActionLauncher;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrPropertyName;

public class ConfigEditorLauncher extends AbstractActionLauncher {
	private String displayableName;
	private Object resource;
	private Object orbOrOrbSet;
	private Object configCache;
	private String version;
	private String mcrName;
	private String mcrPackage;
	private String mcrVersion;
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Systems\n" +
										    "\n" +
											"5698-TKS\n" +
											"\n" +
											"Copyright Example Systems 1999, 2001 All Rights Reserved\n" +
											"\n" +
											"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
											"restricted by GSA ADP Schedule Contract with Example Systems.\n";
	
	private static final String sClassRevision = "$Revision: @(#)92 1.1 mac/src/com/syrerio/core/console/config/gui/ConfigEditorLauncher.java, mm_mac, tks_1.1.0 00/12/11 14:02:19 $";

public ConfigEditorLauncher(IAbstractJcFUGUI FUGUI, String displayableName, Object resource, Object orbOrOrbSet, Object configCache, String version, String mcrName, String mcrPackage, String mcrVersion) {
	super(FUGUI);
	this.displayableName = displayableName;
	this.resource = resource;
	this.orbOrOrbSet = orbOrOrbSet;
	this.configCache = configCache;
	this.version = version;
	this.mcrName = mcrName;
	this.mcrPackage = mcrPackage;
	this.mcrVersion = mcrVersion;
}

/**
 * This constructor leaves configCache null, so no ConfigCache transient is ever added.
 */
public ConfigEditorLauncher(IAbstractJcFUGUI FUGUI, String displayableName, Object resource, Object orbOrOrbSet, String version, String mcrName, String mcrPackage, String mcrVersion) {
	super(FUGUI);
	this.displayableName = displayableName;
	this.resource = resource;
	this.orbOrOrbSet = orbOrOrbSet;
	this.version = version;
	this.mcrName = mcrName;
	this.mcrPackage = mcrPackage;
	this.mcrVersion = mcrVersion;
	}
/**
@see AbstractActionLauncher#createMcrID
 */
protected McrID createMcrID() {
	// The argument order is package, version, then name.
	return new McrID(mcrPackage, mcrVersion, mcrName);
}
/**
@see AbstractActionLauncher#createTransientMap
 */
protected FmkTransientMap createTransientMap() {
	// Starts from the superclass map, so entries it supplies are kept alongside the ones added
	// here.
	FmkTransientMap transientMap = super.createTransientMap();
	
	if (orbOrOrbSet != null) {
		// Prints to standard output each time the map is built with an orb or orb set.
		System.out.println("Setting orb or set input transient");
		McrPropertyName name = new McrPropertyName("OrbOrOrbSet", "java.lang.Object", true);
		FmkTransient trans = new FmkTransient(name, orbOrOrbSet);
		transientMap.put(trans);
	}
	
	if (resource != null) {
		McrPropertyName name = new McrPropertyName("Resource", "java.lang.Object", true);
		FmkTransient trans = new FmkTransient(name, resource);
		transientMap.put(trans);
	}
	
	if (configCache != null) {
		McrPropertyName name = new McrPropertyName("ConfigCache", "java.lang.Object", true);
		FmkTransient trans = new FmkTransient(name, configCache);
		transientMap.put(trans);
	}
	
	if (version != null) {
		// Version is the only transient declared with type java.lang.String.
		McrPropertyName name = new McrPropertyName("Version", "java.lang.String", true);
		FmkTransient trans = new FmkTransient(name, version);
		transientMap.put(trans);
	}	

	return transientMap;
}

public void performAction() {
	// The McrID, input map and transient map are rebuilt on every call, so field values at call
	// time are used.
	super.performAction(this.createMcrID(), createInputMap(), createTransientMap());
}
/**
@see Object#toString
 */
public String toString() {
	// Returns null if the launcher was constructed with a null display name.
	return displayableName;
}
}
