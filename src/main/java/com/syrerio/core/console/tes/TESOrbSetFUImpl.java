/*
 * Holds the local model behind the orb set view: the orb collection and its display name.
 * fromBackendModelToLocalModel copies both from the input transient values and rejects the input
 * unless it is an IOrbCollection with a non-null name. The paired GUI then reads them through
 * getOrbSet, getName and getText. The model is never reported dirty.
 */
package com.syrerio.core.console.tes;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.orb.IOrbCollection;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
Implementation of the functional unit.
**/

public class TESOrbSetFUImpl
	extends AbstractGUIFUImpl
{
	private static final String COPYRIGHT =
	"\n" +
	"Licensed Materials - Property of IBM\n" +
	"\n" +
	"5698-TKS\n" +
	"\n" +
	"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
	"\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private static final String sClassRevision =
	"$Revision: @(#)58 1.1 mac/src/com/syrerio/core/console/tes/TESOrbSetFUImpl.java, mm_mac, tks_1.1.0 00/12/11 16:43:44 $";

	/**
	 * Both fields stay null until fromBackendModelToLocalModel succeeds.
	 */
	private IOrbCollection orbset;
	private String orbset_name;

	private static final String className = TESOrbSetFUImpl.class.getName();

	/**
	Creates a new TESOrbSetFUImpl.
	**/

	public TESOrbSetFUImpl()
	{
		// Mirrors the GUI constructor, which passes this class to its superclass.
		super(TESOrbSetFUGUI.class);

		if (AbstractLoggers.trace.isLogging())
		{
		AbstractLoggers.trace.entry(18432L, className, "Constructor");
		AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

	public void fromBackendModelToLocalModel()
	{
		if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.entry(16384L, className, "fromBackendModelToLocalModel");

		Object orbset = getInputTransientResourceValue();
		String name = getInputTransientNameValue();
		// instanceof is false for null, so a missing resource fails the same way as a wrong type;
		// the exception carries no message.
		if (!(orbset instanceof IOrbCollection) || name == null)
		throw new IllegalArgumentException();

		setOrbSet((IOrbCollection)orbset);
		setOrbSetName(name);

		if (AbstractLoggers.trace.isLogging())
		AbstractLoggers.trace.exit(16384L, className, "fromBackendModelToLocalModel");
	}

	/**
	Returns the name of the GUI component to associate with this implementation.
	**/

	public String getFUGUIName()
	{
		// Must match the simple name of the GUI class.
		return "TESOrbSetFUGUI";
	}

	/**
	Returns the name of the orb set.
	**/

	public String getName()
	{
		return orbset_name;
	}

	public IOrbCollection getOrbSet()
	{
		return orbset;
	}

	public String getText()
	{
		ResourceBundle bundle = ResourceLoader.getBundle(TESResourceBundle.class.getName());
		String[] tokens = { orbset_name };
		// If the pattern were "Orb set {0}" and the name "east", the result is "Orb set east";
		// before the model loads, MessageFormat renders the null name as "null".
		String title = MessageFormat.format(bundle.getString("ORBSET_SUMMARY_TITLE"), tokens);

		return title;
	}

	public boolean isLocalModelDirty()
	{
		// Nothing in this view is edited locally, so there are never changes to write back.
		return false;
	}

	protected void setOrbSet(IOrbCollection orbset)
	{
		this.orbset = orbset;
	}

	protected void setOrbSetName(String name)
	{
		orbset_name = name;
	}
}
