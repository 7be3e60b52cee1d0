package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.filter.generate.InvalidSymbolException;
import com.syrerio.core.console.filter.generate.UnmatchedNestException;
import com.syrerio.core.console.filter.model.FilterLiteralOperand;
import com.syrerio.core.console.filter.model.FilterOperandNode;
import com.syrerio.core.console.filter.model.FilterTree;
import com.syrerio.tmd.Cluster;
import com.syrerio.tmd.Condition;
import com.syrerio.tmd.Filter;
import com.syrerio.tmd.TmdException;
import com.syrerio.tmd.server.Str2Filter;

/**
 * Converts between TMD filter objects, console filter trees and RFC 2254 (LDAP) filter strings.
 */
public class FilterConversion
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

	private static final String sClassRevision = "$Revision: @(#)12 1.1 mac/src/com/syrerio/core/console/sec/model/FilterConversion.java, mm_mac, tks_1.1.0 00/12/11 15:10:50 $";

	public static FilterOperandNode convert(Condition cond)
	{
		String leftPropertyName = cond.getAttribute();
		String op = TmdPropertyDescriptor.OP_NAMES[cond.getRelOp()];
		Object rightLiteralObject = cond.getValue();
		return new FilterLiteralOperand(leftPropertyName, op, rightLiteralObject);
	}

	public static FilterTree convert(Filter filter)
		throws UnmatchedNestException, InvalidSymbolException
	{
		return new TmdFilterTreeGenerator().generate(filter);
	}

	public static String convert(String targetObjClassName, FilterTree tree)
	{
		FilterTreeVisitor visitor = new FilterTreeVisitor();
		String ret = visitor.evaluate(tree);
		return ret;
	}

	/**
	 * Maps a relational operator index to its RFC 2254 operator text followed by the value; a null
	 * value becomes an empty string. Index 6 (startsWith) puts a trailing wildcard, 7 (endsWith) a
	 * leading one and 8 both, so 8 with "ab" gives "=*ab*". 9 and 10 reuse the forms of 0 and 1,
	 * and any unknown index falls back to "=".
	 */
	public static String convertRFC2254Op(int op, Object value)
	{
		String theValue = value == null ? "" : value.toString();
		switch (op)
		{
		case 0:
			return new StringBuffer("=").append(theValue).toString();
		case 1:
			return new StringBuffer("!=").append(theValue).toString();
		case 2:
			return new StringBuffer("<").append(theValue).toString();
		case 3:
			return new StringBuffer(">").append(theValue).toString();
		case 4:
			return new StringBuffer("<=").append(theValue).toString();
		case 5:
			return new StringBuffer(">=").append(theValue).toString();
		case 6:
			return new StringBuffer("=").append(theValue).append("*").toString();
		case 7:
			return new StringBuffer("=*").append(theValue).toString();
		case 8:
			return new StringBuffer("=*").append(theValue).append("*").toString();
		case 9:
			return new StringBuffer("=").append(theValue).toString();
		case 10:
			return new StringBuffer("!=").append(theValue).toString();
		default :
			return new StringBuffer("=").append(theValue).toString();
		}
	}

	/**
	 * Unknown operator names map to index 0, so they come out as "=".
	 */
	public static String convertRFC2254Op(String filterOp, Object value)
	{
		return convertRFC2254Op(opStringToIndex(filterOp), value);
	}

	public static Filter generateFilter(String filterString)
		throws TmdException
	{
		Str2Filter str2filter = new Str2Filter(filterString);
		return str2filter.getTmdFilter("TOP");
	}

	public static String generateRFC2254(Filter filter)
		throws UnmatchedNestException, InvalidSymbolException
	{
		return generateRFC2254(filter, null);
	}

	/**
	 * Builds an LDAP filter string, or returns null when the filter or its cluster array is null.
	 * Clusters are ORed and the conditions within a cluster ANDed; the "(|" or "(&" wrapper is
	 * written only when there is more than one element, because a single term needs no operator.
	 * When includeFilterObjClass is set, an objectClass term is added to every cluster, within its
	 * "(&". Two clusters, one with conditions a=1 and b>2, give "(|(&(objectClass=X)(a=1)(b>2))...)".
	 */
	public static String generateRFC2254(Filter filter, String includeFilterObjClass)
		throws UnmatchedNestException, InvalidSymbolException
	{
		if (filter == null)
			return null;
		Cluster[] clusterAr = filter.getClusterArray();
		if (clusterAr == null)
			return null;
		StringBuffer buf = new StringBuffer(500);
		if (clusterAr.length > 1)
			buf.append("(|");

		//	clusters
		for (int ci = 0; ci < clusterAr.length; ci++)
		{
			Cluster cluster = clusterAr[ci];
			Condition[] conditions = cluster.getConditions();
			// the objectClass term is ANDed with the conditions, also with a single one
			if (conditions.length > 1 || includeFilterObjClass != null)
				buf.append("(&");

			//	objectclass
			if (includeFilterObjClass != null)
			{
				buf.append("(");
				buf.append("objectClass");
				buf.append("=");
				buf.append(includeFilterObjClass);
				buf.append(")");
			}

			//	conditions
			for (int i = 0; i < conditions.length; i++)
			{
				buf.append("(");
				buf.append(conditions[i].getAttribute());
				Object rightLiteralObject = conditions[i].getValue();
				buf.append(convertRFC2254Op(conditions[i].getRelOp(), rightLiteralObject));
				buf.append(")");
			}
			if (conditions.length > 1 || includeFilterObjClass != null)
				buf.append(")");
		}

		if (clusterAr.length > 1)
			buf.append(")");
		return buf.toString();
	}

	/**
	 * Throws NullPointerException on a null name. ">=" maps to 5, and unknown names
	 * return 0. "contains" maps to 8 (both wildcards), not 6.
	 */
	public static int opStringToIndex(String opString)
	{
		if (opString.equals("="))
			return 0;
		else if (opString.equals("!="))
			return 1;
		else if (opString.equals("<"))
			return 2;
		else if (opString.equals(">"))
			return 3;
		else if (opString.equals("<="))
			return 4;
		else if (opString.equals(">="))
			return 5;
		else if (opString.equals("contains"))
			return 8;
		else if (opString.equals("startsWith"))
			return 6;
		else if (opString.equals("endsWith"))
			return 7;
		else if (opString.equals("is"))
			return 9;
		else if (opString.equals("isNot"))
			return 10;
		else
			return 0;
	}
}
