package com.syrerio.core.console.tes;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFTableModel;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.tes.metates.MetaProducer;
import com.syrerio.tes.metates.MetaPublisher;
import com.syrerio.tes.metates.Statistics;

import java.util.Collection;
import java.util.ResourceBundle;

/**
 * Table model showing the publishers of TES.
 */

class PublisherTableModel extends HFTableModel
{
    private static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of IBM\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n"+
        "\n"+
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)46 1.1 mac/src/com/syrerio/core/console/tes/PublisherTableModel.java, mm_mac, tks_1.1.0 00/12/11 16:41:16 $";



    private static final int COLUMN_TOPIC_NAME = 0;
    private static final int COLUMN_MSGS_SENT = 1;
    private static final int COLUMN_INTERVAL = 2;
    private static final int COLUMN_ENABLE_STAT = 3;
    private static final int COLUMN_AVG_MSG_SIZE = 4;
    private static final int COLUMN_LARGEST_MSG_SIZE = 5;
    private static final int numberColumns = 6;

    private static String[] columnNames = null;

    private PublisherProvider pubProvider;
     private ResourceBundle bundle;

    /*
     * A string containing the string name of the java class.
     */
    private static final String className = (PublisherTableModel.publisherTableModelClass != null ? PublisherTableModel.publisherTableModelClass :
                (PublisherTableModel.publisherTableModelClass = loadClass("com.syrerio.core.console.tes.PublisherTableModel"))).getName();

    /**
     *Constructor.
     *
     * Calls the HFTableModel super constructor.
     *
     */
    public PublisherTableModel()
    {
        // The meaning of 255 is set by HFTableModel and is not defined here.
        super(255);

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.entry(18432L, className, "Constructor");

        loadTableColumnNames();

        if (((IGate) AbstractLoggers.trace).isLogging())
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
    }


    /**
     * Loads a class by name, turning a ClassNotFoundException into a
     * NoClassDefFoundError.
     * @param className String : name of the class to be loaded
     * @return Class : the loaded class.
     */
    static Class loadClass(String className) {
        try {
           return Class.forName(className);
        } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Returns the Class for the column.
     *
     * @param c integer representing the selected column.
     *
     */
    // cached Class object
    static Class objectClass = null;
    /**
     * The column type comes from the first row's value. With no value in row 0, the column falls
     * back to Object, and the class is cached in objectClass after the first load.
     */
    public Class getColumnClass(int c)
    {
        Object obj = getValueAt(0,c );
        return (obj != null ? getValueAt(0,c).getClass() : objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")));
    }

    /**
     * Returns the number of columns.
     *
     */
    public int getColumnCount() {
        return columnNames.length;
    }


    /*
     * Returns the name of the column located at col.
     *
     * @param col The selected column.
     */
    public String getColumnName(int col) {
        return columnNames[col];
    }

    /*
     * Returns the column object, if any.
     * The first element of the row holds the publisher itself, so the
     * column values start at index 1.
     *
     * @param rowObj the row's data array.
     * @param col Column of the required object.
     */
    public Object getColumnObject(Object rowObj, int col) {
        // Element 0 of every row is the publisher itself, so table column c is read from row[c +
        // 1]. For example, column 2 (interval) is read from row[3].
        col = col + 1;
        Object obj = null;
        Object[] row = (Object[])rowObj;
        // A null row, or one too short for the column, yields null rather than an exception.
        if (row != null) {
            if (row.length > col)
                obj = row[col];
        }
        return obj;
    }

    /*
     * Gets the value of total messages sent.
     *
     */
    public long getTotalSent()
    {
        // setProvider must have been called first, since pubProvider is null until then.
        return pubProvider.getTotalSent();
    }

    /*
     * Receives data from the read engine and data provider.
     *
     * @param newData newData from provider to be pushed to the table model.
     */
    public void handleNewData(Collection newData, IReadEngine re) {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "handleNewData");
        }
        super.handleNewData(newData, re);

        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "handleNewData");
        }
    }

    /*
     * handles the HFDataprovider when the read engine is opened.
     *
     * @param dp HFTableModel data provider.
     * @param re HFReadEngine object.
     */
    public void handleOpen(IDataProvider dp, IReadEngine re) {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "handleOpen");
        }
        super.handleOpen(dp, re);

        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "handleOpen");
        }
    }

    /**
     * Determines if a table cell is editable.
     *
     * @param rowIndex Index of the row.
     * @param columnIndex Index of the column.
     * @return  True if the cell is editable, False if not.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {

        // Only these two columns are editable, and they are the only ones setValueAt acts on.
        switch (columnIndex) {
            case COLUMN_ENABLE_STAT:
            case COLUMN_INTERVAL:
                {
                    return true;
                }
        }
        return false;
    }

    /**
     * loads the column names if they haven't been set yet.
     */
    private void loadTableColumnNames()
    {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(8192L, className, "loadTableColumnNames");
        }
        // columnNames is static, so the names are loaded on the first construction and shared by
        // every later instance.
        if (columnNames == null) {
            syncLoadTableColumnNames();
        }

        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(8192L, className, "loadTableColumnNames");
        }
    }

    /**
     * Resets the totals of the provider.
     */
    public void resetTotals()
    {
        // setProvider must have been called first.
        pubProvider.resetTotals();
    }

    /**
     * Sets the local provider to the passed in provider.
     *
     * @param pubProvider passed in provider.
     */
    public void setProvider(PublisherProvider pubProvider) {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "setProvider");
        }
        // pubProvider is stored before reading starts, so getTotalSent and resetTotals see this
        // provider once rows begin to arrive.
        this.pubProvider = pubProvider;
        setDataProvider(pubProvider);
        startReading();

        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "setProvider");
        }
    }

    /**
     * Sets the values for the various editable objects in the table.
     *
     * @param aValue The new value for the cell object.
     * @param rowIndex index number of the row.
     * @param columnIndex index of the column.
     */
    public void setValueAt( Object aValue, int rowIndex, int columnIndex )
    {
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "setValueAt");
        }
        // Only the enable-stat and interval columns are handled, and edits to any other column are
        // ignored. Each edit first updates the cached row and then pushes the change to the
        // publisher's remote Statistics. If the remote call throws, the cached cell still holds
        // the new value.
        if (columnIndex == COLUMN_ENABLE_STAT) {
            Object[] obj = null;

             obj = (Object[])getRowObject(rowIndex);
            if (obj != null) {
                // aValue must be a Boolean for this column.
                boolean isEnabled = ((Boolean)aValue).booleanValue();

                // Because of the one-element shift for the publisher, the enable-stat cell sits at
                // index 4.
                obj[COLUMN_ENABLE_STAT + 1] = aValue;
                MetaPublisher publisher = (MetaPublisher)obj[0];
                // The row's first element must be a MetaPublisher that is also a MetaProducer,
                // since the statistics come from the producer side.
                MetaProducer producer = (MetaProducer)publisher;
                Statistics stat = (Statistics)producer.getRemoteStatistics();
                stat.setCollectAllStatistics(isEnabled);
             }

        } else if (columnIndex == COLUMN_INTERVAL) {
            Object[] obj = null;

            obj = (Object[])getRowObject(rowIndex);
            if (obj != null) {
                // Integer.valueOf throws NumberFormatException for non-numeric text, and it does
                // so before the row or the remote interval is changed.
                Integer interval = Integer.valueOf(aValue.toString());
                // The index is 3 because the interval column (2) is shifted by one for the
                // publisher in element 0.
                obj[COLUMN_ENABLE_STAT] = interval;
                MetaPublisher publisher = (MetaPublisher)obj[0];
                MetaProducer producer = (MetaProducer)publisher;
                Statistics stat = (Statistics)producer.getRemoteStatistics();
                stat.setInterval(interval.intValue());
            }
        }
        if (((IGate) AbstractLoggers.trace).isLogging()) {
            AbstractLoggers.trace.exit(16384L, className, "setValueAt");
        }
    }

     private void syncLoadTableColumnNames()
     {
         if (((IGate) AbstractLoggers.trace).isLogging()) {
             AbstractLoggers.trace.entry(8192L, className, "syncLoadTableColumnNames");
         }
         if (columnNames == null) {
            bundle = ResourceLoader.getBundle((tesResourceBundleClass != null ? tesResourceBundleClass : (tesResourceBundleClass = loadClass("com.syrerio.core.console.tes.TESResourceBundle"))).getName());

            // Each name is placed by its column constant, so the array order always matches the
            // COLUMN_ constants and numberColumns.
            String[] temp = new String[numberColumns];
            temp[COLUMN_TOPIC_NAME] = bundle.getString("TOPIC");
            temp[COLUMN_MSGS_SENT] = bundle.getString("NUM_MSGS_SENT");
            temp[COLUMN_INTERVAL] = bundle.getString("INTERVAL");
            temp[COLUMN_ENABLE_STAT] = bundle.getString("ENABLE_STAT");
            temp[COLUMN_AVG_MSG_SIZE] = bundle.getString("AVG_MSG_SIZE");
            temp[COLUMN_LARGEST_MSG_SIZE] = bundle.getString("LARGEST_MSG_SIZE");
            // The full array is assigned only after all six names are filled. A missing bundle key
            // throws before columnNames is set, so no partial list is kept.
            columnNames = temp;
        }
         if (((IGate) AbstractLoggers.trace).isLogging()) {
             AbstractLoggers.trace.exit(8192L, className, "syncLoadTableColumnNames");
         }
     }
    // cached Class object
    static Class publisherTableModelClass;
    // cached Class object
    static Class tesResourceBundleClass = null;
}
