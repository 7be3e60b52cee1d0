/*
 * Wraps one VersionedComponent and reads each of its properties lazily: the first getter call asks
 * the component and keeps the answer in a field, and later calls return that field. Primitive
 * answers are boxed so that null can mean "not read yet". The MIME type list builds on the
 * compatible version list, which in turn starts from getVersion, so the three values are computed
 * in that chain on first use. Percentage is the one value not taken from the component; callers
 * supply it through setPercentage.
 */
package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.mmcd.ComponentVersion;
import com.syrerio.core.mmcd.DeployedVersionedComponent;
import com.syrerio.core.mmcd.DottedDecimal;
import com.syrerio.core.mmcd.VersionedComponent;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class VersionedComponentCache
{
	//Constants
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final String sClassRevision = "$Revision: @(#)76 1.3 mac/src/com/syrerio/core/console/mmcd/VersionedComponentCache.java, mm_mac, tks_1.1.0 01/01/16 13:30:50 $";
	private static final String className = VersionedComponentCache.class.getName();

	/**
	 * Always placed at index 0 of the compatible MIME type array, ahead of the per-version
	 * entries.
	 */
	private static final String VersionedComponentString = "VersionedComponent";

	//Instance variables
	private VersionedComponent component;
	private String shortName;
	private String componentName;
	private ComponentVersion version;
	private String description;
	private String vendor;
	private String baseClassName;
	private Integer startState;
	private Integer stopState;
	private Boolean topLevel;
	private Boolean upgradeSupported;
	private Boolean nativeCode;
	private List relativePath;
	private DottedDecimal minJVMSpecVersion;
	private String vendorOfMinJVMSpecVersion;
	private Boolean killOrbOnStartupFailure;
	private String wrappedJarFileName;
	private Boolean retractSupported;
	private Boolean rollbackSupported;
	private ComponentVersion[] compatibleVersions;
	private String[] compatibleMimeTypes;
	/**
	 * Never loaded from the component; it stays null until setPercentage is called.
	 */
	private IntegerWrapper percentage;

	public VersionedComponentCache(VersionedComponent component)
	{
		//
		// Constructor
		//
		// Input(s):	component - VersionedComponent
		// Output(s): 	None
		// Return(s):  	None
		//
		super();

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		}

		// Nothing is read here, so a null component surfaces as a NullPointerException in the
		// first lazy getter that calls getComponent(), not in the constructor.
		setComponent(component);

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}

	}

	public String getBaseClassName()
	{
		// If the component itself returns null, the field stays null and the component is asked
		// again on every call; the same holds for each lazy getter below.
		if (baseClassName == null)
		{
			baseClassName = getComponent().getBaseClassName();
		}
		return baseClassName;
	}

	public String[] getCompatibleMimeTypes()
	{
		if (compatibleMimeTypes == null)
		{
			// String.valueOf turns a null name into the text "null" instead of failing, so the key
			// is always the name followed by a slash.
			String key =
				new StringBuffer(String.valueOf(getComponentName())).append('/').toString();
			ComponentVersion[] cv = getCompatibleVersions();

			// One slot more than there are versions, because index 0 holds the generic entry and
			// version i goes to slot i + 1; for a name Foo and two compatible versions the array
			// is "VersionedComponent", "Foo/" plus the first number, "Foo/" plus the second.
			compatibleMimeTypes = new String[cv.length + 1];
			compatibleMimeTypes[0] = VersionedComponentString;

			for (int i = 0; i < cv.length; i++)
			{
				compatibleMimeTypes[i + 1] =
					new StringBuffer(String.valueOf(key)).append(
						cv[i].getNumber().toString()).toString();
			}
		}
		return compatibleMimeTypes;
	}

	public ComponentVersion[] getCompatibleVersions()
	{
		if (compatibleVersions == null)
		{
			// The TreeSet sorts the versions by their natural order and drops duplicates, so the
			// component's own version appears once even if the compatible collection repeats it;
			// the versions must be mutually comparable and non-null, or add throws.
			TreeSet tree = new TreeSet();

			tree.add(getVersion());

			// A null collection leaves only the component's own version, giving an array of length
			// one.
			Collection collection = getComponent().getCompatibleVersions();

			if (collection != null)
			{
				for (Iterator iter = collection.iterator(); iter.hasNext();)
				{
					tree.add(iter.next());
				}
			}

			// Presizing to tree.size() lets toArray fill this exact array in ascending order.
			compatibleVersions = new ComponentVersion[tree.size()];
			tree.toArray(compatibleVersions);
		}
		return compatibleVersions;
	}

	public VersionedComponent getComponent()
	{
		return component;
	}

	public String getComponentName()
	{
		if (componentName == null)
		{
			componentName = getComponent().getComponentName();
		}
		return componentName;
	}

	public String getDescription()
	{
		if (description == null)
		{
			description = getComponent().getDescription();
		}
		return description;
	}

	public Boolean getKillOrbOnStartupFailure()
	{
		if (killOrbOnStartupFailure == null)
		{
			// The primitive answer is boxed once, so later calls return the same Boolean object
			// without asking the component again.
			killOrbOnStartupFailure =
				new Boolean(getComponent().getKillOrbOnStartupFailure());
		}
		return killOrbOnStartupFailure;
	}

	public DottedDecimal getMinJVMSpecVersion()
	{
		if (minJVMSpecVersion == null)
		{
			minJVMSpecVersion = getComponent().getMinJVMSpecVersion();
		}
		return minJVMSpecVersion;
	}

	public IntegerWrapper getPercentage()
	{
		return percentage;
	}

	public java.util.List getRelativePath()
	{
		if (relativePath == null)
		{
			relativePath = getComponent().getRelativePath();
		}
		return relativePath;
	}

	public String getShortName()
	{
		if (shortName == null)
		{
			shortName = getComponent().getShortName();
		}
		return shortName;
	}

	public Integer getStartState()
	{
		if (startState == null)
		{
			startState = new Integer(getComponent().getStartState());
		}
		return startState;
	}

	public Integer getStopState()
	{
		if (stopState == null)
		{
			stopState = new Integer(getComponent().getStopState());
		}
		return stopState;
	}

	public String getVendor()
	{
		if (vendor == null)
		{
			vendor = getComponent().getVendor();
		}
		return vendor;
	}

	public String getVendorOfMinJVMSpecVersion()
	{
		if (vendorOfMinJVMSpecVersion == null)
		{
			vendorOfMinJVMSpecVersion = getComponent().getVendorOfMinJVMSpecVersion();
		}
		return vendorOfMinJVMSpecVersion;
	}

	public ComponentVersion getVersion()
	{
		if (version == null)
		{
			version = getComponent().getVersion();
		}
		return version;
	}

	public String getWrappedJarFileName()
	{
		if (wrappedJarFileName == null)
		{
			wrappedJarFileName = getComponent().getWrappedJarFileName();
		}
		return wrappedJarFileName;
	}

	public Boolean isNativeCode()
	{
		if (nativeCode == null)
		{
			nativeCode = new Boolean(getComponent().isNativeCode());
		}
		return nativeCode;
	}

	public Boolean isRetractSupported()
	{
		if (retractSupported == null)
		{
			VersionedComponent component = getComponent();

			// Only a DeployedVersionedComponent is asked; any other kind is cached as FALSE
			// without a call to the component.
			if (component instanceof DeployedVersionedComponent)
			{
				retractSupported =
					new Boolean(((DeployedVersionedComponent) component).isRetractSupported());
			}
			else
			{
				retractSupported = Boolean.FALSE;
			}
		}
		return retractSupported;
	}

	public Boolean isRollbackSupported()
	{
		if (rollbackSupported == null)
		{
			VersionedComponent component = getComponent();

			// Same rule as retract support: components that are not deployed are cached as FALSE.
			if (component instanceof DeployedVersionedComponent)
			{
				rollbackSupported =
					new Boolean(((DeployedVersionedComponent) component).isRollbackSupported());
			}
			else
			{
				rollbackSupported = Boolean.FALSE;
			}
		}
		return rollbackSupported;
	}

	public Boolean isTopLevel()
	{
		if (topLevel == null)
		{
			topLevel = new Boolean(getComponent().isTopLevel());
		}
		return topLevel;
	}

	public Boolean isUpgradeSupported()
	{
		if (upgradeSupported == null)
		{
			upgradeSupported = new Boolean(getComponent().isUpgradeSupported());
		}
		return upgradeSupported;
	}

	/**
	 * Replacing the component does not clear values already cached, so getters that have run
	 * before keep returning the previous component's data.
	 */
	protected void setComponent(VersionedComponent component)
	{
		this.component = component;
	}

	/**
	 * Stored as given, null included; nothing here validates or copies it.
	 */
	public void setPercentage(IntegerWrapper percentage)
	{
		//
		// Save the percentage in the local model.
		//
		// Input(s):	percentage - IntegerWrapper to save in local model
		// Output(s): 	None
		// Return(s):  	None
		//
		this.percentage = percentage;

	}

}
