/*
 * Converts between the integer codes and the text names used by the security XML parser for
 * attribute categories, types, syntaxes and the add/remove/replace/update operations on
 * attributes, classes, methods, resources, resource types and rights. Most settings come as an
 * overload pair: the int form turns a code into its name and the String form turns a name back
 * into the code, so each pair must keep the same numbering. Any value outside a pair's set throws
 * TivoliSecurityRuntimeException with a message key and the element name. ResAttribute uses the
 * resource attribute value pair in both directions: it stores the code and converts it back to a
 * name when printing.
 */
package com.syrerio.core.security.parser;

import com.syrerio.core.security.TivoliSecurityRuntimeException;

import java.util.StringTokenizer;

/**
 * ParserValidator is used for the parser to validate the values of 
 * attributes, tags to make sure they are correct
 */

public class ParserValidator implements SecParserConstants 
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

	private static final String sClassRevision = "$Revision: @(#)79 1.1 sec/src/com/syrerio/core/security/parser/ParserValidator.java, mm_sec, tks_1.1.0 00/12/11 21:22:16 $";

	// Attribute Definition Category
	public static String validateAttrCategory(String attrName, int c)
	{
		// Codes are 1 and 2 only, so 0, negatives or 3 throw; the exception gets the message key
		// and the attribute name.
		if (c == 1)
			return "required";
		else if (c == 2)
			return "optional";
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalAttrCategory", attrName, null);
	}

	/**
	 * Inverse of the int form and case-insensitive, so "REQUIRED" yields 1; a null c throws
	 * NullPointerException instead of the localized exception.
	 */
	public static int validateAttrCategory(String attrName, String c)
	{
		if (c.equalsIgnoreCase("required"))
			return 1;
		else if (c.equalsIgnoreCase("optional"))
			return 2;
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalAttrCategory", attrName, null);
	}

	// Attribute Definition Operation
	public static String validateAttrDefOperation(String aName, int op)
	{
		// Maps codes 1 to 3 to the exact names the String overload accepts, so a round trip such
		// as 2 -> "removeAttr" -> 2 gives back the first code.
		if (op == 1)
			return "addAttr";
		else if (op == 2)
			return "removeAttr";
		else if (op == 3)
			return "replaceAttr";
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalAttrDefOperation", aName, null);
	}

	/**
	 * Unlike the category and type parsers, operation names are matched case-sensitively, so
	 * "AddAttr" is rejected.
	 */
	public static int validateAttrDefOperation(String aName, String op)
	{
		if (op.equals("addAttr"))
			return 1;
		else if (op.equals("removeAttr"))
			return 2;
		else if (op.equals("replaceAttr"))
			return 3;
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalAttrDefOperation", aName, null);
	}


	// Attribute Definition Syntax
	public static String validateAttrDefSyntax(String attrName, String s)
	{
		// Only six exact, case-sensitive syntax names pass, and the input is returned unchanged
		// rather than converted to a code; "bin" is rejected, and a null s throws
		// NullPointerException.
		if (!(s.equals("Bin") ||
			s.equals("Ces") ||
			s.equals("Cis") ||
			s.equals("Tel") ||
			s.equals("Crypt") ||
			s.equals("Dn")))
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalAttrDefSyntax", attrName, null);
		else
			return s;
	}

	// Attribute Definition Type
	public static String validateAttrDefType(String attrName, int t)
	{
		// Same 1/2 scheme as the category pair; the String overload below ignores case, so
		// "MULTIVALUED" maps to 2, while this method always gives "multiValued".
		if (t == 1)
			return "singleValued";
		else if (t == 2)
			return "multiValued";
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalAttrDefType", attrName, null);
	}

	public static int validateAttrDefType(String attrName, String c)
	{
		if (c.equalsIgnoreCase("singleValued"))
			return 1;
		else if (c.equalsIgnoreCase("multiValued"))
			return 2;
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalAttrDefType", attrName, null);
	}


 

	// Java Class Operation
	public static String validateJavaClassOperation(String name, int op)
	{
		// Java class operations have a fourth code, 4, for update, as do resource and resource
		// type operations; the other operation pairs stop at 3 and resource rights at 2.
		if (op == 1)
			return "addClass";
		else if (op == 2)
			return "removeClass";
		else if (op == 3)
			return "replaceClass";
		else if (op == 4)
			return "updateClass";
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalJavaClassOperation", name, null);
	}


	/**
	 * A null op throws NullPointerException from equals rather than the exception with the message
	 * key.
	 */
	public static int validateJavaClassOperation(String name, String op)
	{
		if (op.equals("addClass"))
			return 1;
		else if (op.equals("removeClass"))
			return 2;
		else if (op.equals("replaceClass"))
			return 3;
		else if (op.equals("updateClass"))
			return 4;
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalJavaClassOperation", name, null);
	}

	// Java Class Method Operation
	public static String validateJavaMethodOperation(String name, int op)
	{
		// Uses the same add/remove/replace numbering, 1 to 3, as the attribute, value and right
		// definition operations.
		if (op == 1)
			return "addMethod";
		else if (op == 2)
			return "removeMethod";
		else if (op == 3)
			return "replaceMethod";
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalJavaMethodOperation", name, null);
	}

	public static int validateJavaMethodOperation(String name, String op)
	{
		if (op.equals("addMethod"))
			return 1;
		else if (op.equals("removeMethod"))
			return 2;
		else if (op.equals("replaceMethod"))
			return 3;
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalJavaMethodOperation", name, null);
	}

	/**
	 * Normalizes a method signature to the form "(type1, type2, ...)".
	 */
	public static String validateMethodSignature(String mName, String sign)
	{
		// The null check has to come before trim, which would otherwise throw NullPointerException
		// instead of the exception with the message key.
		if (sign == null)
 			throw new TivoliSecurityRuntimeException("XMLParser_IllegalMethodSign", mName, null);
		String str = sign.trim();
		String out = new String("(");
		// Space, comma and both parentheses are delimiters and are not returned as tokens, so "(
		// int,String )" gives "int" and "String" and the result "(int, String)".
		StringTokenizer st = new StringTokenizer(str, ", ()");
		while (st.hasMoreTokens())
		{
			out += st.nextToken();
			// Adds a separator only between tokens, so no trailing ", " appears before the closing
			// parenthesis.
			if (st.hasMoreTokens())
				out += ", ";
		}
		// The closing parenthesis is added even when there are no tokens, so "()" or an empty
		// string gives "()".
		out += ")";
		return out;
	}

	


	// Resource Attribute Operation
	public static String validateResAttrOperation(String aName, int op)
	{
		// Resource attribute operations use names ending in "ResAttr", unlike the "AttrValue"
		// names that ResAttribute stores; both sets use codes 1 to 3, so a code alone does not
		// show which set it belongs to.
		if (op == 1)
			return "addResAttr";
		else if (op == 2)
			return "removeResAttr";
		else if (op == 3)
			return "replaceResAttr";
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalResAttrOperation", aName, null);
	}

	public static int validateResAttrOperation(String aName, String op)
	{
		if (op.equals("addResAttr"))
			return 1;
		else if (op.equals("removeResAttr"))
			return 2;
		else if (op.equals("replaceResAttr"))
			return 3;
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalResAttrOperation", aName, null);
	}



	// Resource Attribute Value Operation
	public static String validateResAttrValueOperation(String name, int op)
	{
		// ResAttribute converts its operation string to a code here at construction and back to a
		// name here when printing, so both overloads of this pair must keep the same numbering.
		if (op == 1)
			return "addAttrValue";
		else if (op == 2)
			return "removeAttrValue";
		else if (op == 3)
			return "replaceAttrValue";
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalResAttrValueOperation", name, null);
	}

	public static int validateResAttrValueOperation(String name, String op)
	{
		if (op.equals("addAttrValue"))
			return 1;
		else if (op.equals("removeAttrValue"))
			return 2;
		else if (op.equals("replaceAttrValue"))
			return 3;
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalResAttrValueOperation", name, null);
	}

	// Resource Right Operation
	public static String validateResRightOperation(String rName, int op)
	{
		// Only two codes; 3 throws here although it is valid for most of the other operation
		// pairs.
		if (op == 1)
			return "addResRight";
		else if (op == 2)
			return "removeResRight";
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalResRightOperation", rName, null);
	}

	public static int validateResRightOperation(String rName, String op)
	{
		if (op.equals("addResRight"))
			return 1;
		else if (op.equals("removeResRight"))
			return 2;
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalResRightOperation", rName, null);
	}

	// Resource Type Category
	public static String validateResTypeCategory(String resName, int c)
	{
		// "abstract" is 1 and "structural" is 2; the String overload ignores case.
		if (c == 1)
			return "abstract";
		else if (c == 2)
			return "structural";
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalResTypeCategory", resName, null);
	}

	public static int validateResTypeCategory(String resName, String c)
	{
		if (c.equalsIgnoreCase("abstract"))
			return 1;
		else if (c.equalsIgnoreCase("structural"))
			return 2;
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalResTypeCategory", resName, null);
	}

	/**
	 * The empty check compares contents, so any empty string is rejected, whether a literal or
	 * built at runtime.
	 */
	public static String validateResTypeName(String s)
	{
		// null is tested first, so equals is never called on null; the exception is given s
		// itself, which may be null, rather than a separate element name.
		if ((s == null) || s.equals(""))
			throw new TivoliSecurityRuntimeException("XMLParser_InvalidResTypeName", s, null);
		else
			return s;
	}

	// Resource Type Operation
	public static String validateResTypeOperation(String rName, int op)
	{
		// Resource type operations use names ending in "ResDef" with codes 1 to 4.
		if (op == 1)
			return "addResDef";
		else if (op == 2)
			return "removeResDef";
		else if (op == 3)
			return "replaceResDef";
		else if (op == 4)
			return "updateResDef";
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalResTypeOperation", rName, null);
	}

	public static int validateResTypeOperation(String rName, String op)
	{
		if (op.equals("addResDef"))
			return 1;
		else if (op.equals("removeResDef"))
			return 2;
		else if (op.equals("replaceResDef"))
			return 3;
		else if (op.equals("updateResDef"))
			return 4;
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalResTypeOperation", rName, null);
	}

	// Resource Operation
	public static String validateResourceOperation(String name, int op)
	{
		// Uses codes 1 to 4 with plain "Res" names, so "addResDef" is rejected here and "addRes"
		// is rejected by the resource type pair.
		if (op == 1)
			return "addRes";
		else if (op == 2)
			return "removeRes";
		else if (op == 3)
			return "replaceRes";
		else if (op == 4)
			return "updateRes";
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalResourceOperation", name, null);
	}

	public static int validateResourceOperation(String name, String op)
	{
		if (op.equals("addRes"))
			return 1;
		else if (op.equals("removeRes"))
			return 2;
		else if (op.equals("replaceRes"))
			return 3;
		else if (op.equals("updateRes"))
			return 4;
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalResourceOperation", name, null);
	}

	// Right Definition Operation
	public static String validateRightDefOperation(String rName, int op)
	{
		// Right definition names end in "Right"; "addResRight" belongs to the resource right pair
		// and fails here.
		if (op == 1)
			return "addRight";
		else if (op == 2)
			return "removeRight";
		else if (op == 3)
			return "replaceRight";
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalRightDefOperation", rName, null);
	}

	public static int validateRightDefOperation(String rName, String op)
	{
		if (op.equals("addRight"))
			return 1;
		else if (op.equals("removeRight"))
			return 2;
		else if (op.equals("replaceRight"))
			return 3;
		else
			throw new TivoliSecurityRuntimeException("XMLParser_IllegalRightDefOperation", rName, null);
	}
}
