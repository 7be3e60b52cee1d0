package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI;
import com.syrerio.core.console.common.util.PopupHelper;
import com.syrerio.pf.fmk.external.FmkTransient;
import com.syrerio.pf.fmk.external.FmkTransientMap;
import com.syrerio.pf.jc.external.JcMenuContribution;
import com.syrerio.pf.mcr.external.McrPropertyName;

import javax.naming.Context;
import javax.swing.JPopupMenu;

/**
 *  Context-sensitive Popup Helper. Creates a popup menu based on the previously
 *  created menu contribution.
 * 
 *  @see    com.syrerio.core.console.common.util.PopupHelper
 */
public class DirectoryPopupHelper extends PopupHelper {
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n\n"
			+ "5698-TKS\n\n"
			+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String sClassRevision =
		"$Revision: @(#)64 1.1 mac/src/com/syrerio/core/console/directory/DirectoryPopupHelper.java, mm_mac, tks_1.1.0 00/12/11 15:22:12 $";
	private static final String className = DirectoryPopupHelper.class.getName();
	private Context context;

	/**
	 *  Create a new instance.
	 * 
	 *  @param  FUGUI
	 *  @see    com.syrerio.core.console.common.abstractfu.IAbstractJcFUGUI 
	 */
	public DirectoryPopupHelper(IAbstractJcFUGUI FUGUI) {
		super(FUGUI);
		if (((IGate) AbstractLoggers.trace).isLogging()) {
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

	/**
	 *  Create a populated JPopupMenu, remembering the context for the
	 *  transient map.
	 * 
	 *  @param   menuContributionInstance Object
	 *  @param   menuId String 
	 *  @param   menuContribution the MenuContribution, if already created
	 *  @param   context
	 *  @return  JPopupMenu
	 *  @see     com.syrerio.core.console.common.util.PopupHelper#createJPopupMenu(Object, String, JcMenuContribution)                                                    
	 */
	public JPopupMenu createJPopupMenu(
		Object menuContributionInstance,
		String menuId,
		JcMenuContribution menuContribution,
		Context context) {
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.entry(16384L, className, "createJPopupMenu", menuId);
		// The context must be stored before the superclass builds the menu, since
		// createTransientMap reads it during that call.
		setContext(context);
		try {
			return super.createJPopupMenu(menuContributionInstance, menuId, menuContribution);
		}
		finally {
			if (((IGate) AbstractLoggers.trace).isLogging())
				AbstractLoggers.trace.exit(16384L, className, "createJPopupMenu");
		}
	}

	/**
	 *  Adds the context, if any, to the transient map of the superclass.
	 *
	 *  @return  FmkTransientMap
	 *  @see     com.syrerio.core.console.common.util.PopupHelper                                                    
	 */
	protected FmkTransientMap createTransientMap() {
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.entry(16384L, className, "createTransientMap");
		// Called from the superclass while the popup is built, so it sees the context set by the
		// latest createJPopupMenu call.
		FmkTransientMap result = super.createTransientMap();
		Context context = getContext();
		// With no context, the map holds only what the superclass supplies.
		if (context != null) {
			// The context is published under the property name "Context", typed by the
			// javax.naming.Context class name.
			McrPropertyName contextName = new McrPropertyName("Context", Context.class.getName(), true);
			FmkTransient contextTransient = new FmkTransient(contextName, context);
			result.put(contextTransient);
		}
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.exit(16384L, className, "createTransientMap");
		return result;
	}

	/**
	 *  Get the context.
	 * 
	 *  @return  Context
	 */
	protected Context getContext() {
		return context;
	}

	/**
	 *  Set the context.
	 *
	 *  @param  context
	 */
	protected void setContext(Context context) {
		this.context = context;
	}
}
