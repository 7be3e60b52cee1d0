package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.smartset.model.BasicSmartSet;

public class CreateJoinedSmartSetFUImpl extends AbstractJoinedSmartSetFUImpl
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n\n5698-TKS"
		+ "\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved"
		+ "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
		+ "\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)75 1.1 mac/src/com/syrerio/core/console/smartset/CreateJoinedSmartSetFUImpl.java, mm_mac, tks_1.1.0 00/12/11 13:58:46 $";
	private static final String className = CreateJoinedSmartSetFUImpl.class.getName();
	/**
	 * Holds the smart set given as input; it is null until fromBackendModelToLocalModel stores it.
	 */
	private BasicSmartSet context;
public CreateJoinedSmartSetFUImpl()
{
	super(CreateJoinedSmartSetFUGUI.class);
	final String method = "Constructor";
	if (AbstractLoggers.trace.isLogging())
	{
		AbstractLoggers.trace.entry(18432L, className, method);
		AbstractLoggers.trace.exit(18432L, className, method);
	}
}
	/**
	This implementation sets the context specified by the user into the
	implementation object and resets the local model's dirty flag, so that
	it initially is in a "non-dirty" mode.
	@throws Throwable (wraps other throwables).
	@see com.syrerio.core.console.smartset.model.BasicSmartSet
	*/
	public void fromBackendModelToLocalModel() throws Throwable
	{
		final String method = "fromBackendModelToLocalModel";
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, method);
		// The input transient resource value must be a BasicSmartSet; any other type fails the
		// cast below with a ClassCastException, while null is stored and later breaks the title
		// and persist.
		Object context = getInputTransientResourceValue();
		this.setSmartSet((BasicSmartSet) context);
		// the freshly loaded local model is not dirty
		resetLocalModelDirty();
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, method);
	}
	/**
	Returns the name of the GUI object that this implementation object is responsible for.
	@return The name of the GUI object.
	*/
	public String getFUGUIName()
	{
		return "CreateJoinedSmartSetFUGUI";
	}
	/**
	Gets the Smart Set that is used to provide the context of this implementation.
	@return The Smart Set.
	@see com.syrerio.core.console.smartset.model.BasicSmartSet
	*/
	public BasicSmartSet getSmartSet()
	{
		return context;
	}
	/**
	Creates the joined smart set.
	@throws Throwable (wraps other throwables).
	@see com.syrerio.core.console.smartset.model.BasicSmartSet#createJoin
	*/
	protected void persist() throws Throwable
	{
		final String method = "persist";
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, method);
		try
		{
			// The join is created by the context smart set itself, pairing its join column and
			// columns with those of the chosen join smart set.
			getSmartSet().createJoin(
				getJoinColumn1(),
				getColumns1(),
				getJoinSmartSet(),
				getJoinColumn2(),
				getColumns2());
		}
		finally
		{
			if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, method);
		}
	}
	/**
	Sets the Smart Set that provides the context of the work to be performed.
	@param smartSet The Smart Set that provides the context of the work to be performed.
	@see com.syrerio.core.console.smartset.model.BasicSmartSet
	*/
	protected void setSmartSet(BasicSmartSet smartSet)
	{
		context = smartSet;
	}
}
