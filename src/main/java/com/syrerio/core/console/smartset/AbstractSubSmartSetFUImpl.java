package com.syrerio.core.console.smartset;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.filter.model.FilterTree;

/**
 * Base class for all Subscription SmartSet function implementations.  This
 * base class holds the filter of the Subscription SmartSet, tracks whether
 * the local model is dirty and persists it when possible.
 *
 * @see		com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl
 * @see		com.syrerio.core.console.filter.model.FilterTree
 */
public abstract class AbstractSubSmartSetFUImpl extends AbstractGUIFUImpl
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n\n5698-TKS"
		+ "\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved"
		+ "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
		+ "\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";

	private static final String sClassRevision = "$Revision: @(#)69 1.1 mac/src/com/syrerio/core/console/smartset/AbstractSubSmartSetFUImpl.java, mm_mac, tks_1.1.0 00/12/11 13:57:35 $";
	private static final String className = AbstractSubSmartSetFUImpl.class.getName();

	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private FilterTree filter;
	/**
	 * The dirty flag starts false and is set only by setFilter; it is cleared only by
	 * resetLocalModelDirty.
	 */
	private boolean dirty = false;

	////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Instantiates an AbstractSubSmartSetFUImpl object.
	 *
	 * @param fuGuiClass Implementation class for this abstract function unit 
	 * generator class. It must be an extension of com.syrerio.core.console.smartset.AbstractSubSmartSetFUGUI.class.
	 */
	public AbstractSubSmartSetFUImpl(Class fuGuiClass)
	{
		super(fuGuiClass);
		final String method = "Constructor";
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(18432L, className, method);
			AbstractLoggers.trace.exit(18432L, className, method);
		}
	}
	/**
	Retrieves the filter to be used to generate the Subscription SmartSet.
	@return The filter.
	@see com.syrerio.core.console.filter.model.FilterTree
	*/
	public FilterTree getFilter()
	{
		return filter;
	}
	/**
	Checks to determine if the local model is dirty.
	@return The flag indicating whether the local model is dirty.
	*/
	public boolean isLocalModelDirty()
	{
		return dirty;
	}
	/**
	Checks to see if the Subscription SmartSet can be saved.
	@return True if the smartset can be persisted, else false.
	@see AbstractSubSmartSetFUImpl#persist
	*/
	protected boolean isPersistable()
	{
		// A null filter means nothing has been taken from the builder yet, so
		// toBackendModelFromLocalModel silently does nothing rather than calling persist.
		return getFilter() != null;
	}
	/**
	Persists the smartset.  This method is implemented by subclasses.
	@throws Throwable (wraps other throwables).
	@see com.syrerio.core.console.smartset.model.BasicSmartSet#getProvider
	*/
	protected abstract void persist() throws Throwable;
	/**
	Sets the flag indicating whether the local model is dirty to false.
	*/
	public void resetLocalModelDirty()
	{
		dirty = false;
	}
	/**
	Sets the filter from the Smart Set and marks the local model as dirty.
	@param filter The filter from the Smart Set.
	*/
	public void setFilter(FilterTree filter)
	{
		// The filter is stored as given and never validated; null is accepted and simply makes the
		// model non-persistable.
		this.filter = filter;
		dirty = true;
	}
	/**
	This implementation checks to determine if the object is persistable and if so,
	persists it.
	@throws Throwable (wraps other throwables).
	*/
	public void toBackendModelFromLocalModel() throws Throwable
	{
		final String method = "toBackendModelFromLocalModel";
		if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.entry(16384L, className, method);
		try
		{
			// The dirty flag is not consulted here: an unchanged but non-null filter is still
			// persisted, and the flag is left set afterwards.
			if (isPersistable())
			{
				persist();
			}
		}
		finally
		{
			if (AbstractLoggers.trace.isLogging()) AbstractLoggers.trace.exit(16384L, className, method);
		}
	}
}
