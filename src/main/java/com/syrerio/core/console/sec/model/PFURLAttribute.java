/*
 * Converts between the multi-valued labeledURL attribute of a cache binding and two separate
 * attributes named BANNER_ and WELCOMEPAGE_. Each stored value carries its kind as a prefix.
 * getCache strips the prefix into an attribute of that name, and saveToCache prepends the prefix
 * again to rebuild labeledURL.
 */
package com.syrerio.core.console.sec.model;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

public class PFURLAttribute {

/**
 * <P>PFURLAttribute encapsulates a PF args attribute, returning and saving changes as individual attributes.
 */

    private static final String COPYRIGHT = 
         "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)42 1.1 mac/src/com/syrerio/core/console/sec/model/PFURLAttribute.java, mm_mac, tks_1.1.0 00/12/11 15:17:15 $";

	public static final String BANNER_ATTR_NAME = "labeledURL";
	public static final String BANNER = "BANNER_";
	public static final String WELCOMEPAGE = "WELCOMEPAGE_";

	/**
	 * For example, the value "BANNER_/img/top.gif" puts attribute "BANNER_" with value
	 * "/img/top.gif". Because BasicAttributes.put replaces an attribute with the same id, the last
	 * of several same-prefix values wins.
	 */
	private static boolean getAttr(Attributes attrs, String attrName, String value) {
		boolean ret = false;
		if (value.startsWith(attrName)) {
			ret = true;
			String s = value.substring(attrName.length());
			attrs.put(new BasicAttribute(attrName, s));
		}
		return ret;
	}
	
	/**
	 * Values with neither prefix and null values are skipped. A missing labeledURL gives an empty
	 * set.
	 */
	public static Attributes getCache(CacheBinding cache) throws NamingException {
		Attribute attr = cache.getAttribute(BANNER_ATTR_NAME);
		Attributes attrs = new BasicAttributes();
		if(attr != null) {
			for (int i=0; i<attr.size(); i++) {
				Object obj = attr.get(i);				
				if (obj != null) {
					String value = obj.toString();
					if (!getAttr(attrs, BANNER, value))
						getAttr(attrs, WELCOMEPAGE, value);
				} 
			 } 
		 
		 return(attrs);
		}
		else
		return(attrs);
	}

 
 /**
  * Always builds exactly two values, banner first and then welcome page, and passes the attribute
  * to cache.put.
  */
 public static void saveToCache(CacheBinding cache, Attributes bAttrs) throws NamingException{
	BasicAttribute ret = new BasicAttribute(BANNER_ATTR_NAME);
	setAttr(ret, bAttrs, BANNER);
	setAttr(ret, bAttrs, WELCOMEPAGE);
	cache.put(ret);
 } 

	private static void setAttr(Attribute outAttr, Attributes inAttrs, String attrName) throws NamingException {

		// If the input attribute is missing or empty, the value is just the prefix, such as
		// "WELCOMEPAGE_", which getCache reads back as an empty string.
		StringBuffer outValue = new StringBuffer(attrName);
		Attribute attr = inAttrs.get(attrName);

		// Use the first value in attr only.

		if ((attr != null) && (attr.size() > 0)) {
			 Object obj = attr.get(0);					
			 if (obj != null) {
				 outValue.append(obj.toString());
			}
		}
		outAttr.add(outValue.toString());
	}
}
