package com.syrerio.core.console.sec.model;

import java.util.ArrayList;

import javax.naming.directory.Attribute;

/**
 * A table model that shows each value of one multivalued attribute as a row. Every change is
 * applied both to the held attribute and to the table rows, so that row indexes and value indexes
 * match.
 */
public class MultivaluedTableModel
		extends TmdPropertyTableModel
{
	private static final String COPYRIGHT =
		"\n" + //$NON-NLS-1$
		"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"5698-TKS\n" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n" //$NON-NLS-1$
		;

	private static final String sClassRevision =
		"$Revision: @(#)06 1.1 mac/src/com/syrerio/core/console/sec/model/MultivaluedTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:09:29 $"; //$NON-NLS-1$

	private Attribute attr;
	private TmdPropertyDescriptor elementDescriptor;

	public MultivaluedTableModel(Attribute attr, TmdPropertyDescriptor descriptor)
	{
		// With a single descriptor, it serves both as the only column and as the element
		// descriptor.
		this(attr, new TmdPropertyDescriptor[] { descriptor }, descriptor);
	}

	protected MultivaluedTableModel(Attribute attr, TmdPropertyDescriptor[] propDescriptors, TmdPropertyDescriptor elementDescriptor)
	{
		super(propDescriptors);
		this.elementDescriptor = elementDescriptor;
		// Must come after super, because setAttribute starts reading through the data provider
		// that the parent class sets up.
		this.setAttribute(attr);
	}

	public void add(Object object)
	{
		// Appends at the end, keeping the attribute order and the row order the same.
		this.attr.add(this.attr.size(), object);
		addRowObject(object);
	}

	public Attribute getAttribute()
	{
		return attr;
	}

	public TmdPropertyDescriptor getElementDescriptor()
	{
		return elementDescriptor;
	}

	protected Object handleGetValue(Object object, TmdPropertyDescriptor descriptor, int columnIndex)
               throws javax.naming.NamingException
	{
		// The row object is the value itself, so every column shows the whole value.
		return object;
	}

	public void insert(int index, Object object)
	{
		this.attr.add(index, object);
		insertRowObject(index, object);
	}

	/**
	 * The row numbers must be in ascending order with no duplicates. For example, rows {1,3}
	 * remove row 1 and then row 2, because the second row has already shifted down by one. A row
	 * with no object is skipped, but its position still counts in the shift.
	 */
	public void remove(int[] selectedRows)
        throws javax.naming.NamingException
	{
			// NEED TO REMOVE AS MANY TIMES AS WE HAVE ROWS (BECAUSE THE ROWS GET
			// REMOVED AS WE GO, WE SUBTRACT THE LOOP INDEX FROM THE ROW NUMBER TO
			// FIND THE ACTUAL ROW TO BE REMOVED).
			for (int i = 0; i < selectedRows.length; i++)
			{
			// GET THE ACTUAL ROW NUMBER...
			int row = selectedRows[i] - i;

				// GET THE ROW OBJECT...
				Object obj = getRowObject(row);
				// Removes by position from the attribute, but by object from the table.
				if (obj != null)
				{
					// REMOVE THE VALUE FROM THE ATTRIBUTE...
					this.attr.remove(row);

					// REMOVE THE ROW FROM THE TABLE MODEL...
					handleRemoveRowObject(obj);
				}
       	}
	}

	public void set(int index, Object object)
	{
		// The index must be valid for both the attribute and the data list. Otherwise the
		// attribute is changed first and the table throws afterwards.
		this.attr.set(index, object);

		// SET THE VALUE IN THE TABLE MODEL'S DATA LIST...
		synchronized (this)
		{
			// The lock on this instance guards the data list while it is being replaced.
			ArrayList data = (ArrayList)getData();
			data.set(index, object);
		}

		// Signals a full refresh rather than a single row update.
		fireTableDataChanged();
	}

	/**
	 * Replaces all the rows by reading the attribute's values again.
	 */
	public void setAttribute(Attribute attr)
	{
			// KEEP OUR OWN COPY OF THE ATTRIBUTE.
			this.attr = (javax.naming.directory.Attribute)attr.clone();

		// The provider is given the attribute passed in, while later edits go to the clone held in
		// attr.
		setDataProvider(new MultivaluedDataProvider(attr));
		startReading();
	}
}
