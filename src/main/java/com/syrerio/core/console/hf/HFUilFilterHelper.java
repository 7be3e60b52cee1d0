/*
 * Gives each column of a filterable table model a default filter chosen by the column's class.
 * Boolean columns get a boolean filter, Date columns a date filter, and every other column, or any
 * column whose check throws, a string filter.
 */
package com.syrerio.core.console.hf;

import com.syrerio.pfdk.uil.sftable.IUilSFTableModel;
import com.syrerio.pfdk.uil.sftable.UilSimpleBooleanFilter;
import com.syrerio.pfdk.uil.sftable.UilSimpleDateFilter;

import javax.swing.table.TableModel;

public class HFUilFilterHelper
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example\n\n" +
									"5698-TKS\n\n" +
									"Copyright Example Corp. 1999, 2001 All Rights Reserved\n\n" +
									"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
									"restricted by GSA ADP Schedule Contract with Example Corp.\n";

  private static final String sClassRevision = "$Revision: @(#)84 1.1 mac/src/com/syrerio/core/console/hf/HFUilFilterHelper.java, mm_mac, tks_1.1.0 00/12/11 15:45:26 $";

	/**
	 * Only static members are used, so no instance is ever created.
	 */
	private HFUilFilterHelper() {}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public static void setDefaultFilters(IUilSFTableModel aModel)
	{
		// The model must also be a TableModel; otherwise the cast fails before any filter is set.
		int colCount = ((TableModel) aModel).getColumnCount();
		for (int col = 0; col < colCount; col++)
		{
			try
			{
				Class colClass = ((TableModel) aModel).getColumnClass(col);
				// isAssignableFrom also matches subclasses, so a column declared as a Date
				// subclass gets the date filter, while a column of Object falls through to the
				// string filter.
				if ((booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass).isAssignableFrom(colClass))
				{
					aModel.setFilterForColumn(new UilSimpleBooleanFilter(), col);
				}
				else if ((dateClass == null ? (dateClass = loadClass("java.util.Date")) : dateClass).isAssignableFrom(colClass))
				{
					aModel.setFilterForColumn(new UilSimpleDateFilter(), col);
				}
				else
				{
					aModel.setFilterForColumn(new HFUilSimpleStringFilter(), col);
				}
			}
			catch(java.lang.Throwable th)
			{
				// Any failure while checking a column, such as in getColumnClass or in loading a
				// class, still leaves that column with a string filter.
				aModel.setFilterForColumn(new HFUilSimpleStringFilter(), col);
			}
		}
	}
	static Class booleanClass;
	static Class dateClass;
}
