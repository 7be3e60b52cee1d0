/*
 * Loads the IP defaults map for one NAT from the IP config service into a local map, tracks
 * whether it has changed, and writes it back through IPConfigServiceWrapper.
 * fromBackendModelToLocalModel must run first, since it sets the NAT node that getNATName and
 * getService read. setValues marks the model dirty, and resetLocalModelDirty clears that flag.
 */
package com.syrerio.core.console.ipconfig;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.ipconfig.IIpConfig;

import java.util.Map;

/**
 *
 * This class holds the functional unit implementation for the
 *	edit IP defaults FU GUI.
 *
 */

public class EditIPDefaultsFUImpl extends AbstractGUIFUImpl {

	private static final String className = EditIPDefaultsFUImpl.class.getName();
	private static final String COPYRIGHT = "\nLicensed Materials - Property of ExampleCo\n\n5698-TKS\n\nCopyright ExampleCo 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleCo.\n";
	private static final String sClassRevision = "$Revision: @(#)94 1.1 mac/src/com/syrerio/core/console/ipconfig/EditIPDefaultsFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:23:06 $";

	private boolean dirty = false;
	/**
	 * Taken from the input transient resource value on load; getNATName and getService depend on
	 * it being set.
	 */
	private AbstractNATNode natNode;
	private Map values;

	public EditIPDefaultsFUImpl() {
		super(EditIPDefaultsFUGUI.class);
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(18432L,className,"Constructor");
			AbstractLoggers.trace.exit(18432L,className,"Constructor");
		}
	}

	public void fromBackendModelToLocalModel() throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L,className,"fromBackendModelToLocalModel");
		}

		natNode = (AbstractNATNode) getInputTransientResourceValue();
		// setValues marks the model dirty, so the flag is reset right after to make freshly loaded
		// values count as unchanged.
		setValues(getService().getIPDefaultsNode(getNATName(), SNMPConfigDataWrapper.getKeys()));
		resetLocalModelDirty();

		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.exit(16384L,className,"fromBackendModelToLocalModel");
		}
	}

	public String getFUGUIName() {
		return "EditIPDefaultsFUGUI";
	}

	public String getNATName() {
		return natNode.getNatName();
	}

	public IIpConfig getService() {
		return natNode.getService();
	}

	public Map getValues() {
		return values;
	}

	public boolean isLocalModelDirty() {
		return dirty;
	}

	public void resetLocalModelDirty(){
		dirty = false;
	}

	/**
	 * Any call marks the model dirty, even when the same map is passed again.
	 */
	public void setValues(Map values) {
		this.values = values;
		this.dirty = true;
	}

	public void toBackendModelFromLocalModel() throws Throwable {
		if (AbstractLoggers.trace.isLogging()) {
			AbstractLoggers.trace.entry(16384L,className,"toBackendModelFromLocalModel");
		}
		// The finally block logs the trace exit even when the write throws.
		try {
			IPConfigServiceWrapper.setIPDefaultsNode(getService(), getNATName(), getValues());
		} finally {
			if (AbstractLoggers.trace.isLogging()) {
				AbstractLoggers.trace.exit(16384L,className,"toBackendModelFromLocalModel");
			}
		}
	}

}
