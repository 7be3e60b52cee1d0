/*
 * Lists the entries of one object class under the model's root directory and keeps a Filter with
 * that listing. Both main constructors pass TmdModel's root directory as the parent and "root" as
 * the name to list, so the inherited listing always starts there. The Filter is only stored here;
 * subclasses read or replace it through getFilter and setFilter.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.tmd.Filter;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class FilterDataProvider extends InstancesOfObjClassDataProvider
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

	private static final String sClassRevision = "$Revision: @(#)23 1.1 mac/src/com/syrerio/core/console/sec/model/FilterDataProvider.java, mm_mac, tks_1.1.0 00/12/11 15:13:15 $";

	//	instance data
	private Filter filter;

	public FilterDataProvider(FilterDataProvider other)
	{
		super(other);
		// The copy shares the same Filter reference rather than building a new one.
		filter = other.filter;
	}

	public FilterDataProvider(Filter filter, DirContext dir, String objClassName, TmdPropertyDescriptor[] descriptors)
		throws NamingException
	{
		super(TmdModel.getTmdModel().getRootDir(), dir, "root", objClassName, descriptors);
		this.filter = filter;
	}

	public FilterDataProvider(Filter filter, DirContext dir, String objClassName, String[] theAttrs)
		throws NamingException
	{
		super(TmdModel.getTmdModel().getRootDir(), dir, "root", objClassName, theAttrs);
		this.filter = filter;
	}

	protected Filter getFilter()
	{
		return filter;
	}

	protected void setFilter(Filter filter)
	{
		this.filter = filter;
	}
}
