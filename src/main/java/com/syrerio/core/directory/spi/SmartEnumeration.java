/*
 * Serves elements from a local Vector and refills it block by block from an
 * ISmartEnumerationProvider once the buffer runs dry. The constructors copy the initial elements
 * into the buffer. nextElement() drains the buffer and calls getBlock() only when it is empty and
 * the provider has not yet sent its last block. A failed fetch is queued as an
 * UnexpectedEndReachedException marker and thrown when it is reached, so elements fetched earlier
 * are still delivered first. Once close() runs or the end is reached, the buffer becomes null;
 * after that hasMoreElements() is false and nextElement() throws NoSuchElementException.
 */
package com.syrerio.core.directory.spi;

import com.ibm.logging.ILogger;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public class SmartEnumeration implements ISmartEnumeration, Serializable
{

	private static final String COPYRIGHT = 
		"\nLicensed Materials - Property of Sample Vendor" +
		"\n" +
		"\n5698-TKS" +
		"\n" +
		"\nCopyright Sample Vendor Ltd. 1999, 2001 All Rights Reserved" +
		"\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
		"\nrestricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n";
		
		private static final String sClassRevision = "$Revision: @(#)94 1.1 orb/src/com/syrerio/core/directory/spi/SmartEnumeration.java, mm_dir, tks_1.1.0 00/12/11 19:16:18 $";

		/**
		 * Holds fetched elements that have not been returned yet. It is null once the enumeration
		 * is closed or exhausted, and both read methods treat null as the end.
		 */
		private Vector internalBuffer =  new Vector();
		int MAX_BUFFER_SIZE;
		/**
		 * Becomes true when the provider is null, has sent its last block, has failed, or the
		 * enumeration is closed. Nothing sets it back to false.
		 */
		boolean noMoreRemoteData = false;
		ISmartEnumerationProvider smartEnumProvider;

		private static ILogger trace = LogManagerFactory.getTraceLogger("directory.smartenum");
		private static ILogger logger = LogManagerFactory.getMessageLogger("directory.msglogger");

		public SmartEnumeration(Enumeration initialBuffer,
		int bufferSize,
		ISmartEnumerationProvider provider)
	{
		final String methodName = "constructor";
		if (trace.isLogging())
		{
		    Object objs[] = {initialBuffer, new Integer ( bufferSize ), provider};
		    trace.entry( 128L, this, methodName, objs );
		}
		smartEnumProvider = provider;
		MAX_BUFFER_SIZE = bufferSize;
		// With no provider, the initial elements are the whole sequence.
		if ( smartEnumProvider == null )
				noMoreRemoteData = true;
		while ( initialBuffer.hasMoreElements() )
		{
			internalBuffer.addElement(initialBuffer.nextElement());
		}
		if (trace.isLogging())
		{
		    trace.exit( 256L, this, methodName );
		}
	}

	public SmartEnumeration(Enumeration initialBuffer,
		ISmartEnumerationProvider provider)
	{
		final String methodName = "constructor";
		if (trace.isLogging())
		{
    		trace.entry( 128L, this, methodName, initialBuffer, provider );
    	}
		smartEnumProvider = provider;
				if (smartEnumProvider == null)
				noMoreRemoteData = true;
				while ( initialBuffer.hasMoreElements() )
				{
			internalBuffer.addElement(initialBuffer.nextElement());
				}
		// Set to the number of initial elements; for example, an initial enumeration of 5 elements
		// gives 5.
		MAX_BUFFER_SIZE = internalBuffer.size();
		if (trace.isLogging())
		{
		    trace.exit( 256L, this, methodName );
		}
	}

	public void close()
	{
		final String methodName = "close";
		if (trace.isLogging())
		{
		    trace.entry( 128L, this, methodName );
		}
		// The null check lets close() be called more than once, or after the end was reached.
		if (internalBuffer != null)
		{
				internalBuffer.removeAllElements();
				internalBuffer = null;
		}
		if (smartEnumProvider != null)
		{
			if (trace.isLogging())
			{
			    trace.text( 1024L, this, methodName, "trying to clse the provider");
			}
			// A failure to close the provider is traced and swallowed. The finally block drops the
			// provider either way, so a later close() does not try again.
			try
			{
					smartEnumProvider.close();
			}
			catch (Exception e)
			{
				if (trace.isLogging())
				{
				    trace.exception( 512L, this, methodName, e );
				}
			}
			finally
			{
					smartEnumProvider = null;
			}
		}
		noMoreRemoteData = true;
		if (trace.isLogging())
		{
		    trace.exit( 256L, this, methodName );
		}
	}

	// This method should never be called outside this class.
	//Also Note that this method will not be called if there are only
	//Exceptions in the buffer, but no regular Java object
	private final void getBlock()
	{
        final String methodName = "getBlock()";
        if (trace.isLogging())
        {
            trace.entry( 128L, this, methodName );
        }
        // This is only reached when the buffer is empty, so the new block's elements come next in
        // line.
        if ( (!noMoreRemoteData) && ( smartEnumProvider != null) )
        {
		try
		{
			SmartEnumerationBlock block = smartEnumProvider.getNextBlock();
			Enumeration moreElements = block.getData();
			// The provider is dropped as soon as it reports the last block, but the elements of
			// that block are still copied below.
			if (block.lastBlock())
			{
				noMoreRemoteData = true;
				smartEnumProvider = null;
					}
			while (moreElements.hasMoreElements())
			{
				internalBuffer.addElement(moreElements.nextElement());
			}
		}
		catch (Exception e)
		{
			if (trace.isLogging())
			{
			    trace.exception( 512L, this, methodName, e );
			    trace.text( 512L, this, methodName, "got Exception: Unexpected end was reached" );
			}
			// The failure ends remote fetching and is queued as a marker rather than thrown, so
			// nextElement() reports it in order, after any elements already buffered.
			smartEnumProvider = null;
			noMoreRemoteData = true;
			internalBuffer.addElement(new UnexpectedEndReachedException(e));
		}
		finally
		{
				if (trace.isLogging())
				{
				    trace.exit( 256L, this, methodName );
				}
		}
		return;
			}
	}

	public boolean hasMoreElements()
	{
		final String methodName = "hasMoreElements()";
		if (trace.isLogging())
		{
		    trace.entry( 128L, this, methodName );
		}

		// This is also true while the buffer is empty but more remote data may still arrive, and
		// when only an error marker is left. So a true result does not promise an ordinary
		// element.
		if ( (internalBuffer != null) && ((internalBuffer.isEmpty() != true) || (noMoreRemoteData != true)) )
			{

				if (trace.isLogging())
				{
					trace.exit( 256L, this, methodName, true );
				}
		return true;
			}
		else
			{
				if (trace.isLogging())
				{
					trace.exit( 256L, this, methodName, false );
				}
		return false;
		}
	}

	public Object nextElement() throws
		NoSuchElementException, UnexpectedEndReachedException
	{
		final String methodName = "nextElement";
		if (internalBuffer == null)
		{
			if (trace.isLogging())
			{
				trace.exit( 256L, this, methodName, "internalBuffer is null, so throwing NoSuchElementException");
			}
			throw new NoSuchElementException();
		}
		if (internalBuffer.isEmpty() == true)
		{
			if (noMoreRemoteData == true)
			{
				if (trace.isLogging())
				{
					trace.exit( 256L, this, methodName, "internalBuffer is empty, noMoreElements is true, throwing NoSuchElementException");
				}
				// Nulling the buffer makes later hasMoreElements() calls return false.
				internalBuffer = null;
				throw new NoSuchElementException();
			}
			if (trace.isLogging())
			{
			    trace.text( 1024L, this, methodName, "internalBuffer is empty, noMoreElements is false");
			}
			getBlock();

		}
		if (trace.isLogging())
		{
		    trace.text( 1024L, this, methodName, "found data in the internal buffer");
		}
		Object obj = internalBuffer.firstElement();
		internalBuffer.removeElementAt(0);
		// A marker left by getBlock() is thrown instead of returned. It has already been removed
		// and remote fetching has stopped, so the following call finds the end.
		if (obj instanceof UnexpectedEndReachedException)
		{

		if (trace.isLogging())
		{
		    trace.text( 1024L, this, methodName, "throwing UnexpectedEndReachedException");
		    trace.exception( 1024L, this, methodName, (UnexpectedEndReachedException)obj);
		    trace.exit( 256L, this, methodName);
		}

		throw (UnexpectedEndReachedException)obj;
		}

		if (trace.isLogging())
		{
    		trace.exit( 256L, this, methodName, obj );
		}
        return obj;
	}

}
