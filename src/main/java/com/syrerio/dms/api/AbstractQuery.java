/*
 * Serializable base for queries: it holds a queryType, null by default, and leaves building the
 * criteria string to subclasses.
 */
package com.syrerio.dms.api;

import java.io.Serializable;

public abstract class AbstractQuery implements APIConstants, Serializable {

	private static final String copyrightText = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";
	public static final String copyright = copyrightText;
 
	private static final long serialVersionUID = 9093010906873424655L;
	protected String queryType = null;
	protected static final String QUERY_ITEM = "QUERY_ITEM";
	protected static final String QUERY_CONDITION = "QUERY_CONDITION";

	public AbstractQuery(){
		super();
	}
	
	/**
	 * Each concrete query returns its criteria as a String.
	 */
	protected abstract String createQueryCriteria();
}
