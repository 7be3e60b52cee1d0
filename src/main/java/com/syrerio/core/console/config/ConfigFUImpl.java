/*
 * Turns activation inputs into a ConfigController for one component on an orb, an orb set or all
 * orbs, and supplies the GUI identifier and a failover tooltip. invokeAction packs the names into
 * input properties and the resource and orb target into transients, then asks the activation
 * manager to perform a fixed action. On the receiving side, retrieveInputTransients builds
 * fConfigController and reads the failover flag, while retrieveInputValues fills the three GUI
 * identifier fields that getFUGUIMcrID combines. fromBackendModelToLocalModel runs those two steps
 * in that order, and getPopupToolTipText runs only the first.
 */
package com.syrerio.core.console.config;

import com.syrerio.core.component.IComponent;
import com.syrerio.core.console.common.abstractfu.AbstractFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.util.IStateChecker;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.Orbset;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.fmk.external.IFmkActivationManagerService;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUCommand;
import com.syrerio.pf.mcr.external.McrID;
import com.syrerio.pf.mcr.external.McrProperty;
import com.syrerio.pf.mcr.external.McrPropertyMap;
import com.syrerio.pf.mcr.external.McrPropertyName;

import java.util.ResourceBundle;

public class ConfigFUImpl extends AbstractGUIFUImpl implements IStateChecker {
	private String fFUGUIName = null;
	private String fFUGUIPackage = null;
	private String fFUGUIVersion = null;
	/**
	 * Stays null when no IsFailoverBackupComponent transient is present, and getPopupToolTipText
	 * then treats it like false.
	 */
	private Boolean fIsFailoverBackupComponent = null;

	/**
	 * Rebuilt on every successful retrieveInputTransients call and null until then, so
	 * getInitObject returns null before the first retrieval.
	 */
	protected ConfigController fConfigController = null;

	// Constants
	private final static String CONFIG_PATHNAME = "system/services/config";
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\n"
			+ "Copyright Examplesoft Ltd. 1999, 2001 All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n";
	private static final String sClassRevision = "$Revision: @(#)02 1.1 mac/src/com/syrerio/core/console/config/ConfigFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:04:22 $";

	/**
	 * Filled on first construction so that later constructors skip the reflective lookup.
	 */
	static Class abstractFUGUIClass;

	public ConfigFUImpl() {
		super(abstractFUGUIClass != null ? abstractFUGUIClass : (abstractFUGUIClass = loadClass("com.syrerio.core.console.common.abstractfu.IAbstractFUGUI")));
	}

	/**
	 * Class.forName reports a missing class as a checked exception, and rethrowing it as
	 * NoClassDefFoundError keeps the message and lets the constructor call this inside its
	 * super(...) argument, where no try block is possible.
	 */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	/**
	 * Transients come first so the controller exists before the identifier properties are read. A
	 * failure in either step propagates and leaves the later step undone.
	 */
	public void fromBackendModelToLocalModel() throws Throwable {
		this.retrieveInputTransients();
		retrieveInputValues();
	}

	/**
	 * The fields are null until retrieveInputValues has run, and the arguments go in package,
	 * version, name order.
	 */
	public McrID getFUGUIMcrID() {
		return new McrID(fFUGUIPackage, fFUGUIVersion, fFUGUIName);
	}

	public Object getInitObject() {
		return fConfigController;
	}

	public String getPopupToolTipText(IFmkFUCommand cmd) {
		// The command is stored first, then the controller is rebuilt from the transients and
		// given the current context.
		setFUCommand(cmd);
		try {
			this.retrieveInputTransients();
			fConfigController.setContext(getContext());
		} catch (Throwable ex) {
			// Any failure while resolving inputs, including the NullPointerExceptions built from
			// message bundles, becomes the tooltip text instead of propagating.
			return ex.getLocalizedMessage();
		}

		// If this component is a failover backup
		// return a tooltip warning user to edit only on the primary
		// Else return null
		if (fIsFailoverBackupComponent != null) {
			// Only an explicit TRUE yields the bundle's failover text, while FALSE or an absent
			// flag falls through to null.
			if (fIsFailoverBackupComponent.booleanValue()) {
				ResourceBundle resource = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigResourceBundle");
				return resource.getString("failoverToolTip");
			}
		}

		return null;
	}

