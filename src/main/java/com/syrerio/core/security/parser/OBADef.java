/*
 * Holds one Java class's security definition: its fully qualified name, its resource type name and
 * an operation code that defaults to 1. It renders the definition as indented text or as a
 * javaClass XML element. When built from an operation string, ParserValidator turns that string
 * into the stored code. Both renderers pass the code back through ParserValidator to get the value
 * they print.
 */
package com.syrerio.core.security.parser;

public class OBADef extends SecParserUtil implements SecParserConstants
{
	/**
	*	The copyright notice.
	*/
	private static final String COPYRIGHT = "\nLicensed Materials - " +
		"Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All " +
		"Rights Reserved\n\nUS Government Users Restricted Rights - Use, " +
		"duplication or disclosure\nrestricted by GSA ADP Schedule Contract " +
		"with Example Vendor.\n";

	/**
	* The class revision level information that is
	* saved in each .class file.
	*/
	private static final String sClassRevision = "$Revision: @(#)67 1.1 sec/src/com/syrerio/core/security/parser/OBADef.java, mm_sec, tks_1.1.0 00/12/11 21:19:52 $";



	/**
	*	The fully qualified class name.
	*/
	public String className_;

	/**
	*	The resource type name.
	*/
	public String resTypeName_;

	/**
	*	The operation on the OBA definition (1 = add).
	*/
	public int operation_ = 1;


	public OBADef()
	{
	}

	public OBADef(String fqc)
	{
		className_ = fqc;
	}

	public OBADef(String fqc, String classResTypeName)
	{
		className_ = fqc;
		resTypeName_ = classResTypeName;
	}

	public OBADef(String fqc, String classResTypeName, String operation)
	{
		className_ = fqc;
		resTypeName_ = classResTypeName;
		operation_ = ParserValidator.validateJavaClassOperation(fqc,
			operation);
	}

	public String getClassName()
	{
		return className_;
	}

	public int getOperation()
	{
		return operation_;
	}

	public String getResTypeName()
	{
		return resTypeName_;
	}

	public void printClassInfo()
	{
		SecParserUtil.print("ClassName: " + className_);
		SecParserUtil.print("ResTypeName: " + resTypeName_);
	}

	public void setResTypeName(String rName) throws ParsingFailedException
	{
		resTypeName_ = rName;
	}

	/**
	 * Produces two lines with no trailing newline: the class name, then resTypeName and operation
	 * on a line with the same indent. The collection classes append the newline.
	 */
	public String toString(int sp)
	{
		String spStr = SecParserUtil.spaces(sp);

		String result = new String(spStr + "OBASecuredClass: " +
			className_ + "\n");
		result = result + spStr + " resTypeName=" + resTypeName_;
		result = result + " operation=" +
			ParserValidator.validateJavaClassOperation(className_,
			operation_);

		return result;
	}


	/**
	 * Opens an empty javaClass element. The second attribute line is padded with eleven spaces,
	 * the length of "<javaClass ", so resTypeName lines up under fqc. The closing tag goes on its
	 * own line at the same indent.
	 */
	public String toXMLString(int sp)
	{
		String spStr = SecParserUtil.spaces(sp);
		String result = new String(spStr + "<" + "javaClass" +
			" ");

		result += SecParserUtil.getNameValue("fqc", className_)
			+ "\n" + spStr + "           ";
		result += SecParserUtil.getNameValue("resTypeName",
			resTypeName_);
		result += SecParserUtil.getNameValue("operation",
			ParserValidator.validateJavaClassOperation(className_,
			operation_));
		result += ">\n" + spStr + "</" + "javaClass" + ">";

		return result;
	}
}
