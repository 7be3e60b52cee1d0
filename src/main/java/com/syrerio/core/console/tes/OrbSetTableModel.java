package com.syrerio.core.console.tes;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.hf.HFTableModel;
import com.syrerio.core.console.hf.IDataProvider;
import com.syrerio.core.console.hf.IReadEngine;
import com.syrerio.core.console.orb.Orb;

import java.util.Collection;
import java.util.ResourceBundle;

class OrbSetTableModel extends HFTableModel {

    /**
     * Licence text kept as a constant so it is embedded in the compiled class; nothing reads it.
     */
    private final static String COPYRIGHT = "\n" +
    "Licensed Materials - Property of IBM\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)63 1.1 mac/src/com/syrerio/core/console/tes/OrbSetTableModel.java, mm_mac, tks_1.1.0 00/12/11 16:44:43 $";

    /**
     * The column number that represents the orb name
     */
    private final static int COLUMN_ORB_NAME = 0;

    /**
     * The column number that represents the total number of factories
     */
    private final static int COLUMN_NUM_FACTORIES = 1;

    /**
     * The column number that represents the total number of publishers
     */
    private final static int COLUMN_NUM_PUBLISHERS = 2;

    /**
     * The column number that represents the total number of subscribers
     */
    private final static int COLUMN_NUM_SUBSCRIBERS = 3;

    /**
     * The column number that represents the total number of messages sent
     */
    private final static int COLUMN_MSGS_SENT = 4;

    /**
     * The column number that represents the total number of messages received
     */
    private final static int COLUMN_MSGS_RECEIVED = 5;

    /**
     * The number of columns in the table.
     */
    private final static int numberColumns = 6;

    /**
     * A static array of the column names, loaded once from the
     * resource bundle.
     */
    private static String[] columnNames = null;

    /**
     * The provider supplying the data of this table model.
     */
    private OrbSetProvider orbSetProvider;

    private ResourceBundle bundle;

    private static final String className = loadClass(
       "com.syrerio.core.console.tes.OrbSetTableModel").getName();

    /**
     * Class objects cached lazily by the methods below; they are null until first use.
     */
    static Class tesResourceBundleClass;
    static Class objectClass;

/**
 * Default constructor of the Table's Model, communicates with the DataProvider
 */
public OrbSetTableModel( ) {
    super( 1 );

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(18432L,
        className, "Constructor");
    }

    // load up the column names from resource bundle
    loadTableColumnNames();

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(18432L,
        className, "Constructor");
    }
}

static Class loadClass (String className) {
   try {
      return Class.forName (className) ;
   } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage()) ;
   }
}

public Class getColumnClass(int c) {

        // The type is taken from row 0. An empty table or a null first cell, such as a row with
        // blank statistics, falls back to Object.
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
 * Returns the number of columns contained in this table model
 */
public int getColumnCount() {
    // Valid once any instance has been built, because the constructor fills the shared static
    // array.
    return columnNames.length;
}

/**
 * Returns the name identifing the data for the column column.
 *
 * For this table, the names are contained in the columns array. These names
 * are obtained from the ResourceBundle. See that method for more information.
 */
public String getColumnName(int col) {
    return columnNames[col];
}

/**
 * Returns the object value for the cell at column.
 *
 */
public Object getColumnObject(Object rowObj, int column) {

    // the first element of a row is the orb itself, so skip it
    column++;

    Object[] row = (Object[]) rowObj;

    // Guards null rows and rows shorter than the shifted index, so getColumnObject returns null
    // instead of throwing.
    if ( (row != null) && (row.length > column) ) {
        return row[column];
    }

    return null;
}
public Orb getOrb(int rowIndex)
{
    Orb rowOrb = null;

    // Relies on the provider layout, where element 0 of each row is the orb object.
    Object[] row = (Object[])getRowObject(rowIndex);
    if (row != null)
        rowOrb = (Orb)row[0];

        return rowOrb;
}

/**
 * The DataProvider has presented this view's Model with some new data,
 * so update the screen by adding the new rows to the display.
 *
 * @param   newData
 *          java.util.Collection collection of new data presented by the
 *          subscribed DataProvider to be displayed on the screen.
 * @param   engine
 *          IReadEngine - represents the source of the data
 * @see     HFTableModel
 * @see     IReadEngine
 */
public void handleNewData( Collection newData, IReadEngine engine  ) {

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(16384L,
        className, "handleNewData");
    }

    super.handleNewData( newData, engine );

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L,
        className, "handleNewData");
    }
}

