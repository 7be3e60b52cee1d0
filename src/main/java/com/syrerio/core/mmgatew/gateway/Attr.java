package com.syrerio.core.mmgatew.gateway;

import java.io.PrintWriter;
import java.text.ParseException;

//
// Abstract class for configuration attributes.
//

public abstract class Attr
{
    static final String sClassRevision = "@(#)84 1.4 ip/src/com/syrerio/core/mmgatew/gateway/Attr.java, mm_ip, mm_ip_dev 8/30/99 14:03:50";
    private static final String COPYRIGHT = "\n" +
		"Licensed Materials - Property of Example Vendor\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n"+
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

    /**
     * Declares ParseException so subclasses can parse the default in their own constructors; this
     * constructor does no parsing itself.
     */
    public Attr(String key, String defaultValue)
	    throws java.text.ParseException
    {
	this.key = key;
	this.defaultValue = defaultValue;
	this.currValue = null;
    }

    public void dump(java.io.PrintWriter pw)
    {
	// A null current value means the default is in effect.
	if (currValue == null)
	    pw.println(key + " = " + defaultValue);
	else
	    pw.println(key + " = " + currValue + " (default=" + defaultValue + ")");
    }

    public String getKey()
    {
	return key;
    }

    //
    // Utility method to swap in default values before parsing.
    //
    protected String getValue(String v)
    {
	if (v == null)
	    return defaultValue;
	return v;
    }

    public boolean isDynamicUpdate()
    {
	return dynamicUpdate;
    }

    //
    // Override this in a derived class.
    //
    /***
     * @exception java.text.ParseException Parsing error.
     ***/
    protected abstract void parse(String v, boolean update)
	    throws java.text.ParseException;

    public void setDynamicUpdate(boolean update)
    {
	dynamicUpdate = update;
    }

    public void setValue(String v)
    {
	currValue = v;
    }

    //
    // Parses and applies the given value if it differs from the current one.
    //
    /***
     * @exception java.text.ParseException Parsing exception in the new value.
     ***/
    public boolean updateAttr(String v)
	    throws java.text.ParseException
    {
	// An unchanged value is neither reparsed nor stored, and false tells the caller nothing was
	// applied.
	if (!valueChanged(v))
	    return false;

	// A null value is parsed as the default, but the null itself is stored so dump and
	// valueChanged still treat it as unset.
	parse(getValue(v), true);
	currValue = v;
	return true;
    }

    /**
     * Two nulls, or two equal non-null strings, count as unchanged; a null versus a string always
     * counts as changed.
     */
    public boolean valueChanged(String v)
    {
	if (v == null) {
	    if (currValue == null)
		return false;
	} else {
	    if ((currValue != null) && (currValue.equals(v)))
		return false;
	}
	return true;
    }

    //
    // Called to verify a new value without applying it.
    //
    /***
     * @exception java.text.ParseException Parsing exception in the new value.
     ***/
    public boolean verifyAttr(String v)
	    throws java.text.ParseException
    {
	if (!valueChanged(v))
	    return false;

	// Parses with update false so the subclass only validates and keeps its current data.
	parse(getValue(v), false);
	return true;
    }

    //
    // Data.
    //
    private String key, defaultValue, currValue;
    private boolean dynamicUpdate = true;
}
