/*
 * Supplies the values of one directory attribute as a NamingEnumeration for the inherited
 * enumeration-reading logic.
 */
package com.syrerio.core.console.sec.model;

import javax.naming.directory.Attribute;

public class MultivaluedDataProvider
extends AbstractNamingEnumerationDataProvider
//---------------------------------------------------------------

{
	private static final String COPYRIGHT =
		"\n" + //$NON-NLS-1$
		"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"5698-TKS\n" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n" //$NON-NLS-1$
		;

	private static final String sClassRevision =
		"$Revision: @(#)05 1.1 mac/src/com/syrerio/core/console/sec/model/MultivaluedDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:09:17 $"; //$NON-NLS-1$

	private Attribute attr;

	//-----------------------------------------------------------

	public MultivaluedDataProvider(Attribute attr)
	{
		// Holds the given reference, so the values read later reflect the attribute's state when
		// handleCreateResults runs, not at construction.
		this.attr = attr;
	}

	//-----------------------------------------------------------

	protected javax.naming.NamingEnumeration handleCreateResults(com.syrerio.core.console.hf.IReadEngine readEngine)
               throws Throwable
	{
		// Ignores the read engine and enumerates every value of the stored attribute; a
		// NamingException from getAll passes out through the Throwable clause.
		return attr.getAll();
	}
}
