/*
 * Orders version strings, or Preferences nodes by their name, piece by piece: both are split on
 * dots and hyphens, matching pieces are compared numerically when both parse as ints and lexically
 * otherwise, and the first difference decides. When all shared pieces match, the version with more
 * pieces is greater, so 5.1.0-1 sorts after 5.1.0.
 */
package com.syrerio.core.component;

import com.syrerio.util.configuration.Preferences;

import java.util.Comparator;
import java.util.StringTokenizer;

class VersionComparator implements Comparator
{
	private static final String  COPYRIGHT    = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)76 1.1 orb/src/com/syrerio/core/component/VersionComparator.java, mm_comp, tks_1.1.0 00/12/11 18:31:20 $";

	public int compare(Object o1, Object o2)
	{
		String v1 = o1.toString();
		String v2 = o2.toString();
		
		// For Preferences nodes the node name replaces toString, so sorting child nodes orders
		// them by name.
		if (o1 instanceof Preferences) {
			v1 = ((Preferences) o1).name();
		}
		if (o2 instanceof Preferences) {
			v2 = ((Preferences) o2).name();
		}
		
		StringTokenizer st1 = new StringTokenizer(v1, ".-");
		StringTokenizer st2 = new StringTokenizer(v2, ".-");
		
		boolean b1 = st1.hasMoreElements();
		boolean b2 = st2.hasMoreElements();
		
		while (b1 && b2) {
			String p1 = st1.nextToken();
			String p2 = st2.nextToken();
			
			int res = compareSubParts(p1, p2);
			if (res != 0) {
				return res;
			}
			b1 = st1.hasMoreElements();
			b2 = st2.hasMoreElements();
		}
		
		if ((! b1) && (b2)) {
			return -1;
		} else if ((b1) && (! b2)) {
			return 1;
		}
			
		return 0;
	}
	
	/**
	 * Example: "10" against "9" gives 1 numerically, though as strings "10" is smaller; "2"
	 * against "2a" falls back to String.compareTo, giving a negative value that need not be
	 * exactly -1.
	 */
	private int compareSubParts(String p1, String p2)
	{
		try {
			int a1 = Integer.parseInt(p1);
			try {
				int a2 = Integer.parseInt(p2);
				
				if (a1 == a2) {
					return 0;
				} else if (a1 > a2) {
					return 1;
				} else {
					return -1;
				}
			} catch (NumberFormatException nfe) {
	//			p2 not an integer
			}
		} catch (NumberFormatException nfe) {
	//		p1 not an integer
		}
		return p1.compareTo(p2);
	}
	
	
	public static void main(String[] args)
	{
		VersionComparator v = new VersionComparator();
		
		int res;
		res = v.compare("5.1.2", "5.1.0");
		res = v.compare("5.1.0-1","5.1.0");
		res = v.compare("5.1.0", "5.1.2");
		
	}
	
}
