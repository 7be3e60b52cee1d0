/*
 * Holds the security parser's message texts as a ListResourceBundle keyed by short names.
 * getContents hands the fixed key/text table to the ResourceBundle lookup machinery. main prints
 * one message for a key given on the command line.
 */
package com.syrerio.core.security.parser.resource;

import java.util.ListResourceBundle;

/**
 * Message resources used by the security parser.
 */
public class SecParserResource extends ListResourceBundle {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme Software\n\n5698-TKS\n\nCopyright Acme Software 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software\n";
	private static final String sClassRevision = "$Revision: @(#)72 1.1 sec/src/com/syrerio/core/security/parser/resource/SecParserResource.java, tks_l10n_src, tks_1.1.0 00/12/11 21:20:54 $";
	
	/**
	 * Most texts end in ": " so a caller can append the offending name. Angle-bracket parts such
	 * as "<class superclass>" list the values expected after the separator.
	 */
	private String missingResDef_ = "Resource definition is not found for: ";
	private String missingOBADef_ = "OBA definition is not complete for <class superclass>: ";
	private String missingMBADef_ = "MBA definition is not complete for <class superclass>: ";
	private String invalidReservedRight_ = "MBA_NONE and MBA_INHERIT can only be specified alone<needs>: ";
	private String rightNotDefined_ = "Access Right is not defined in the resource type definition<rightname resTypeName>: ";
	private String invalidNeedsRight_ = "Invalid right specified in the needs for method: ";
	private String invalidNeedsExpr_ = "Invalid Needs Expression for <method class errorMessage>: ";
	private String invalidMethodSign_ = "Invalid Method Signature for method: ";
	private String resourceTypeNotFound_ = "Resource Type defintion is not found for resource: ";
	/**
	 * Unlike its neighbours, this text is complete and has no trailing separator, because it names
	 * no item.
	 */
	private String invalidResTypeName_ = "Invalid Resource Type Name, can not be blank or null.";

	private String illegalResTypeCategory_ = "Illegal Resource Type Category for resource: ";
	private String illegalResRightOperation_ = "Illegal Resource Right operation for right: ";
	private String illegalResAttrOperation_ = "Illegal Resource Attribute operation for attribute: ";
	private String illegalResourceOperation_ = "Illegal Resource Instance operation for resource: ";
	private String illegalResAttrValueOperation_ = "Illegal Resource Instance Attribute value operation for resource: ";
	private String illegalResDefOperation_ = "Illegal Resource definition operation for resource: ";
	private String illegalAttrCategory_ = "Illegal Attribute Category for attribute: ";
	private String illegalAttrDefType_ = "Illegal Attribute Type for attribute definition: ";
	private String illegalAttrDefSyntax_ = "Illegal Attribute Syntax for attribute definition: ";
	private String illegalRightDefOperation_ = "Illegal Right definition operation for right: ";
	private String illegalAttrDefOperation_ = "Illegal Attribute definition operation for attribute: ";

	private String illegalJavaClassOperation_ = "Illegal Java Class operation for class: ";
	private String illegalJavaMethodOperation_ = "Illegal Java Method operation for method: ";

	/**
	 * Each row pairs a lookup key with its text, and each key is its field's name without the
	 * trailing underscore. The array must stay below the string fields, because instance
	 * initializers run in textual order. Keys here are unique; a repeated key would let the later
	 * row's text replace the earlier one in the bundle's map.
	 */
	private Object[][] contents = { 
								{"missingResDef", missingResDef_ }, 
								{"missingOBADef", missingOBADef_ }, 
								{"missingMBADef", missingMBADef_ }, 
								{"invalidReservedRight", invalidReservedRight_ }, 
								{"rightNotDefined", rightNotDefined_ }, 
								{"invalidNeedsRight", invalidNeedsRight_ }, 
								{"invalidNeedsExpr", invalidNeedsExpr_ }, 
								{"invalidMethodSign", invalidMethodSign_ }, 
								{"resourceTypeNotFound", resourceTypeNotFound_ },
								{"invalidResTypeName", invalidResTypeName_ },
								
								{"illegalResTypeCategory", illegalResTypeCategory_ }, 
								{"illegalResRightOperation", illegalResRightOperation_ }, 
								{"illegalResAttrOperation", illegalResAttrOperation_ }, 
								{"illegalResourceOperation", illegalResourceOperation_ }, 
								{"illegalResAttrValueOperation", illegalResAttrValueOperation_ }, 
								{"illegalResDefOperation", illegalResDefOperation_ }, 
								{"illegalAttrCategory", illegalAttrCategory_ }, 
								{"illegalAttrDefType", illegalAttrDefType_ }, 
								{"illegalAttrDefSyntax", illegalAttrDefSyntax_ }, 
								{"illegalRightDefOperation", illegalRightDefOperation_ }, 
								{"illegalAttrDefOperation", illegalAttrDefOperation_ },

								{"illegalJavaClassOperation", illegalJavaClassOperation_ },
								{"illegalJavaMethodOperation", illegalJavaMethodOperation_ }
	};

	/**
	 * ListResourceBundle calls this on its first lookup and copies the pairs into its own map. A
	 * null key or value in the table raises NullPointerException at that point.
	 */
	public Object[][] getContents() {
		return contents;
	}


	/**
	 * With exactly one argument, this prints the text for that key. For example, "missingResDef"
	 * prints "Resource definition is not found for: ". Any other argument count prints an empty
	 * line.
	 */
	public static void main ( String args[] ) {
	 String mkey;
		if (args.length != 1) {
  	 	System.out.println("");
		} else {
  	 	mkey = args[0];
  	 	// The bundle is built directly rather than through ResourceBundle.getBundle, so no locale
  	 	// variant or parent is consulted. An unknown key therefore makes getString throw
  	 	// MissingResourceException.
  	 	System.out.println(new SecParserResource().getString(mkey));
		}
	}
}