/**
 * The DataProvider is ready to provide this view's Model with data, so
 * inform the Views Model of this DataProvider. The Model will be able
 * to update the table accordingly.
 *
 * @param   provider
 *          IDataProvider data provider associated with this model
 * @param   engine
 *          IReadEngine represents the source of the data
 * @see     HFTableModel
 * @see     IReadEngine
 */
public void handleOpen( IDataProvider provider, IReadEngine engine ) {

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(16384L,
        className, "handleOpen");
    }

    super.handleOpen( provider, engine );

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L,
        className, "handleOpen");
    }
}

/**
 * Returns false. This is the default implementation for all cells.
 * @param     	rowIndex  the row whose value is to be queried
 * @param     	columnIndex the column whose value is to be queried
 * @return    	Returns false regardless of parameter values.
 */
public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
}

/**
 * Loads up the column names into the array from the ResourceBundle,
 * if they have not been loaded yet.
 */
private void loadTableColumnNames( ) {

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(8192L,
        className, "loadTableColumnNames");
    }

    // The names are static and shared, so they are loaded only by the first instance.
    if (columnNames == null)
        syncLoadTableColumnNames( );

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(8192L,
        className, "loadTableColumnNames");
    }
}

public void setProvider( OrbSetProvider provider ) {

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(16384L,
        className, "setProvider");
    }

    // remember the provider of this view
    orbSetProvider = provider;
    // set the superclass HFTableModel so public methods in HFTableModel
    // can work on the appropriate provider, close, open, etc.
    // the provider is set to the passed in provider
    this.setDataProvider( provider);

    // start retrieving the data
    startReading();

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(16384L,
        className, "setProvider");
    }
}

/**
 * Called from loadTableColumnNames to load the column names from the
 * ResourceBundle.
 */
private void syncLoadTableColumnNames( ) {

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.entry(8192L,
        className, "syncLoadTableColumnNames");
    }

    // Checked again here, as this method may be called on its own.
    if (columnNames == null) {
        // get the TES resource bundle
        bundle = ResourceLoader.getBundle( (tesResourceBundleClass !=
            null ? tesResourceBundleClass :
            (tesResourceBundleClass=
                loadClass("com.syrerio.core.console.tes.TESResourceBundle")))
            .getName( )
            );

        // create a temporary array and fill it with the column names of the Table
        String[] temp = new String[numberColumns];

        temp[COLUMN_ORB_NAME] = bundle.getString("ORB_NAME");
        temp[COLUMN_NUM_FACTORIES] = bundle.getString("TOTAL_FACTORIES");
        temp[COLUMN_NUM_PUBLISHERS] = bundle.getString("TOTAL_PUBLISHERS");
        temp[COLUMN_NUM_SUBSCRIBERS] = bundle.getString("TOTAL_SUBSCRIBERS");
        temp[COLUMN_MSGS_SENT] = bundle.getString("TOTAL_MSGS_SENT");
        temp[COLUMN_MSGS_RECEIVED] = bundle.getString("TOTAL_MSGS_RECEIVED");

        // set the class's array to the temporary one
        columnNames = temp;
    }

    if (AbstractLoggers.trace.isLogging()) {
        AbstractLoggers.trace.exit(8192L,
        className, "syncLoadTableColumnNames");
    }
}

} // end of class OrbSetTableModel
