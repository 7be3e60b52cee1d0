/*
 * Models one named resource attribute, tagged with an integer operation code and carrying an
 * ordered list of values. The operation string is checked and converted by ParserValidator when
 * the attribute is built. Values are added one at a time, and Resource calls addValue to merge
 * repeated attributes. The attribute can render itself as indented text or as XML.
 */
package com.syrerio.core.security.parser;

import java.util.Vector;

/**
  * ResAttribute represents a resource attribute
  * It is used for additions, deletions, replacements of a resource attribute value
  */

public class ResAttribute implements SecParserConstants
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)92 1.1 sec/src/com/syrerio/core/security/parser/ResAttribute.java, mm_sec, tks_1.1.0 00/12/11 21:24:49 $";

	private String name_;
	/**
	 * Stays null until the first addValue call, so an attribute built with the two-argument
	 * constructor has no list: getValue returns null, and getOneValue and toXMLString fail on it.
	 */
	private Vector value_ = null;
	private int operation_;

	public ResAttribute(String name, Object value, String operation)
	{
		name_ = name;
		// The validator turns the operation string into the int code that Resource.addResAttribute
		// uses to choose a map (1, 2 or 3).
		operation_ = ParserValidator.validateResAttrValueOperation(name, operation);
		addValue(value);
	}

	public ResAttribute(String name, String operation)
	{
		name_ = name;
		operation_ = ParserValidator.validateResAttrValueOperation(name, operation);
	}

	/**
	 * Values are appended in call order and duplicates are kept.
	 */
	public void addValue(Object o)
	{
    if (value_ == null)
    {
    	value_ = new Vector();
    }
		value_.add(o);
	}


	public String getName()
	{
		return name_;
	}

	private String getNameValue(String name, String value)
	{
		return SecParserUtil.getNameValue(name, value);
	}

	/**
	 * Gives only the first value; Resource relies on each incoming attribute carrying a single
	 * value when it merges it into an existing one.
	 */
	public Object getOneValue()
	{
		return value_.get(0);
	}

	public int getOperation()
	{
		return operation_;
	}

	public Vector getValue()
	{
		return value_;
	}

	public String toString()
	{
		return toString(0);
	}

	public String toString(int sp)
	{
		String spStr = SecParserUtil.spaces(sp);
		String str = new String(spStr + " Resource attribute name=" + name_);
		str += " operation=" +  ParserValidator.validateResAttrValueOperation(name_, operation_) + "\n";
    if (value_ != null)
    {
		  for (int i =0; i < value_.size(); i++)
		  {
		  	// Each value is cast to String here, so this text form expects String values;
		  	// toXMLString calls toString() on them instead.
		  	str += spStr + " value=" + ((String)value_.get(i));
		  }
    }
		return str;
	}

	public String toXMLString()
	{
		return toXMLString(0);
	}

	public String toXMLString(int sp)
	{
		String spStr = SecParserUtil.spaces(sp);
		String str = new String("");
		// Writes one full resAttribute element per value, repeating name and operation, so two
		// values give two elements and an empty list gives "".
		for (int i =0; i < value_.size(); i++)
		{
			str += spStr + "<" + "resAttribute" + " ";
			str += getNameValue("name", name_);
			// Converts the code with the value-operation names used at construction.
			str += getNameValue("operation", ParserValidator.validateResAttrValueOperation(name_, operation_));
			str += ">\n"; 
			str += spStr + " " + value_.get(i).toString() + "\n";
			str += spStr + "</" + "resAttribute" + ">\n";
		}
		return str;
	}
}
