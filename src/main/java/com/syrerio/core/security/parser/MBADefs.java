/*
 * Collects parsed MBA definitions in static, process-wide state and writes them out as XML files
 * or text. addMBADef puts each definition into one of four maps chosen by its operation code. It
 * also appends the class name and code to two parallel vectors that keep arrival order. The output
 * methods walk the maps in the order remove, replace, update, add, and clear resets everything
 * between batches. These static methods hide, rather than override, the same-named OBADefs
 * methods, so the class named in a call decides which maps are used.
 */
package com.syrerio.core.security.parser;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class MBADefs extends OBADefs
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
	private static final String sClassRevision = "$Revision: @(#)83 1.1 sec/src/com/syrerio/core/security/parser/MBADefs.java, mm_sec, tks_1.1.0 00/12/11 21:23:03 $";


	/**
	*	The class names of all added MBA definitions, in the
	*	order they were added.
	*/
	public static Vector allResources_ = new Vector();

	/**
	*	The operations of all added MBA definitions, parallel
	*	to allResources_.
	*/
	public static Vector allOperations_ = new Vector();

	/**
	*	the HashMap of MBADefinitions to be added,
	*	keyed by class name.
	*/
	public static HashMap newMBADefs_ = null;

	/**
	*	the HashMap of MBADefinitions to be removed,
	*	keyed by class name.
	*/
	public static HashMap removeMBADefs_ = null;

	/**
	*	the HashMap of MBADefinitions to be replaced,
	*	keyed by class name.
	*/
	public static HashMap replaceMBADefs_ = null;

	/**
	*	the HashMap of MBADefinitions to be updated,
	*	keyed by class name.
	*/
	public static HashMap updateMBADefs_ = null;


	/**
	 * The vectors get an entry on every call, even for a code that matches no map. They can
	 * therefore name classes absent from all maps, or list one class twice. For example, adding
	 * a.B with code 1 and again with code 3 leaves a.B twice in allResources_ and once each in
	 * newMBADefs_ and replaceMBADefs_.
	 */
	public static void addMBADef (String fqc, MBADef mDef)
	{
		int op = mDef.getOperation();

		// The vectors are public and can be nulled from outside, so both are rebuilt together when
		// allResources_ is null; this keeps them parallel by index.
		if (allResources_ == null)
		{
			allResources_ = new Vector();
			allOperations_ = new Vector();
		}

		allResources_.add(fqc);
		allOperations_.add(new Integer(op));

		// 1 = add, 2 = remove, 3 = replace, 4 = update
		if (op == 1)
		{
			// Each map is created on first use, so a null map means no definition with that code
			// has arrived since the last clear.
			if (newMBADefs_ == null) newMBADefs_ = new HashMap();
			newMBADefs_.put(fqc, mDef);
		}
		else if (op == 2)
		{
			if (removeMBADefs_ == null) removeMBADefs_ = new HashMap();
			removeMBADefs_.put(fqc, mDef);
		}
		else if (op == 3)
		{
			if (replaceMBADefs_ == null) replaceMBADefs_ = new HashMap();
			replaceMBADefs_.put(fqc, mDef);
		}
		else if (op == 4)
		{
			if (updateMBADefs_ == null) updateMBADefs_ =
				new HashMap();
			updateMBADefs_.put(fqc, mDef);
		}
		else
			System.out.println("Invalid MBADefinition... " +
				fqc);
	}

	/**
	 * Maps are nulled and recreated by the next addMBADef, while the vectors are only emptied. If
	 * clear is skipped between batches, the earlier batch carries into later output.
	 */
	public static void clear()
	{
		if (newMBADefs_ != null)
		{
			newMBADefs_.clear();
			newMBADefs_ = null;
		}

		if (removeMBADefs_ != null)
		{
			removeMBADefs_.clear();
			removeMBADefs_ = null;
		}

		if (replaceMBADefs_ != null)
		{
			replaceMBADefs_.clear();
			replaceMBADefs_ = null;
		}

		if (updateMBADefs_ != null)
		{
			updateMBADefs_.clear();
			updateMBADefs_ = null;
		}

		allResources_.clear();
		allOperations_.clear();
	}

	/**
	*	For all MBADefinitions in MBADefs, creates an XML
	*	file whose path starts with outPath.
	*/
	public static void createXMLFiles(String outPath) throws
		ParsingFailedException, IOException
	{
		createXMLFiles(outPath, removeMBADefs_);
		createXMLFiles(outPath, replaceMBADefs_);
		createXMLFiles(outPath, updateMBADefs_);
		createXMLFiles(outPath, newMBADefs_);
	}

	/**
	 * Writes one file per map entry, in HashMap iteration order rather than arrival order. The
	 * path is outPath, a separator, then the class name with each dot turned into a separator,
	 * plus .xml; outPath "out" and class a.b.C give out/a/b/C.xml on Unix. A null map writes
	 * nothing.
	 */
	private static void createXMLFiles(String outPath, HashMap def)
		throws ParsingFailedException, IOException
	{
		String cName = null;
		String fileName = null;
		MBADef mDef = null;
		Iterator itr = null;

		if (def == null)
			return;
		itr = def.keySet().iterator();

		while (itr.hasNext())
		{
			cName = (String) itr.next();
			mDef = (MBADef) def.get(cName);

			SecParserUtil.print("MBADef: createXMLFile: MBADef:\n" +
				mDef.toString(1));

			fileName = new String(outPath + File.separatorChar +
				cName.replace('.', File.separatorChar) + ".xml");

			SecParserUtil.print("Output file for MBA def of class(" +
				 cName + ") is:" + fileName);

			// Each file holds an XML declaration, a doctype line and a securityDefs root that
			// wraps the single definition at indent level 2.
			String result = new String("<?xml version=\"1.0\"?>\n");

			result += "<!DOCTYPE securityDefs PUBLIC \"-//TIVOLI/DTD TMF securityDefs 1.0//EN\" \"securityDefs.1.0.dtd\">\n";

			result += "<securityDefs>\n";
			result += mDef.toXMLString(2);
			result += "\n</securityDefs>\n";

			SecParserUtil.writeToFile(fileName, result);
		}
	}

	/**
	 * Each definition is nested one level deeper than sp and ended by a newline, with the maps
	 * taken in the same order as createXMLFiles. With all maps null the result is empty.
	 */
	public static String toXMLString(int sp)
	{
		String result = new String("");

		SecParserUtil.spaces(sp);

		result += toXMLString(sp+1, removeMBADefs_);
		result += toXMLString(sp+1, replaceMBADefs_);
		result += toXMLString(sp+1, updateMBADefs_);
		result += toXMLString(sp+1, newMBADefs_);

		return result;
	}

	private static String toXMLString(int sp, HashMap def)
	{
		String result = new String("");
		String cName = null;
		MBADef mDef = null;
		Iterator itr = null;

		if (def != null)
		{
			itr = def.keySet().iterator();

			while (itr.hasNext())
			{
				cName = (String) itr.next();
				mDef = (MBADef) def.get(cName);
				result += mDef.toXMLString(sp) + "\n";
			}
		}
		else
			return result;

		return result;
	}

	public static String tostring()
	{
		return tostring(0);
	}

	/**
	 * Follows the same walk as toXMLString but uses each definition's toString, under an MBADefs:
	 * header; tostring() starts at level 0.
	 */
	public static String tostring(int sp)
	{
		String result = new String("MBADefs:\n");

		SecParserUtil.spaces(sp);

		result += tostring(sp+1, removeMBADefs_);
		result += tostring(sp+1, replaceMBADefs_);
		result += tostring(sp+1, updateMBADefs_);
		result += tostring(sp+1, newMBADefs_);

		return result;
	}

	private static String tostring(int sp, HashMap def)
	{
		String result = new String("");
		String cName = null;
		MBADef mDef = null;
		Iterator itr = null;

		if (def != null)
		{
			itr = def.keySet().iterator();

			while (itr.hasNext())
			{
				cName = (String) itr.next();
				mDef = (MBADef) def.get(cName);

				result += mDef.toString(sp) + "\n";
			}

		}
		else
			return result;


		return result;
	}

}
