/*
 * Groups a named attribute with the AttrDefParm definitions of its sub-attributes, and
 * isMultivalued starts false.
 */
package com.syrerio.core.console.sec.model.impl;

public class ComplexAttrDefParm
{
	String name;
	AttrDefParm[] subAttrs;
	boolean isMultivalued = false;

	public ComplexAttrDefParm(String name, AttrDefParm[] subAttrs)
	{
		this.name = name;
		// The array reference is stored as given and returned by getSubAttrs.
		this.subAttrs = subAttrs;
	}
	public String getAttrName()
	{
		return name;
	}

	public AttrDefParm[] getSubAttrs()
	{
		return subAttrs;
	}

	private static final String sClassRevision = "$Revision: @(#)16 1.1 mac/src/com/syrerio/core/console/sec/model/impl/ComplexAttrDefParm.java, mm_mac, tks_1.1.0 00/12/11 15:11:42 $";

}
