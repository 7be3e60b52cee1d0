/*
 * Holds the local model for creating an IP wildcard entry and writes that model to the IP
 * configuration service. fromBackendModelToLocalModel must run first: it stores the input
 * WildcardsNode, which supplies the NAT name and service, and it clears the dirty flag. The GUI
 * then sets the wildcard and the SNMP values, each setter marking the model dirty.
 * toBackendModelFromLocalModel passes the service, NAT name, wildcard text and values to
 * IPConfigServiceWrapper.addIPAddressNode.
 */
package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.ipconfig.IIpConfig;

import java.util.Map;

public class CreateIPWildcardFUImpl extends AbstractGUIFUImpl {
	/**
	 * Set by either setter and cleared when the model is loaded from the backend;
	 * isLocalModelDirty reports it.
	 */
	private boolean dirty = false;

	private WildcardsNode wildcardsNode;

	private IPWildcard wildcard;

	/**
	 * Stored as given, without copying, and passed unchanged to the backend call.
	 */
	private Map values;

	private static final String className = ((CreateIPWildcardFUImpl.createIPWildcardFUImplClass != null) ? CreateIPWildcardFUImpl.createIPWildcardFUImplClass : (CreateIPWildcardFUImpl.createIPWildcardFUImplClass = loadClass("com.syrerio.core.console.ipconfig.CreateIPWildcardFUImpl"))).getName();

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)79 1.1 mac/src/com/syrerio/core/console/ipconfig/CreateIPWildcardFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:20:14 $";

	static Class createIPWildcardFUImplClass;

	static Class createIPWildcardFUGUIClass;

	public CreateIPWildcardFUImpl() {
		super((createIPWildcardFUGUIClass != null) ? createIPWildcardFUGUIClass : (createIPWildcardFUGUIClass = loadClass("com.syrerio.core.console.ipconfig.CreateIPWildcardFUGUI")));

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		}

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


	public void fromBackendModelToLocalModel() throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "fromBackendModelToLocalModel");
		}

		// The input resource is cast to WildcardsNode, so any other type throws ClassCastException
		// here.
		wildcardsNode = (WildcardsNode) getInputTransientResourceValue();
		resetLocalModelDirty();

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L, className, "fromBackendModelToLocalModel");
		}
	}

	public String getFUGUIName() {
		return "CreateIPWildcardFUGUI";
	}

	public String getNATName() {
		// Reads the node stored by fromBackendModelToLocalModel, so it throws NullPointerException
		// if called before that method.
		return wildcardsNode.getNatName();
	}

	public IIpConfig getService() {
		return wildcardsNode.getService();
	}

	public Map getValues() {
		return values;
	}

	public IPWildcard getWildcard() {
		return wildcard;
	}

	public boolean isLocalModelDirty() {
		return dirty;
	}

	public void resetLocalModelDirty() {
		dirty = false;
	}

	public void setValues(Map values) {
		this.values = values;
		dirty = true;
	}

	public void setWildcard(IPWildcard wildcard) {
		this.wildcard = wildcard;
		dirty = true;
	}

	public void toBackendModelFromLocalModel() throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L, className, "toBackendModelFromLocalModel");
		}

		try {
			// The wildcard is sent in its toString form. It is null unless setWildcard has run, so
			// this step relies on the GUI having copied its entries first.
			IPConfigServiceWrapper.addIPAddressNode(getService(), getNATName(), getWildcard().toString(), getValues());
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L, className, "toBackendModelFromLocalModel");
			}
		}
	}
}
