/*
 * Gives SmartEnumeration's block-fetching behaviour a NamingEnumeration interface by passing every
 * call to one inner SmartEnumeration. Its next() turns the inner failure marker into a
 * PartialResultException and throws NamingException elements. nextElement() passes elements, and
 * the unchecked UnexpectedEndReachedException, through unchanged.
 */
package com.syrerio.core.directory.spi;

import java.io.Serializable;
import java.util.Enumeration;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;

public class SmartNamingEnumeration implements NamingEnumeration, ISmartEnumeration, Serializable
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
		
		private static final String sClassRevision = "$Revision: @(#)95 1.1 orb/src/com/syrerio/core/directory/spi/SmartNamingEnumeration.java, mm_dir, tks_1.1.0 00/12/11 19:16:30 $";

	SmartEnumeration se;

	public SmartNamingEnumeration(Enumeration initialBuffer,
	int bufferSize,
	ISmartEnumerationProvider provider)
	{
		se = new SmartEnumeration( initialBuffer, bufferSize, provider );
	}

	/**
	 * The inner enumeration's buffer size becomes the number of initial elements.
	 */
	public SmartNamingEnumeration(Enumeration initialBuffer,
	ISmartEnumerationProvider provider)
	{
		se = new SmartEnumeration( initialBuffer, provider );
	}

	public void close()
	{
		se.close();
	}

	public boolean hasMore() throws NamingException
	{
		return se.hasMoreElements();
	}

	public boolean hasMoreElements()
	{
		return se.hasMoreElements();
	}

	public Object next() throws NamingException
	{
		Object obj;
		try
		{
				obj = se.nextElement();
		}
		catch (UnexpectedEndReachedException uere)
		{
				// A failed block fetch becomes a PartialResultException whose root cause is the
				// provider's exception, so next() stays within NamingException.
				NamingException ne = new PartialResultException();
				ne.setRootCause( uere.getException() );
				throw ne;
		}

		// check if the object is a NamingException and Throw it if it is
		if ( obj instanceof NamingException )
		{
			throw ((NamingException) obj);
		}

		return obj;
	}

	/**
	 * A failed fetch surfaces here as the unchecked UnexpectedEndReachedException, and
	 * NamingException elements are returned rather than thrown.
	 */
	public Object nextElement()
	{
		return se.nextElement();
	}
}
