/*
 * Collects the attribute changes for one resource path, sorting each ResAttribute into a new,
 * remove or replace map by its operation code. Attributes that share a name and code are merged,
 * so each map holds one entry per name with all its values. The resource operation string is
 * validated and stored as a code, and it is turned back through ParserValidator when the resource
 * is printed as text or XML. Both renderings print the remove map first, then replace, then new,
 * and delegate each entry to ResAttribute.
 */
package com.syrerio.core.security.parser;

import com.syrerio.core.security.SecurityIdentity;

import java.util.HashMap;
import java.util.Iterator;

/**
  * Resource is used in the Parser
  * It holds HashMaps of ResAttribute objects keyed by attribute name
  * It represents a resource 
  */

public class Resource implements SecParserConstants
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)86 1.1 sec/src/com/syrerio/core/security/parser/Resource.java, mm_sec, tks_1.1.0 00/12/11 21:23:37 $";

	private String pathName_;
	private int operation_;
	private String resType_;
	/**
	 * Each map stays null until the first attribute with its code arrives, so getNewAttrs,
	 * getRemoveAttrs and getReplaceAttrs can return null.
	 */
	private HashMap newAttrValues_;
	private HashMap removeAttrValues_;
	private HashMap replaceAttrValues_;

	public Resource(String pathname, String resType, String operation)
	{
		pathName_ = pathname;
		resType_ = resType;
		operation_ = ParserValidator.validateResourceOperation(pathName_, operation);
	}

	public void addResAttribute(ResAttribute ra)
	{
		String aName = ra.getName();
		int op = ra.getOperation();
		// Codes 1, 2 and 3 select the new, remove and replace maps. For example, adding ("owner",
		// value x, code 1) and then ("owner", value y, code 1) leaves one "owner" entry in the new
		// map with values [x, y].
		if (op == 1)
		{
			if (newAttrValues_ == null)
				newAttrValues_ = new HashMap();
			ResAttribute a = (ResAttribute)newAttrValues_.get(aName);
			// The stored attribute takes only the incoming one's first value, and the incoming
			// object itself is discarded.
			if (a != null)
			{
				// already exists, add value...
				a.addValue(ra.getOneValue());
				newAttrValues_.put(aName, a);
			}
			else
				newAttrValues_.put(aName, ra);
		}
		else if (op == 2)
		{
			if (removeAttrValues_ == null)
				removeAttrValues_ = new HashMap();
			ResAttribute a = (ResAttribute)removeAttrValues_.get(aName);
			if (a != null)
			{
				a.addValue(ra.getOneValue());
				removeAttrValues_.put(aName, a);
			}
			else
				removeAttrValues_.put(aName, ra);
		}
		else if (op == 3)
		{
			if (replaceAttrValues_ == null)
				replaceAttrValues_ = new HashMap();
			ResAttribute a = (ResAttribute)replaceAttrValues_.get(aName);
			if (a != null)
			{
				a.addValue(ra.getOneValue());
				replaceAttrValues_.put(aName, a);
			}
			else
				replaceAttrValues_.put(aName, ra);
		}
		else
		{
			// Any other code only prints a notice, and the attribute is not stored in any map.
			System.out.println("Invalid Resource Attribute Value... " + aName);
		}
	}

	private String getNameValue(String name, String value)
	{
		return SecParserUtil.getNameValue(name, value);
	}

	public HashMap getNewAttrs()
	{
		return newAttrValues_;
	}

	public int getOperation()
	{
		return operation_;
	}

	public String getPathName()
	{
		return pathName_;
	}

	public HashMap getRemoveAttrs()
	{
		return removeAttrValues_;
	}

	public HashMap getReplaceAttrs()
	{
		return replaceAttrValues_;
	}

	public String getResTypeName()
	{
		return resType_;
	}

	public SecurityIdentity getSecId()
	{
		// A new identity is built from the path name on each call.
		return new SecurityIdentity(1, pathName_); 

	}
	public String toString()
	{
		return toString(0);
	}

	public String toString(int sp)
	{
		String spStr = SecParserUtil.spaces(sp);
		String str = new String(spStr + "resource pathName=" + pathName_ + "\n");
		str += " operation=" + ParserValidator.validateResourceOperation(pathName_, operation_) + "\n";
		// Sections are printed as remove, then replace, then new; a null map adds nothing.
		str += toString(sp + 1, removeAttrValues_);
		str += toString(sp + 1, replaceAttrValues_);
		str += toString(sp + 1, newAttrValues_);
		return str;
	}

	private String toString(int sp, HashMap def)
	{
		String str = new String("");
    if (def != null)
    {
			// HashMap iteration order is unspecified, so entries within one section can come out
			// in any order.
			Iterator itr = def.keySet().iterator();
			while(itr.hasNext())
			{
				ResAttribute r = (ResAttribute)def.get((String)itr.next());
				str += r.toString(sp) + "\n";
			}
			return str;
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
		String str = new String(spStr + "<" + "resource" + " ");
		str += getNameValue("pathName", pathName_);
		str += getNameValue("resTypeName", resType_);
		str += getNameValue("operation", ParserValidator.validateResourceOperation(pathName_, operation_));
		str += ">\n";
		// Same section order as toString, and each attribute is nested one indent level deeper
		// than the resource element.
		str += toXMLString(sp + 1, removeAttrValues_);
		str += toXMLString(sp + 1, replaceAttrValues_);
		str += toXMLString(sp + 1, newAttrValues_);
		str += spStr + "</" + "resource" + ">\n";
		return str;
	}

	private String toXMLString(int sp, HashMap def)
	{
		String str = new String("");
    if (def != null)
    {
			Iterator itr = def.keySet().iterator();
			while(itr.hasNext())
			{
				ResAttribute r = (ResAttribute)def.get((String)itr.next());
				str += r.toXMLString(sp) + "\n";
			}
			return str;
		}
		return str;
	}
}
