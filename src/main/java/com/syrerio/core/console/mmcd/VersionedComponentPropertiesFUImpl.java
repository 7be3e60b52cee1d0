/*
 * Holds the component being shown and an optional ORB interface for the paired properties GUI.
 * loadFromBackendModel reads both from the FU inputs. The GUI then reads them through getComponent
 * and getOrbInterface to fill its fields and build its title.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.core.mmcd.VersionedComponent;

public class VersionedComponentPropertiesFUImpl
	extends AbstractGUIFUImpl
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n" +
		"5698-TKS\n\n" +
		"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)43 1.1 mac/src/com/syrerio/core/console/mmcd/VersionedComponentPropertiesFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:37:21 $";
	private final static String className = VersionedComponentPropertiesFUImpl.class.getName(); 

	/**
	 * Stays null until an input of type VersionedComponent is loaded.
	 */
	private VersionedComponent component;
	/**
	 * May remain null; the GUI title then leaves out the ORB name.
	 */
	private OrbInterface orbInterface;

	public VersionedComponentPropertiesFUImpl() {
		// Passing the GUI class pairs this impl with VersionedComponentPropertiesFUGUI.
		super(VersionedComponentPropertiesFUGUI.class); 
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(18432L, className, "Constructor");

		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(18432L, className, "Constructor");
	}

	public VersionedComponent getComponent() {
		return this.component;
	}

	public String getFUGUIName() {
		return "VersionedComponentPropsFUGUI";
	}

	public OrbInterface getOrbInterface() {
		return this.orbInterface;
	}

	/**
	 * Reads the component and the ORB interface from the FU inputs.
	 */

	public void loadFromBackendModel() {
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, "loadFromBackendModel");

		// An input that is null or of another type is ignored, so any previously stored component
		// is kept.
		Object object = getInputTransientResourceValue();
		if (object instanceof VersionedComponent) {
			setComponent((VersionedComponent)object);
		}

		// The ORB interface comes from the transient input named "OrbInterface"; a missing or
		// mistyped value leaves the field unchanged.
		object = getInputTransientValue("OrbInterface");
		if (object instanceof OrbInterface) {
			setOrbInterface((OrbInterface)object);
		}

		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, "loadFromBackendModel");
	}

	/**
	 * Sets the component to present.
	 * 
	 * @param component The component object. 
	 */
	protected void setComponent(VersionedComponent component) {
		this.component = component;
	}

	/**
	 * Sets the ORB interface to use.
	 * @param orbInterface The ORB interface.
	 */
	protected void setOrbInterface(OrbInterface orbInterface) {
		this.orbInterface = orbInterface;
	}
}
