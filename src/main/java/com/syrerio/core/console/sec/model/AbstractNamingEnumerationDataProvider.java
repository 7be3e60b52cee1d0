/*
 * Adapts a JNDI NamingEnumeration to the IDataProvider open/read/close cycle. open asks the
 * subclass for the enumeration through handleCreateResults and stores it. read pulls entries in
 * batches and passes each through handleGetObject, which can drop an entry by returning null.
 * close releases the enumeration and then calls the subclass's handleClose hook. The stored
 * enumeration is the only state these methods share. close sets it to null, so any later read
 * reports that it is done and has read nothing.
 */
package com.syrerio.core.console.sec.model;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.hf.ReadStatus;

import java.util.Collection;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public abstract class AbstractNamingEnumerationDataProvider implements IDataProvider
{
	private static final String sClassRevision = "$Revision: @(#)76 1.1 mac/src/com/syrerio/core/console/sec/model/AbstractNamingEnumerationDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:02:28 $";
	private NamingEnumeration enum_;
    private static final Class providerClass
    	= com.syrerio.core.console.sec.model.AbstractNamingEnumerationDataProvider.class;
    private static final String className = providerClass.getName();
    
	public void close( IReadEngine engine ) throws Throwable
	{
		// Holds the first failure. An error from closing the enumeration takes priority over one
		// from handleClose, and handleClose still runs even when the enumeration close failed.
		Throwable first = null;
		if( enum_ != null )
		{
			try
			{
				enum_.close();
			}
			catch( Throwable catastrophe )
			{
				if( ((IGate) AbstractLoggers.trace).isLogging() )
				{  
					AbstractLoggers.trace.exception( 16384L, className, "close.enum.close", catastrophe );
				}
				first = catastrophe;
			}
		}
		enum_ = null;  // Zap so subsequent reads are nops.
		try
		{
			handleClose(engine);
		}
		catch (Throwable catastrophe2) {
			// If the enumeration close already failed, this later error is only traced, and the
			// earlier error is the one rethrown below.
			if (first != null)
				AbstractLoggers.trace.exception( 16384L, className, "close.handleClose", catastrophe2 );
			else {
				first = catastrophe2;
			}
		}
		if( first != null )
			throw first;
	}
	protected NamingEnumeration getResults() {
		return enum_;
	}
	protected void handleClose(IReadEngine engine) throws Throwable
	{
		// Derived classes can override.
	}
	protected abstract NamingEnumeration handleCreateResults( IReadEngine engine ) throws Throwable;
	protected Object handleGetObject( Object rawObject ) throws NamingException
	{
		// Derived classes can override.
		return rawObject;
	}
	public void open( IReadEngine engine ) throws Throwable
	{
		enum_ = handleCreateResults(engine);
	}
	public ReadStatus read( IReadEngine engine, Collection results, int howMany ) throws Throwable
	{
		if( enum_ == null )
		{
			return new ReadStatus( 0, true );
		}
		int readCount = 0;
		boolean hasMore;
		// hasMore is tested first on every pass, so a stop caused by the count or by an interrupt
		// leaves it true and the batch is reported unfinished. Only objects that are kept count
		// toward howMany. For example, with 4 entries and howMany 2, the first call returns count
		// 2 and not done, and the second call returns count 2 and done.
		while( ( hasMore = enum_.hasMore() )
			&& readCount < howMany
			&& !engine.interruptRequested() )
		{
			Object rawObject = enum_.next();
			Object processedObject = handleGetObject(rawObject);
			if (null != processedObject)
			{
				results.add( processedObject );
				++readCount;
			}
		}
		return new ReadStatus( readCount, !hasMore );
	}
}
