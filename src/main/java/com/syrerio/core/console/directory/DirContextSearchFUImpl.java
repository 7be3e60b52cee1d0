/*
 * Holds the directory context and display name for one search view and serves them to the GUI.
 * loadFromBackendModel takes both from the transient input. The GUI reads the context when it
 * creates its table model and reads the name when it builds its title. If the GUI reads them
 * before loadFromBackendModel runs, it gets a null context and an empty name.
 */
package com.syrerio.core.console.directory;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import javax.naming.directory.DirContext;

/**
 * DirContextSearchFUImpl
 * 
 * @see com.syrerio.core.console.directory.DirContextSearchFUGUI
 */
public class DirContextSearchFUImpl extends AbstractGUIFUImpl
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
	
	private static final String sClassRevision =
		"$Revision: @(#)53 1.1 mac/src/com/syrerio/core/console/directory/DirContextSearchFUImpl.java, mm_mac, tks_1.1.0 00/12/11 15:19:31 $";

	private static final String className = DirContextSearchFUImpl.class.getName();
	private DirContext dirContext;
	/**
	 * Starts as an empty string, so getName never returns null before the first load; a null
	 * transient name can still replace it later.
	 */
	private String name = ""; //$NON-NLS-1$
	/**
	 * 
	 * Constructor DirContextSearchFUImpl
	 */
	public DirContextSearchFUImpl()
	{
		// Passes the paired GUI class; the GUI passes this class back in its own constructor.
		super(com.syrerio.core.console.directory.DirContextSearchFUGUI.class);

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		}

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}

	/**
	 * 
	 * @return DirContext
	 */
	public DirContext getDirContext()
	{
		return dirContext;
	}

	/**
	 * 
	 * @return name of the GUI class for this implementation
	 */
	public String getFUGUIName()
	{
		// Returns the simple class name of the paired GUI.
		return "DirContextSearchFUGUI";
	}

	/**
	 * 
	 * @return String
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * 
	 * Takes the directory context and its name from the transient input.
	 */
	public void loadFromBackendModel()
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "loadFromBackendModel");
		}

		Object transientResourceObj = getInputTransientResourceValue();
		// A transient value that is not a DirContext is ignored, leaving the previous context in
		// place, which may still be null.
		if (transientResourceObj instanceof DirContext)
		{
			setDirContext((DirContext) transientResourceObj);
		}

		// The name is set even when no context was taken from the input.
		setName(getInputTransientNameValue());

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "loadFromBackendModel");
		}
	}

	/**
	 * 
	 * @param dirContext DirContext
	 */
	protected void setDirContext(DirContext dirContext)
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "setDirContext");
		}

		this.dirContext = dirContext;

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "setDirContext");
		}
	}

	/**
	 * 
	 * @param name String
	 */
	protected void setName(String name)
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry(16384L, className, "setName", name);
		this.name = name;
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "setName");
		}
	}
}
