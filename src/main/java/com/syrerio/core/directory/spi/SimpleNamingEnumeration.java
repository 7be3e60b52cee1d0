/*
 * Adapts a plain Enumeration to NamingEnumeration, with the wrapped enumeration as its only state.
 * Elements pass straight through, except that next() turns marker elements into thrown exceptions
 * at the point where they sit in the sequence.
 */
package com.syrerio.core.directory.spi;

import java.io.Serializable;
import java.util.Enumeration;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;

public class SimpleNamingEnumeration implements NamingEnumeration, Serializable{
	

	private static final String COPYRIGHT = 
		"\nLicensed Materials - Property of Sample Vendor" +
		"\n" +
		"\n5698-TKS" +
		"\n" +
		"\nCopyright Sample Vendor Ltd. 1999, 2001 All Rights Reserved" +
		"\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
		"\nrestricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n";
		
		private static final String sClassRevision = "$Revision: @(#)84 1.1 orb/src/com/syrerio/core/directory/spi/SimpleNamingEnumeration.java, mm_dir, tks_1.1.0 00/12/11 18:50:57 $";

		// store the elements
		Enumeration el;
  

		public SimpleNamingEnumeration(Enumeration elements) {
		el=elements;
	 	}
		/**
		 * Nothing is released; the wrapped enumeration is left as it is.
		 */
		public void close()
	{}

	public boolean hasMore() throws NamingException {
	return el.hasMoreElements();
	}

	public boolean hasMoreElements()
	 {
	return el.hasMoreElements();
	}

	/**
	 * A NamingException element is thrown as it is. An UnexpectedEndReachedException element
	 * becomes a PartialResultException whose root cause is the exception it wraps, so callers of
	 * next() only ever see NamingException subtypes.
	 */
	public Object next() throws NamingException
	{
		// check if the object is a NamingException and Throw it if it is
	Object obj = el.nextElement();
	if ( obj instanceof NamingException )
		{
	throw ((NamingException) obj);
		}
	if ( obj instanceof UnexpectedEndReachedException)
		{
	NamingException ne = new PartialResultException();
	ne.setRootCause( ((UnexpectedEndReachedException) obj).getException() );
	throw ne;
		}
	return obj;
	}

	/**
	 * Unlike next(), this returns marker elements as ordinary values.
	 */
	public Object nextElement() {
	return el.nextElement();
	}
	}
