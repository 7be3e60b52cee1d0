/*
 * Wraps the row collection that a SubscriberProvider supplies so that a JTable can show one
 * subscriber per row. Each row is an Object[] whose element 0 holds the MetaSubscriber, so display
 * column c is read from element c + 1. The column names live in one static array that the first
 * constructor fills from the TES resource bundle. setProvider must be called before the totals
 * methods, because it stores the provider, hands it to HFTableModel as the data source and starts
 * reading. Edits to the interval or enable-statistics cells update the row array and then push the
 * new value to the subscriber's remote Statistics.
 */
package com.syrerio.core.console.tes;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFTableModel;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.tes.metates.MetaConsumer;
import com.syrerio.tes.metates.MetaSubscriber;
import com.syrerio.tes.metates.Statistics;

import java.util.Collection;
import java.util.ResourceBundle;

/**
 * <PRE>
 * Description:
 * 
 * 		This class layers the java.util.Collection  object that SubscriberProvider
 * 		supplies with a data model so that it can be displayed in a JTable.
</PRE>
 */
class SubscriberTableModel extends HFTableModel
{
	private static final String COPYRIGHT = "\n" + "Licensed Materials - Property of ExampleCo\n" + "\n" + "5698-TKS\n"
			+ "\n"
			+ "Copyright ExampleCo 1999, 2001 " + "All Rights Reserved\n"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with ExampleCo.\n";

	final private static String sClassRevision = "$Revision: @(#)48 1.1 mac/src/com/syrerio/core/console/tes/SubscriberTableModel.java, mm_mac, tks_1.1.0 00/12/11 16:41:39 $";

	/**
	 * These are display positions; in the row array each one sits one place later, because the
	 * subscriber occupies index 0.
	 */
	private final static int COLUMN_TOPIC_NAME = 0;
	private final static int COLUMN_MSGS_RECEIVED = 1;
	private final static int COLUMN_DURABLE = 2;
	private final static int COLUMN_FILTER = 3;
	private final static int COLUMN_INTERVAL = 4;
	private final static int COLUMN_ENABLE_STAT = 5;
	private final static int COLUMN_AVG_MSG_SIZE = 6;
	private final static int COLUMN_LARGEST_MSG_SIZE = 7;
	/**
	 * Sizes columnNames, so getColumnCount reports 8.
	 */
	private final static int numberColumns = 8;

	/**
	 * Static, so every instance shares the names loaded by the first constructor; it stays null
	 * until then.
	 */
	private static String[] columnNames;
	private SubscriberProvider subProvider;
	private ResourceBundle bundle;
	/**
	 * Class objects cached on first use by loadClass; later lookups reuse them.
	 */
	static Class subscriberTableModelClass;
	static Class tesResourceBundleClass;
	static Class objectClass;
	
	/**
	 * Resolved once at class initialisation and passed as the class tag on every trace entry and
	 * exit.
	 */
	final private static String className = (subscriberTableModelClass != null ? subscriberTableModelClass
			: (subscriberTableModelClass = loadClass("com.syrerio.core.console.tes.SubscriberTableModel")))
			.getName();

	public SubscriberTableModel()
	{
		super(255);
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(18432L, className, "Constructor");
		}

