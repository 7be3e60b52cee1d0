/*
 * Gathers parsed OBA definitions in four static maps, one per operation code, each keyed by class
 * name, and turns them into XML files or text. addOBADef routes each definition by its code.
 * createXMLFiles, toXMLString and tostring walk the maps in the order remove, replace, update,
 * add, and clear resets the state between batches. All state is static and shared by every caller
 * in the process; MBADefs inherits these fields but keeps its own maps.
 */
package com.syrerio.core.security.parser;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class OBADefs extends SecParserUtil implements SecParserConstants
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
	private static final String sClassRevision = "$Revision: @(#)84 1.1 sec/src/com/syrerio/core/security/parser/OBADefs.java, mm_sec, tks_1.1.0 00/12/11 21:23:14 $";

	/**
	*	the HashMap of OBADefinitions to be added,
	*	keyed by class name.
	*/
	public static HashMap newOBADefs_ = null;

	/**
	*	the HashMap of OBADefinitions to be removed,
	*	keyed by class name.
	*/
	public static HashMap removeOBADefs_ = null;

	/**
	*	the HashMap of OBADefinitions to be replaced,
	*	keyed by class name.
	*/
	public static HashMap replaceOBADefs_ = null;

	/**
	*	the HashMap of OBADefinitions to be updated,
	*	keyed by class name.
	*/
	public static HashMap updateOBADefs_ = null;


	/**
	 * A trace line is printed before routing. A second definition under a name already in the same
	 * map replaces the first; under a different code it lands in another map and both remain. A
	 * code outside 1 to 4 is reported on standard output and the definition is dropped.
	 */
	public static void addOBADef(String fqc, OBADef oDef)
	{
		SecParserUtil.print("OBADefs: addOBADef: " + fqc);

		int op = oDef.getOperation();

		// 1 = add, 2 = remove, 3 = replace, 4 = update
		if (op == 1)
		{
			// Maps are created on first use, so a null map means no definition with that code has
			// arrived since the last clear.
			if (newOBADefs_ == null) newOBADefs_ = new HashMap();
			newOBADefs_.put(fqc, oDef);
		}
		else if (op == 2)
		{
			if (removeOBADefs_ == null) removeOBADefs_ = new HashMap();
			removeOBADefs_.put(fqc, oDef);
		}
		else if (op == 3)
		{
			if (replaceOBADefs_ == null) replaceOBADefs_ = new HashMap();
			replaceOBADefs_.put(fqc, oDef);
		}
		else if (op == 4)
		{
			if (updateOBADefs_ == null) updateOBADefs_ =
				new HashMap();
			updateOBADefs_.put(fqc, oDef);
		}
		else
			System.out.println("Invalid OBADefinition... " +
				fqc);
	}

	/**
	 * Clears and then nulls each map, so later addOBADef calls start fresh maps and the output
	 * methods treat null maps as empty.
	 */
	public static void clear()
	{
		if (newOBADefs_ != null)
		{
			newOBADefs_.clear();
			newOBADefs_ = null;
		}

		if (removeOBADefs_ != null)
		{
			removeOBADefs_.clear();
			removeOBADefs_ = null;
		}

		if (replaceOBADefs_ != null)
		{
			replaceOBADefs_.clear();
			replaceOBADefs_ = null;
		}

		if (updateOBADefs_ != null)
		{
			updateOBADefs_.clear();
			updateOBADefs_ = null;
		}
	}

	/**
	*	For all OBADefinitions in OBADefs, creates an XML
	*	file whose path starts with outPath.
	*/
	public static void createXMLFiles(String outPath)
		throws ParsingFailedException, IOException
	{
		// A class present in more than one map yields the same file name on each pass; the passes
		// run remove, replace, update, then add.
		createXMLFiles(outPath, removeOBADefs_);
		createXMLFiles(outPath, replaceOBADefs_);
		createXMLFiles(outPath, updateOBADefs_);
		createXMLFiles(outPath, newOBADefs_);
	}

	private static void createXMLFiles(String outPath, HashMap def)
		throws ParsingFailedException, IOException
	{
		String cName = null;
		String fileName = null;
		OBADef oDef = null;
		Iterator itr = null;

		if (def == null)
			return;
		itr = def.keySet().iterator();

		while (itr.hasNext())
		{
			cName = (String) itr.next();
			oDef = (OBADef) def.get(cName);

			SecParserUtil.print("OBADef: createXMLFile: OBADef:\n" +
				oDef.toString(1));

			// Dots in the class name become directory separators: outPath "out" and class x.y.Z
			// give out/x/y/Z.xml on Unix. Within one map, files are written in HashMap iteration
			// order.
			fileName = new String(outPath + File.separatorChar +
				cName.replace('.', File.separatorChar) + ".xml");

			SecParserUtil.print("Output file for OBA def of class(" +
				 cName + ") is:" + fileName);

			String result = new String("<?xml version=\"1.0\"?>\n");

			result += "<!DOCTYPE securityDefs PUBLIC \"-//TIVOLI/DTD TMF securityDefs 1.0//EN\" \"securityDefs.1.0.dtd\">\n";

			result += "<securityDefs>\n";
			result += oDef.toXMLString(2);
			result += "\n</securityDefs>\n";

			SecParserUtil.writeToFile(fileName, result);
		}
	}

	/**
	 * Each definition is rendered one level deeper than sp and followed by a newline. Null maps
	 * add nothing, so with no definitions the result is empty.
	 */
	public static String toXMLString(int sp)
	{
		SecParserUtil.spaces(sp);

		String result = new String("");

		result += toXMLString(sp+1, removeOBADefs_);
		result += toXMLString(sp+1, replaceOBADefs_);
		result += toXMLString(sp+1, updateOBADefs_);
		result += toXMLString(sp+1, newOBADefs_);

		return result;
	}

	private static String toXMLString(int sp, HashMap def)
	{
		String result = new String("");
		String cName = null;
		OBADef oDef = null;
		Iterator itr = null;

		if (def != null)
		{
			itr = def.keySet().iterator();

			while (itr.hasNext())
			{
				cName = (String) itr.next();
				oDef = (OBADef) def.get(cName);
				result += oDef.toXMLString(sp) + "\n";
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
	 * Lists every map's definitions as text under an OBADefs: header, in the same map order as the
	 * XML output; tostring() starts at level 0.
	 */
	public static String tostring(int sp)
	{
		String result = new String("OBADefs:\n");

		SecParserUtil.spaces(sp);

		result += tostring(sp+1, removeOBADefs_);
		result += tostring(sp+1, replaceOBADefs_);
		result += tostring(sp+1, updateOBADefs_);
		result += tostring(sp+1, newOBADefs_);

		return result;
	}

	private static String tostring(int sp, HashMap def)
	{
		String result = new String("");
		String cName = null;
		OBADef oDef = null;
		Iterator itr = null;

		if (def != null)
		{
			itr = def.keySet().iterator();

			while (itr.hasNext())
			{
				cName = (String) itr.next();
				oDef = (OBADef) def.get(cName);

				result += oDef.toString(sp) + "\n";
			}

		}
		else
			return result;


		return result;
	}

}
