package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.smartset.model.BasicSmartSet;
import com.syrerio.pf.jc.external.JcTitleContribution;

import java.text.MessageFormat;

public class CreateJoinedSmartSetFUGUI extends AbstractJoinedSmartSetFUGUI
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n\n5698-TKS"
		+ "\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved"
		+ "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
		+ "\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String sClassRevision = "$Revision: @(#)76 1.1 mac/src/com/syrerio/core/console/smartset/CreateJoinedSmartSetFUGUI.java, mm_mac, tks_1.1.0 00/12/11 13:58:57 $";
	private static final String className = CreateJoinedSmartSetFUGUI.class.getName();
public CreateJoinedSmartSetFUGUI()
{
	super(CreateJoinedSmartSetFUImpl.class);
	final String method = "Constructor";
	if (AbstractLoggers.trace.isLogging())
	{
		AbstractLoggers.trace.entry(18432L, className, method);
		AbstractLoggers.trace.exit(18432L, className, method);
	}
}
	/**
	Creates the title contribution.
	@return The title.
	*/
	public JcTitleContribution createTitleContribution()
	{
		// The context smart set's name fills the first placeholder of the
		// CREATE_JOINED_SMARTSET_TITLE pattern; the context must already be set, or getSmartSet
		// returns null and this line throws.
		String label = MessageFormat.format(getResourceBundle().getString("CREATE_JOINED_SMARTSET_TITLE"), new String[]{ getSmartSet().getName() });
		return new JcTitleContribution(label);
	}
	/**
	Gets the implementation object that is managing this GUI.
	@return The implementation object.
	*/
	public CreateJoinedSmartSetFUImpl getImpl()
	{
		// The cast holds because the constructor registers CreateJoinedSmartSetFUImpl as the
		// implementation class for this GUI.
		return (CreateJoinedSmartSetFUImpl) this.getFUImpl();
	}
	/**
	Gets the Smart Set used to provide the context for this feature.
	@return The Smart Set for this feature.
	@see com.syrerio.core.console.smartset.model.BasicSmartSet
	*/
	public BasicSmartSet getSmartSet()
	{
		// The GUI keeps no smart set of its own; it always reads the context held by the
		// implementation, which is null until fromBackendModelToLocalModel runs.
		return getImpl().getSmartSet();
	}
	/**
	This implementation creates a new Smart Set from the context and puts it into the Smart Set Builder (UI).
	@see com.syrerio.core.console.smartset.model.BasicSmartSet
	*/
	public void localModelUpdatedFromBackendModel()
	{
		final String method = "localModelUpdatedFromBackendModel";
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, method);
		// Create a new Smart Set and put it in the Smart Set Builder.
		getSmartSetBuilder().createNewSmartSet(getSmartSet());
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, method);
	}
}