		// Must run before any column query, since getColumnCount and getColumnName index
		// columnNames directly.
		loadTableColumnNames();

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(18432L, className, "Constructor");
		}
	}
	
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so static
	 * initialisers and callers need no try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * 
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int c)
	{
		// The column type is taken from the first row's value; a null value there falls back to
		// Object.class.
		Object obj = getValueAt(0, c);
		if (obj != null)
		{
			return getValueAt(0, c).getClass();
		}
		else
		{
			return objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"));
		}
	}

	/**
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return columnNames.length;
	}

	/**
	 * 
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int col)
	{
		return columnNames[col];
	}

	/**
	 * 
	 * @see com.syrerio.core.console.hf.HFTableModel#getColumnObject(java.lang.Object, int)
	 */
	public Object getColumnObject(Object rowObj, int col)
	{
		// Shifts past the subscriber stored at element 0: column 0 (topic) reads row[1] and column
		// 7 reads row[8]. A null row, or one with fewer than col + 2 elements, yields null rather
		// than an exception.
		col++;
		Object[] row = (Object[]) rowObj;
		if (row == null || row.length <= col)
			return null;
		return row[col];
	}
	
	public long getTotalReceived() 
	{
		// Needs setProvider to have run first, since subProvider starts out null.
		return subProvider.getTotalReceived();
	}
	
	/**
	 * @see com.syrerio.core.console.hf.HFTableModel#handleNewData(Collection, IReadEngine)
	 */
	public void handleNewData(Collection newData, IReadEngine engine)
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "handleNewData");
		}


		super.handleNewData(newData, engine);

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "handleNewData");
		}
	}

	/**
	 * 
	 * @see com.syrerio.core.console.hf.HFTableModel#handleOpen(IDataProvider, IReadEngine)
	 */
	public void handleOpen(IDataProvider provider, IReadEngine engine)
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "handleOpen");
		}

		super.handleOpen(provider, engine);


		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "handleOpen");
		}
	}

	/**
	 * 
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Interval or enable collection of statistics
		if ((columnIndex == COLUMN_INTERVAL) || (columnIndex == COLUMN_ENABLE_STAT))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private void loadTableColumnNames()
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(8192L, className, "loadTableColumnNames");
		}

		// Skips the bundle lookup once the shared names are loaded.
		if (columnNames == null)
		{
			syncLoadTableColumnNames();
		}

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(8192L, className, "loadTableColumnNames");
		}
	}

	/**
	 * Reset the messages received count back to zeros
	 */
	public void resetTotals() 
	{
		// Delegates to the provider, so setProvider must already have been called.
		subProvider.resetTotals();
	}
	
	public void setProvider(SubscriberProvider provider)
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "setProvider");
		}

		// The provider is kept here for the totals methods and is also handed to the base class as
		// its data source; reading starts only after both are set.
		subProvider = provider;
		setDataProvider(provider);
		this.startReading();

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "setProvider");
		}
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(16384L, className, "setValueAt");
		}

		// Set collect all statistics
		if (columnIndex == COLUMN_ENABLE_STAT)
		{
			// A null row leaves the edit without effect.
			Object[] obj = (Object[]) this.getRowObject(rowIndex);
			if (obj != null)
			{
				// aValue must be a Boolean; it is stored at element 6, one past the column index.
				boolean isEnabled = ((Boolean) aValue).booleanValue();
				obj[COLUMN_ENABLE_STAT + 1] = aValue;

				// Element 0 must be a MetaSubscriber that is also a MetaConsumer; its remote
				// Statistics is fetched afresh on each edit.
				MetaSubscriber subscriber = (MetaSubscriber) obj[0];
				// Retrieve the metaconsumer's statistics
				Statistics stat = (Statistics) ((MetaConsumer) subscriber).getRemoteStatistics();
				// Set the flag
				stat.setCollectAllStatistics(isEnabled);
			}
		}
		else
			if (columnIndex == COLUMN_INTERVAL)
			{
				Object[] obj = (Object[]) this.getRowObject(rowIndex);
				if (obj != null)
				{
	
					// Parsed from the text form, so "30" becomes 30; non-numeric text throws
					// NumberFormatException before the row or the statistics change.
					Integer inte = new Integer(aValue.toString());
					obj[COLUMN_INTERVAL + 1] = inte;
	
					MetaSubscriber subscriber = (MetaSubscriber) obj[0];
					// Retrieve the metaconsumer's statistics
					Statistics stat = (Statistics) ((MetaConsumer) subscriber).getRemoteStatistics();
					// Set the interval
					stat.setInterval(inte);
				}
			}

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(16384L, className, "setValueAt");
		}
	}

	private void syncLoadTableColumnNames()
	{
		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.entry(8192L, className, "syncLoadTableColumnNames");
		}

		// Repeats the caller's guard, so the array is built only while it is still null.
		if (columnNames == null)
		{
			// The bundle is looked up by the fully qualified name of TESResourceBundle.
			bundle = ResourceLoader.getBundle((tesResourceBundleClass != null ? tesResourceBundleClass
					: (tesResourceBundleClass = loadClass("com.syrerio.core.console.tes.TESResourceBundle")))
					.getName());
			columnNames = new String[numberColumns];
			// Each bundle key fills the slot of its column constant, so the names follow the
			// display order.
			columnNames[COLUMN_TOPIC_NAME] = bundle.getString("TOPIC");
			columnNames[COLUMN_MSGS_RECEIVED] = bundle.getString("NUM_MSGS_RECEIVED");
			columnNames[COLUMN_DURABLE] = bundle.getString("DURABLE");
			columnNames[COLUMN_FILTER] = bundle.getString("SELECTOR");
			columnNames[COLUMN_INTERVAL] = bundle.getString("INTERVAL");
			columnNames[COLUMN_ENABLE_STAT] = bundle.getString("ENABLE_STAT");
			columnNames[COLUMN_AVG_MSG_SIZE] = bundle.getString("AVG_MSG_SIZE");
			columnNames[COLUMN_LARGEST_MSG_SIZE] = bundle.getString("LARGEST_MSG_SIZE");
		}

		if (AbstractLoggers.trace.isLogging())
		{
			AbstractLoggers.trace.exit(8192L, className, "syncLoadTableColumnNames");
		}
	}
}
