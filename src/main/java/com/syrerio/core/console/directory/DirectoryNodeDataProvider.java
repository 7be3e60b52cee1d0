/*
 * Supplies the entries of a JNDI context to a read engine in batches. open lists the context with
 * an empty name, read moves up to goal entries from that listing into the caller's collection, and
 * close releases the listing. The enumeration is the only state shared between these calls, so
 * open must come before read. Each listed name is looked up again so that a subcontext becomes a
 * DirectoryNode and any other bound object becomes a Binding; an entry whose lookup fails or
 * returns null is added as the bare NameClassPair.
 */
package com.syrerio.core.console.directory;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;

import java.util.Collection;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

/**
 *  Provides access to a context as the data source.  Data in the form of
 *  contents, or contents of the context, are added during processing.
 */
public class DirectoryNodeDataProvider implements IDataProvider {
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Vendor\n\n"
			+ "5698-TKS\n\n"
			+ "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String sClassRevision =
		"$Revision: @(#)72 1.1 mac/src/com/syrerio/core/console/directory/DirectoryNodeDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:23:43 $";
	private static final String className = DirectoryNodeDataProvider.class.getName();
	private Context context;
	/**
	 * The listing is null before open and after close, and read treats null as an empty, finished
	 * source.
	 */
	private NamingEnumeration enumeration;

	/**
	 *  Constructor.
	 *
	 *@param  context  Context
	 */
	public DirectoryNodeDataProvider(Context context) {
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		setContext(context);
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
	}

	/**
	 *  Perform clean up.
	 *
	 *@param engine
	 *@exception Throwable
	 */
	public void close(IReadEngine engine) throws Throwable {
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.entry(16384L, className, "close");
		try {
			if (enumeration != null)
				enumeration.close();
			// Clearing the field makes a later read return the empty, finished status instead of
			// touching a closed enumeration.
			enumeration = null;
		}
		finally {
			if (((IGate) AbstractLoggers.trace).isLogging())
				AbstractLoggers.trace.exit(16384L, className, "close");
		}
	}

	/**
	 *  Get the context.
	 *
	 *@return    Context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 *  Establish access to the contents of the context.
	 *
	 *@param engine
	 *@exception Throwable
	 */
	public void open(IReadEngine engine) throws Throwable {
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.entry(16384L, className, "open");
		try {
			// An empty name lists the entries of the context itself.
			enumeration = getContext().list("");
		}
		finally {
			if (((IGate) AbstractLoggers.trace).isLogging())
				AbstractLoggers.trace.exit(16384L, className, "open");
		}
	}

	/**
	 *  Read from the enumeration.
	 *
	 *@param engine
	 *@param result
	 *@param goal
	 *@exception Throwable
	 *@return    ReadStatus
	 */
	public ReadStatus read(IReadEngine engine, Collection result, int goal) throws Throwable {
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.entry(16384L, className, "read");
		try {
			// Without an open listing, zero items are reported and the read is marked complete.
			if (enumeration == null)
				return new ReadStatus(0, true);
			int count = 0;
			boolean hasMore;
			// hasMore is evaluated before the goal and interrupt checks, so it stays accurate when
			// the loop stops early. For example, with 5 entries and a goal of 3, three entries are
			// added, hasMore is still true, and the result is ReadStatus(3, false).
			while ((hasMore = enumeration.hasMore()) && count < goal && !engine.interruptRequested()) {
				NameClassPair next = (NameClassPair)enumeration.next();
				Object object = null;
				try {
					// A failed lookup is traced and swallowed, so one bad entry does not end the
					// batch; object stays null and the entry is added as a plain pair.
					object = getContext().lookup(next.getName());
				}
				catch (Exception throwable) {
					if (((IGate) AbstractLoggers.trace).isLogging())
						AbstractLoggers.trace.entry(16384L, className, "read", throwable);
				}
				if (object == null)
					result.add(next);
				else if (object instanceof Context)
					result.add(new DirectoryNode((Context)object, next.getName()));
				else
					result.add(new Binding(next.getName(), object, true));
				count++;
			}
			// The read is complete only when the enumeration is exhausted, not when the goal or an
			// interrupt ended the loop.
			return new ReadStatus(count, !hasMore);
		}
		finally {
			if (((IGate) AbstractLoggers.trace).isLogging())
				AbstractLoggers.trace.exit(16384L, className, "read");
		}
	}

	/**
	 *  Set the context.
	 *
	 *@param context
	 */
	protected void setContext(Context context) {
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.entry(16384L, className, "setContext");
		this.context = context;
		if (((IGate) AbstractLoggers.trace).isLogging())
			AbstractLoggers.trace.exit(16384L, className, "setContext");
	}
}
