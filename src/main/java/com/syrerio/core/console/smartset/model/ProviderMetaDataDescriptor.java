/*
 * Describes one filterable provider property from a name and an integer type code, and derives
 * everything else from that code: value class, default value, property editor and allowed filter
 * operators. Codes 1, 2, 3, 4 and 6 are mapped, and any other code yields null from each of those
 * getters while still getting the numeric operator list. The operators are registered once, from
 * the constructor, and the first entry of the chosen list becomes the default.
 */
package com.syrerio.core.console.smartset.model;

import com.syrerio.core.console.meta.AbstractMetaFilterablePropertyDescriptor;
import com.syrerio.core.console.meta.DefaultMetaFilterOperator;
import com.syrerio.core.console.meta.EditorNotFoundException;
import com.syrerio.core.console.meta.IMetaFilterOperator;
import com.syrerio.core.console.meta.jdbc.SQLDatePropertyEditor;
import com.syrerio.core.console.meta.jdbc.SQLTimestampPropertyEditor;

import java.beans.PropertyEditor;
import java.sql.Date;
import java.sql.Timestamp;

/** Base class for ProviderColumnDescriptor and ProviderClauseDescriptor
 */

public class ProviderMetaDataDescriptor extends AbstractMetaFilterablePropertyDescriptor {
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

	private static final String sClassRevision ="$Revision: @(#)31 1.1 mac/src/com/syrerio/core/console/smartset/model/ProviderMetaDataDescriptor.java, mm_mac, tks_1.1.0 00/12/11 13:49:44 $";

	private int type_;
	private String name_;
	private String displayName_;
	private String displayDescription_;
	private IMetaFilterOperator defaultOperator_;
	
	/**
	 * Order matters, because element 0 becomes the default operator: "=" here, and "like" for
	 * strings.
	 */
	private static String[] NUMERIC_OPERATORS = {"=", "<", ">", "<=", ">=", 
	                                             "not =", "not <", "not >", "not <=", "not >=" };
	private static String[] STRING_OPERATORS = { "like", "=", "not like", "not =" };
	
	/**
	 * Lazily loaded Class objects shared by all instances and returned by getValueClass.
	 */
	static Class stringClass;     
	static Class integerClass;    
	static Class timestampClass;  
	static Class dateClass;       
	static Class longClass;

	/** Constructor.
	 *
	 * @param name	property name, also used as display name
	 * @param type	provider value type code
	 *              (1 string, 2 integer, 3 date, 4 timestamp, 6 long)
	 */
	public ProviderMetaDataDescriptor(String name, int type) {
		name_ = name;
		displayName_ = name;
		// type_ must be set before setFilterOperators runs, because that method picks the operator
		// list from it.
		type_ = type;
		setFilterOperators();
	}

	static Class loadClass(String name) {
		try {
			return java.lang.Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/** Create a default value reflecting the property type
	 */
	public Object createDefaultValue() {
		// Date and timestamp defaults hold the current time; an unmapped code returns null.
		Object val = null;
		switch (type_) {
			case 1: // string
				val = new String();
				break;
			case 2: // integer
				val = new Integer(0);
				break;
			case 3: // date
				val = new Date((new java.util.Date()).getTime());
				break;
			case 4: // timestamp
				val = new Timestamp((new java.util.Date()).getTime());
				break;
			case 6: // long
				val = new Long(0);
				break;
			default:
				break;
		}
		return val;
	}

	/** Gets the default operator
	 */
	public IMetaFilterOperator getDefaultFilterOperator() {
		return defaultOperator_;
	}

	public String getDisplayDescription() {
		return null;
	}

	/** Gets the display name
	 */
	public String getDisplayName() {
		return displayName_;
	}

	/** Gets the name
	 */
	public String getName() {
		return name_;
	}
	
	/** Gets the property editor
	 */
	public PropertyEditor getPropertyEditor()
	throws EditorNotFoundException {
		// Dates and timestamps get the JDBC-specific editors, other mapped codes use the
		// superclass lookup, which may throw EditorNotFoundException, and unmapped codes return
		// null.
		PropertyEditor p = null;
		switch (type_) {
			case 1: // string
				p = super.getPropertyEditor();
				break;
			case 2: // integer
				p = super.getPropertyEditor();
				break;
			case 3: // date
				p = new SQLDatePropertyEditor();
				break;
			case 4: // timestamp
				p = new SQLTimestampPropertyEditor();
				break;
			case 6: // long
				p = super.getPropertyEditor();
				break;
			default:
				break;
		}
		return p;
	}

	/** Gets the class type of the value
	 */
	public Class getValueClass() {
		// These classes are what MetaDataAdapter's converters compare against, so a new type code
		// also needs matching branches there.
		Class cls = null;
		switch (type_) {
			case 1: // string
				cls = (stringClass != null) ? stringClass
					: (stringClass = loadClass ("java.lang.String"));
				break;
			case 2: // integer
				cls = (integerClass != null) ? integerClass
					: (integerClass = loadClass ("java.lang.Integer"));
				break;
			case 3: // date
				cls = (dateClass != null) ? dateClass
					: (dateClass = loadClass ("java.sql.Date"));
				break;
			case 4: // timestamp
				cls = (timestampClass != null) ? timestampClass
					: (timestampClass = loadClass ("java.sql.Timestamp"));
				break;
			case 6: // long
				cls = (longClass != null) ? longClass
					: (longClass =  loadClass ("java.lang.Long"));
				break;
			default:
				break;
		}
		return cls;
	}

	private void setFilterOperators() {
		// Only code 1 gets string operators; every other code, unmapped ones included, gets the
		// numeric list.
		if (type_ == 1) {	
			setOperators (STRING_OPERATORS);
		} else { 
			setOperators (NUMERIC_OPERATORS);
		}
	}

	/**
	 * Each name becomes a new DefaultMetaFilterOperator, added in array order, and the one at
	 * index 0 is kept as the default.
	 */
	private void setOperators(String[] ops) {
		for (int i=0; i<ops.length; i++) {
			DefaultMetaFilterOperator op = new DefaultMetaFilterOperator(ops[i]);
			addFilterOperator (op);
			if (i==0) {
				defaultOperator_ = op;
			}
		}
	}
}
