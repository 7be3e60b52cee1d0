package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;
import com.syrerio.core.mmcd.VersionedComponent;

import java.util.Collection;
import java.util.Iterator;

/**
 * Data provider for the relative jar paths of a versioned component.
 */
public class JarPathsDataProvider implements IDataProvider
{
	// constants
	private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Example Vendor\n\n"
	+ "5698-TKS\n\n"
	+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
	+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String	sClassRevision = "$Revision: @(#)40 1.1 mac/src/com/syrerio/core/console/mmcd/JarPathsDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:36:46 $";
	private static final String	className = JarPathsDataProvider.class.getName();

	// variables
	private VersionedComponent component;
	/**
	 * Null means closed or never opened, and read then reports zero rows and the end of the data.
	 */
	private Iterator iterator;

	/**
	 *  Constructor. 
	 *  @param component The component.
	 */
	protected JarPathsDataProvider(final VersionedComponent component) 
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry (18432L, className, "Constructor");
		
		setComponent(component);
		
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit (18432L, className, "Constructor");
	}

	/**
	 *  Closes the provider by dropping the path iterator.
	 *  @param engine The read engine.
	 */
	public void close(final IReadEngine engine) throws Throwable 
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry (16384L, className, "close");

		iterator = null;

		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.exit (16384L, className, "close");
	}

	/**
	 *  @return com.syrerio.core.mmcd.VersionedComponent
	 */
	public VersionedComponent getComponent() 
	{
		return component;
	}

	/**
	 *  Opens an iterator over the component's relative paths.
	 *  @param engine The read engine.
	 */
	public void open(final IReadEngine engine) throws Throwable 
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry (16384L, className, "open");

		try
		{
			// Throws if no component is set; the finally block still writes the trace exit.
			iterator = getComponent().getRelativePath().iterator();
		}
		finally
		{
			if (AbstractLoggers.trace.isLogging())
				AbstractLoggers.trace.exit (16384L, className, "open");
		}
	}

	/**
	 *  @param engine The read engine.
	 *  @param cc The collection that receives the paths.
	 *  @param chunk The maximum count to read.
	 *  @return com.syrerio.core.console.hf.ReadStatus
	 */
	public ReadStatus read(final IReadEngine engine, final Collection cc, final int chunk) throws Throwable 
	{
		if (AbstractLoggers.trace.isLogging())
			AbstractLoggers.trace.entry (16384L, className, "read", new Integer(chunk));

		try
		{
			if (iterator == null)
				return new ReadStatus(0, true);

			int count = 0;
			boolean hasNext = false;

			// Stops at the chunk size, at the end of the paths, or when the engine asks to
			// interrupt. hasNext is captured before the other tests, so a read that is cut off by
			// the chunk size or an interrupt reports the data as unfinished.
			while ((hasNext = iterator.hasNext()) && count < chunk && !engine.interruptRequested())
			{
				// Each path is stored as its string form, which is what the table model displays.
				cc.add(iterator.next().toString());
				count++;
			}

			// With a chunk of 0 and paths remaining this returns a count of 0 that is not
			// finished, so the caller must pass a positive chunk to make progress.
			return new ReadStatus(count, !hasNext);
		}
		finally
		{
			if (AbstractLoggers.trace.isLogging())
				AbstractLoggers.trace.exit (16384L, className, "read");
		}
	}

	/**
	 *  @param component - com.syrerio.core.mmcd.VersionedComponent
	 */
	protected void setComponent(VersionedComponent component) 
	{
		this.component = component;
	}
}
