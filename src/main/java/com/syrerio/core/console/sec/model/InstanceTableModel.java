/*
 * Table model that shows directory entries as rows, with an optional extra leading column for each
 * entry's name. That column is on by default; while it is on, the column count grows by one and
 * every other index is shifted down by one before it reaches the parent model's property columns.
 * handleGetValue reads each cell's attribute from whatever form the row object has and converts
 * date values.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.sec.SecUtil;

import java.text.ParseException;

import javax.naming.Binding;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

public class InstanceTableModel extends TmdPropertyTableModel
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Examplesoft\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Examplesoft 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Examplesoft.\n";

	private static final String sClassRevision = "$Revision: @(#)81 1.1 mac/src/com/syrerio/core/console/sec/model/InstanceTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:03:37 $";

	/**
	 * Resolves this class by name once, caches it in modelClass, and takes its name.
	 */
	private static final String className =
			(InstanceTableModel.modelClass != null ? InstanceTableModel.modelClass :(InstanceTableModel.modelClass = classForName("com.syrerio.core.console.sec.model.InstanceTableModel"))).getName();

	//  instance data
	private boolean enablePathNameColumn;

	private static String NAME_STR = SecUtil.getResourceBundle().getString("NAME");
	private static final String CRYPT_STR = ""; 

	static Class modelClass;

	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			// Rethrows the checked exception as an error so the method can be used in a static
			// field initialiser, which cannot throw checked exceptions.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public InstanceTableModel()
	{
		enablePathNameColumn = true;
	}

	public int getColumnCount()
	{
		return enablePathNameColumn ? super.getColumnCount()+1 : super.getColumnCount();
	}

	public String getColumnName(int c)
	{
		String name;
		if (enablePathNameColumn)
		{
			// With the name column on, column 3 maps to parent column 2, and column 0 gets the
			// NAME heading from the resource bundle.
			name = c > 0 ? super.getColumnName(c-1) : NAME_STR;
		}
		else
		{
			name = super.getColumnName(c);
		}
        return name;
	}

	public Object getColumnObject(Object obj, int c)
	{
		if (enablePathNameColumn)
		{
			if (c > 0)
				return super.getColumnObject(obj, c-1);
			else
			{
				// Only Binding rows have a name to show; for any other row type the cell is null.
				if (obj instanceof Binding)
				{
					return ((Binding)obj).getName();
				}
				else
					return null;
			}
		}
		else
			return super.getColumnObject(obj, c);
	}

	public boolean getEnablePathNameColumn()
	{
		return enablePathNameColumn;
	}

	protected Object handleGetValue(Object obj, TmdPropertyDescriptor descriptor, int c)
		throws NamingException
	{
		// Crypt properties never read the attribute and always show the fixed CRYPT_STR.
		if (descriptor.isCrypt())
			return CRYPT_STR;
		Object value = null;
		if (obj instanceof CacheBinding)
		{
			value = ((CacheBinding)obj).getAttributeValue(descriptor.getName());
		}
		else
		{
			// SearchResult is a subclass of Binding, so it must be tested first; this way its
			// attribute set is used rather than its bound object.
			if (obj instanceof SearchResult)
				obj = ((SearchResult)obj).getAttributes();
			else if (obj instanceof Binding)
				obj = ((Binding)obj).getObject();
			if (obj instanceof Attributes)
			{
				Attributes attrs = (Attributes)obj;
				Attribute attr = attrs.get(descriptor.getName());
				// Only the first value of a multi-valued attribute is shown; a missing or empty
				// attribute leaves the value null.
				if (attr != null && attr.size() > 0)
				{
					value = attr.get();
				}
			}
		}
		if (descriptor.getCN().equals("date") && value != null)
		{
			try
			{
				// If parsing fails the raw value is kept.
				value = TmdModel.getTmdModel().tmdDateToDate(value);
			}
			catch (ParseException e)
			{
			}
		}
		return value;
	}

	public void setEnablePathNameColumn(boolean enable)
	{
		enablePathNameColumn = enable;
	}
}
