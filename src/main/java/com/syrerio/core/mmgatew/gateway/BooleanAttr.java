/*
 * Holds a boolean configuration attribute and converts its string value with Boolean. The
 * constructor parses at once, so getBoolean is valid right after construction.
 */
package com.syrerio.core.mmgatew.gateway;

import java.text.ParseException;

//
// Boolean bootstrap parameter.
//
public class BooleanAttr
	extends Attr
{
    static final String sClassRevision = "@(#)85 1.2 gatew/src/com/syrerio/core/mmgatew/gateway/BooleanAttr.java, mm_ip, mm_ip_dev 8/30/99 14:03:59";
    private static final String COPYRIGHT = "\n" +
		"Licensed Materials - Property of Example Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n"+
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

    /***
     * @exception java.text.ParseException Parsing error.
     ***/
    public BooleanAttr(String key, String value)
	    throws java.text.ParseException
    {
	super(key, value);
	// A null value is swapped for the default before parsing.
	parse(getValue(value), true);
    }

    public boolean getBoolean()
    {
	return booleanData;
    }

    protected void parse(String v, boolean update)
	    throws java.text.ParseException
    {
	// Boolean accepts any string: "true" in any case gives true, and anything else, null included,
	// gives false. Because of that, the verify path (update false) cannot fail.
	if (update)
	    booleanData = (new Boolean(v)).booleanValue();
	else
	    new Boolean(v);
    }

    //
    // Data.
    //
    private boolean booleanData;
}
