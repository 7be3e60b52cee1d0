/*
 * Abstract base for providers that read directory entries of one object class. It holds the
 * directory context, the class name and the attribute names to fetch. Both public constructors end
 * in init, which also fetches the shared TmdModel; the descriptor form first turns each descriptor
 * into its name and keeps the order.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.hf.IReadEngine;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public abstract class InstanceDataProvider extends AbstractNamingEnumerationDataProvider
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Examplesoft\n" +
		"\n" +
		"5698-TKS\n" +
        "\n" +
		"Copyright Examplesoft 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Examplesoft.\n";

	private static final String sClassRevision = "$Revision: @(#)80 1.1 mac/src/com/syrerio/core/console/sec/model/InstanceDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:03:24 $";

	// instance data
	protected TmdModel tmdModel;			// tmd model
	protected DirContext dir;
	protected String objClassName;
	private String[] attrs;

	protected InstanceDataProvider(InstanceDataProvider other)
	{
		// The copy skips init and shares the source's model, context and attribute array, so
		// closing either provider closes the same directory context.
		this.tmdModel = other.tmdModel;
		this.dir = other.dir;
		this.objClassName = other.objClassName;
		this.attrs = other.attrs;
	}

	public InstanceDataProvider(DirContext dir, String objClassName, TmdPropertyDescriptor[] descriptors)
		throws NamingException
	{
		String[] theAttrs = new String[descriptors.length];
		for (int i = 0; i < descriptors.length; i++)
		{
			theAttrs[i] = descriptors[i].getName();
		}
		init(dir, objClassName, theAttrs);
	}

	public InstanceDataProvider(DirContext dir, String objClassName, String[] theAttrs)
		throws NamingException
	{
		init(dir, objClassName, theAttrs);
	}

	protected String[] getAttributeNames()
	{
		return attrs;
	}

	protected DirContext getDirContext()
	{
		return dir;
	}

	public void handleClose(IReadEngine engine)
		throws Throwable
	{
		// A provider with no directory context has nothing to close.
		if (dir != null)
			dir.close();
	}

	protected void init(DirContext dir, String objClassName, String[] theAttrs)
		throws NamingException
	{
		tmdModel = TmdModel.getTmdModel();
		this.dir = dir;
		this.objClassName = objClassName;
		this.attrs = theAttrs;
	}
}
