package com.syrerio.core.console.hf;

import com.syrerio.pfdk.uil.sftable.UilSimpleStringFilter;

/**
 * <pre>
 *
 *   Class Name: HFUilSimpleStringFilter
 *
 *   Type      : extension of UilSimpleStringFilter
 *
 *   Purpose   : matches() - insures that the test string isn't null else it goes away.
 *
 *   Comments  :
 *
 * </pre>
 *
 */
public class HFUilSimpleStringFilter extends UilSimpleStringFilter
{
	private static final String COPYRIGHT =
"\nLicensed Materials - Property of Acme Systems\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright Acme Systems Ltd. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with Acme Systems Ltd.\n"
;

	private static final String sClassRevision =
"$Revision: @(#)81 1.1 mac/src/com/syrerio/core/console/hf/HFUilSimpleStringFilter.java, mm_mac, tks_1.1.0 00/12/11 15:44:51 $"
;

	/**
	 * <pre>
	 *
	 * 	Method Name: matches(TestData)
	 *
	 * 	Purpose:     overrides the superclass to handle null test objects
	 *	Arguments:
	 *	Returns:
	 *
	 * </pre>
	 *
	 * matches - insures that the test string isn't null else it goes away.  
	 * yet we're not going to complain too much.  it just won't show up
	 */
	public boolean matches(Object testData)
	{
		if (testData != null)
			return(super.matches(testData.toString()));
		else
			return(false);			
	}
	
}