	/**
	 * The three names become input properties only when at least one is non-null, and otherwise
	 * inputProperties is passed as null. Each given name is stored as a String-typed property, and
	 * retrieveInputValues on the receiving side throws when any of the three is missing.
	 */
	public static void invokeAction(Object Resource, Object OrbOrOrbSet, String FUGUIName, String FUGUIMCPackageName, String FUGUIMCPackageVersion, IFmkActivationManagerService act, IFmkContext context) {
		McrPropertyMap inputProperties = null;
		FmkTransientMap inputTransients = new FmkTransientMap();
		if (FUGUIName != null || FUGUIMCPackageName != null || FUGUIMCPackageVersion != null) {
			inputProperties = new McrPropertyMap();
			McrProperty property;
			if (FUGUIName != null) {
				McrPropertyName propertyName = new McrPropertyName("FUGUIName", "java.lang.String");
				property = new McrProperty(propertyName, FUGUIName);
				inputProperties.put(property);
			}

			if (FUGUIMCPackageName != null) {
				McrPropertyName propertyName = new McrPropertyName("FUGUIMCPackageName", "java.lang.String");
				property = new McrProperty(propertyName, FUGUIMCPackageName);
				inputProperties.put(property);
			}

			if (FUGUIMCPackageVersion != null) {
				McrPropertyName propertyName = new McrPropertyName("FUGUIMCPackageVersion", "java.lang.String");
				property = new McrProperty(propertyName, FUGUIMCPackageVersion);
				inputProperties.put(property);
			}
		}

		// Both transients are always added, even when OrbOrOrbSet or Resource is null, and
		// retrieveInputTransients then rejects a null Resource.
		McrPropertyName propertyName = new McrPropertyName("OrbOrOrbSet", "java.lang.Object");
		FmkTransient inputObject = new FmkTransient(propertyName, OrbOrOrbSet);
		inputTransients.put(inputObject);

		propertyName = new McrPropertyName("Resource", "java.lang.Object");
		inputObject = new FmkTransient(propertyName, Resource);
		inputTransients.put(inputObject);

		// Exceptions from the activation manager are printed and swallowed, so the caller gets no
		// sign that the action failed.
		try {
			McrID id = new McrID("MACImpl", "5.1.2", "Config");
			act.performAction(context, id, true, inputProperties, inputTransients);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean isLocalModelDirty() {
		return false;
	}

	/**
	 * Chooses how to build fConfigController from the runtime type of the Resource transient, and
	 * a null Resource fails every instanceof test and falls to the final error branch. For
	 * example, a VersionedComponent with no OrbInterface transient yields a controller scoped to
	 * ".allorbs" with only name and version.
	 */
	protected void retrieveInputTransients() throws Throwable {
		Object resource = getInputTransientValue("Resource");
		if (resource instanceof IComponent) {
			String componentName = ((IComponent) resource).getName();
			String componentVersion = ((IComponent) resource).getVersion();
			Object orbOrOrbSet = getInputTransientValue("OrbOrOrbSet");
			// For an IComponent the orb target is mandatory, and anything other than an Orb or
			// Orbset, including null, raises a NullPointerException carrying a bundle message.
			if (orbOrOrbSet instanceof Orb) {
				fConfigController = new ConfigController(((Orb) orbOrOrbSet).getOid(), ((Orb) orbOrOrbSet).getName(), componentName, componentVersion);
			} else if (orbOrOrbSet instanceof Orbset) {
				fConfigController = new ConfigController(((Orbset) orbOrOrbSet).getOid(), ((Orbset) orbOrOrbSet).getName(), componentName, componentVersion);
			} else {
				ResourceBundle resource2 = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigMessages");
				NullPointerException ex = new NullPointerException(resource2.getString("FNGMC0900E"));
				throw ex;
			}
		} else if (resource instanceof VersionedComponent) {
			String componentName = ((VersionedComponent) resource).getComponentName();
			// The version object's number is converted with toString, so this branch passes the
			// version in its textual form.
			String componentVersion = ((VersionedComponent) resource).getVersion().getNumber().toString();

			Object orbInterface = getInputTransientValue("OrbInterface");

			if (orbInterface instanceof OrbInterface) {
				OrbInterface typedOrbInterface = (OrbInterface) orbInterface;
				fConfigController = new ConfigController(typedOrbInterface.getId(), typedOrbInterface.getName(), componentName, componentVersion);
			} else {
				fConfigController = new ConfigController(".allorbs", componentName, componentVersion);
			}
		} else if (resource instanceof String) {
			String componentName = (String) resource;
			// For a plain name, the version comes from its own Version transient rather than from
			// the resource.
			String componentVersion = (String) getInputTransientValue("Version");
			Object orbOrOrbSet = getInputTransientValue("OrbOrOrbSet");
			if (orbOrOrbSet instanceof Orbset) {
				fConfigController = new ConfigController(((Orbset) orbOrOrbSet).getOid(), ((Orbset) orbOrOrbSet).getName(), componentName, componentVersion);
			} else if (orbOrOrbSet instanceof Orb) {
				fConfigController = new ConfigController(((Orb) orbOrOrbSet).getOid(), ((Orb) orbOrOrbSet).getName(), componentName, componentVersion);
			} else {
				// Any other target object is passed through as it is, with its string form used as
				// the name.
				fConfigController = new ConfigController(orbOrOrbSet, orbOrOrbSet.toString(), componentName, componentVersion);
			}
		} else {
			ResourceBundle resource2 = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigMessages");
			NullPointerException ex = new NullPointerException(resource2.getString("FNGMC0901E"));
			throw ex;
		}

		// Get information about whether this component is a failover component
		// This information is used in the case getPopupToolTipText is called -
		// see method getPopupToolTipText
		fIsFailoverBackupComponent = (Boolean) getInputTransientValue("IsFailoverBackupComponent");
	}

	/**
	 * Each of the three values is required. The first missing one stops the method with a
	 * NullPointerException, leaving the later fields unchanged.
	 */
	protected void retrieveInputValues() {
		fFUGUIName = (String) getInputPropertyValue("FUGUIName");
		if (fFUGUIName == null) {
			ResourceBundle resource = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigMessages");
			NullPointerException ex = new NullPointerException(resource.getString("FNGMC0902E"));
			throw ex;
		}

		fFUGUIPackage = (String) getInputPropertyValue("FUGUIMCPackageName");
		if (fFUGUIPackage == null) {
			ResourceBundle resource = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigMessages");
			NullPointerException ex = new NullPointerException(resource.getString("FNGMC0903E"));
			throw ex;
		}

		fFUGUIVersion = (String) getInputPropertyValue("FUGUIMCPackageVersion");
		if (fFUGUIVersion == null) {
			ResourceBundle resource = ResourceLoader.getBundle("com.syrerio.core.console.config.ConfigMessages");
			NullPointerException ex = new NullPointerException(resource.getString("FNGMC0904E"));
			throw ex;
		}
	}
}
