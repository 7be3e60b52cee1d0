/*
 * Builds a property-set descriptor from provider metadata and converts clause values between the
 * provider's text form and typed Java objects. The two factory methods create an instance and fill
 * it with one descriptor per clause, or one per column after the first, using the metadata name as
 * both name and display name. The two static converters choose a branch by the descriptor's value
 * class. SmartSet calls convertToObject when reading a stored query and convertToString when
 * writing one, so the two text formats must stay mirror images.
 */
package com.syrerio.core.console.smartset.model;

import com.syrerio.core.console.meta.AbstractMetaPropertySetDescriptor;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.core.smartSets.IProviderMetaData;
import com.syrerio.core.smartSets.ProviderClause;
import com.syrerio.core.smartSets.ProviderColumn;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.StringTokenizer;

/** Convenience class for creating an IMetaPropertySetDescriptor for an
	IProviderMetaData for either a clause set or column set 
*/
public class MetaDataAdapter extends AbstractMetaPropertySetDescriptor {

	private String name_;
	private String displayName_;
	private static final String COPYRIGHT = "\n" +
		 "Licensed Materials - Property of Example Vendor" 
		+ "\n\n" + 
		"5698-TKS" 
		+ "\n\n" +
		"Copyright Example Vendor 1999, 2001 "
		+ "All Rights Reserved" + "\n\n" +
		"US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure" + "\n" +
		"restricted by GSA ADP Schedule Contract "
		+ "with Example Vendor." + "\n";

	private static final String sClassRevision ="$Revision: @(#)24 1.1 mac/src/com/syrerio/core/console/smartset/model/MetaDataAdapter.java, mm_mac, tks_1.1.0 00/12/11 13:48:15 $";
	
	/**
	 * Class objects for the five supported value types, looked up by name on first use and then
	 * reused by both converters.
	 */
	static Class integerClass;   
	static Class longClass;		
	static Class timestampClass; 
	static Class dateClass;      
	static Class stringClass;    

	private MetaDataAdapter() {}

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, an Error, so the catch of Exception in
	 * convertToObject does not absorb it.
	 */
	static Class loadClass(String name) {
		try {
			return java.lang.Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Returns null instead of throwing when the text cannot be parsed, has too few fields, is
	 * null, or when the value class is null or matches none of the supported classes; callers
	 * treat null as failure.
	 */
	public static Object convertToObject(
		String valueString, 
		IMetaPropertyDescriptor descriptor) {
		Object value = null;
		Class cls = descriptor.getValueClass();

		try {
			if (cls.equals ((integerClass != null) ? integerClass
					: (integerClass = loadClass ("java.lang.Integer"))))
			{
				value = new Integer(valueString.trim());
				
			} else if (cls.equals ((longClass != null) ? longClass
					: (longClass = loadClass ("java.lang.Long"))))
			{
				value = new Long(valueString.trim());

			} else if (cls.equals ((timestampClass != null) ? timestampClass
				: (timestampClass = loadClass ("java.sql.Timestamp"))))
			{
				// Provider timestamps arrive as yyyy-mm-dd-hh.mm.ss with an optional .f: the first
				// three dash tokens give "yyyy-mm-dd ", and the fourth is split on dots into
				// hh:mm:ss plus the optional fraction, which is the form Timestamp.valueOf parses.
				StringBuffer buff = new StringBuffer();
			
				StringTokenizer st = new StringTokenizer(valueString.trim(), "-");
				buff.append(st.nextToken());
				buff.append("-");
				buff.append(st.nextToken());
				buff.append("-");
				buff.append(st.nextToken());
				buff.append(" ");
				
				st = new StringTokenizer(st.nextToken(), ".");
				buff.append(st.nextToken());
				buff.append(":");
				buff.append(st.nextToken());
				buff.append(":");
				buff.append(st.nextToken()); 
				if (st.hasMoreTokens()){
					buff.append (".");
					buff.append(st.nextToken());
				}
				
				value = Timestamp.valueOf(buff.toString());
				
			} else if (cls.equals ((dateClass != null) ? dateClass
					: (dateClass = loadClass ("java.sql.Date"))))
			{
				// Date text must already be in yyyy-mm-dd form because it goes straight to
				// Date.valueOf; string values, unlike the other types, are kept untrimmed.
				value = Date.valueOf(valueString.trim());
				
			} else if (cls.equals ((stringClass != null) ? stringClass
					: (stringClass = loadClass ("java.lang.String"))))
			{
				value = valueString;
			}
		}
		catch (Exception e) {
			value = null;
		}
		return value;
	}

	/**
	 * Has no exception handling: a null value or a null value class raises NullPointerException,
	 * and an unsupported class gives null.
	 */
	public static String convertToString(
		Object value, 
		IMetaPropertyDescriptor descriptor) {
		String valueString = null;

		Class cls = descriptor.getValueClass();
		if (cls.equals ((integerClass != null) ? integerClass
				: (integerClass = loadClass ("java.lang.Integer"))))
		{
			valueString = value.toString();
			
		} else if (cls.equals ((longClass != null) ? longClass
				: (longClass = loadClass ("java.lang.Long"))))
		{
			valueString = value.toString();
			
		} else if (cls.equals ((timestampClass != null) ? timestampClass
				: (timestampClass = loadClass ("java.sql.Timestamp"))))
		{
			valueString = value.toString();
			// Reverses the parse in convertToObject: Timestamp.toString gives yyyy-mm-dd
			// hh:mm:ss.f, and swapping the space for a dash and colons for dots yields
			// yyyy-mm-dd-hh.mm.ss.f.
			valueString =  valueString.replace(' ', '-').replace(':', '.');
			
		} else if (cls.equals ((dateClass != null) ? dateClass
				: (dateClass = loadClass ("java.sql.Date"))))
		{
			valueString = value.toString();
			
		} else if (cls.equals ((stringClass != null) ? stringClass
				: (stringClass = loadClass ("java.lang.String"))))
		{
			valueString = value.toString();
		}

		return valueString;	
	}

	public static MetaDataAdapter createFromClause(IProviderMetaData metaData) {
		MetaDataAdapter md = new MetaDataAdapter();
		md.populateFromClause(metaData);
		return md;
	}

	public static MetaDataAdapter createFromColumn(IProviderMetaData metaData) {
		MetaDataAdapter md = new MetaDataAdapter();
		md.populateFromColumn(metaData);
		return md;
	}

	public String getDisplayDescription() {
		return null;
	}

	public String getDisplayName() {
		return displayName_;
	}

	public String getName() {
		return name_;
	}

	/**
	 * Clauses are added in index order starting at 0, with none skipped.
	 */
	private void populateFromClause(IProviderMetaData metaData) {
		name_ = displayName_ = metaData.getName();
		int count = metaData.numClauses();
		for (int i = 0; i < count; i++) {
			ProviderClause clause = metaData.getClause(i);
			addMetaPropertyDescriptor(new ProviderClauseDescriptor(clause));
		}
	}

	private void populateFromColumn(IProviderMetaData metaData) {
		name_ = displayName_ = metaData.getName();
		// Skipping index 0 matches convertToColumnArray in SmartSet, which drops the first entry
		// too; a count of 0 or 1 adds no descriptors.
		int count = metaData.numColumns();

		/*
		 * skip over first column
		 */
		for (int i = 1; i < count; i++) {
			ProviderColumn column = metaData.getColumn(i);
			addMetaPropertyDescriptor(new ProviderColumnDescriptor(column));
		}
	}
}
