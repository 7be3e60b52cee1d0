package com.syrerio.core.console.gateway.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.gateway.GatewayNLS;
import com.syrerio.core.console.hf.HFTableModel;

/**
 * The GatewayOrbsTableModel is used to display available orbs in the 
 * default gateway properties panel.  
 */
public class GatewayOrbsTableModel
	extends HFTableModel
{
    //********************************
    // LOGGING REQUIRED CONSTANTS
    //********************************
    // Unused variable warning can be ignored
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)37 1.1 mac/src/com/syrerio/core/console/gateway/model/GatewayOrbsTableModel.java, mm_mac, tks_1.1.0 00/12/11 14:32:10 $";
    private static final String className = GatewayOrbsTableModel.class.getName();
    
    // COLUMN INFORMATION
    private static String [] columnNames;
    
    // Read data provider
    private GatewayBrowseOrbsProvider provider; 
    
    // Column names
    /** Column for the orb name. */
	public static final int COLUMN_ORBNAME 			= 0;
    // Number of columns
    private static final int numberColumns = 1;
    

    /**
     * The capacity 255 is handed to HFTableModel as given.
     */
    public GatewayOrbsTableModel()
    {
        super(255);

        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
        } // end if trace.isLogging

        
        // Load the column names
        loadTableColumnNames();

        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        } // end if trace.isLogging

    }

    /**
    * Overrides AbstractTableModel's getColumnCount();
    * This must be overridden.
    */
    public int getColumnCount()
    {
        // Column names are loaded in the constructor, so this relies on at least one instance
        // having been built.
        return columnNames.length;
    }
    
    /**
    * Overrides HFTableModels getColumnName;
    * This must be overridden.
    */
    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    
    /**
    * This method must be overridden.
    * It is used to return the column object for the requested column
    * @param rowObject Object from the ArrayList to display
    */
    public Object getColumnObject(Object rowObject, int column)
    {
        final String methodName = "getColumnObject";
        
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, methodName);
        } // end if trace.isLogging
        
        try
        {
            // The provider adds plain orb-name strings, so a string row is shown as is in the
            // single column.
            if (rowObject instanceof String)
                return (String) rowObject;

            Object [] row = (Object [])rowObject;

            // Offset the column by one into the row array
            column = column + 1;

            // Check and make sure there is an object for this column
            if (row != null && row.length > column)
            {
                Object columnObject = row[column];
                return columnObject;
            }

            return null;
        }
        finally
        {
            // if trace.isLogging
            if (AbstractLoggers.trace.isLogging())
            {
                AbstractLoggers.trace.exit(16384L, className, methodName);
            } // end if trace.isLogging
        }
    }

    /**
    * This method must be overridden.
    * Used to determine if a cell is editable.
    */
    public boolean isCellEditable(int row, int column)
    {
    	return false;
    }
    
    /**
     * This method will load the Browse Orb table columns.  
     */
    private void loadTableColumnNames()
    {
        // The names are static and shared by all instances, so the bundle is read once; two
        // threads may both load them, which only repeats the same lookup.
        if (columnNames == null)
            syncLoadTableColumnNames();
    }

    /**
     * This method will set the Provider of the the Browse Orb model.  This will
     * allow the read from the cache to start correctly.
     * @param provider  The ReadEngine for the table model
     */
    public void setProvider(GatewayBrowseOrbsProvider provider)
    {
        final String methodName = "setProvider";

        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(16384L, className, methodName);
        } // end if trace.isLogging

        this.provider = provider;
        
        // The provider must be in place before reading starts, since reading pulls rows through
        // it.
        setDataProvider(provider);
        startReading();

        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(16384L, className, methodName);
        } // end if trace.isLogging

    }

    /** 
     * Load the names
     */
    private void syncLoadTableColumnNames()
    {
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.entry(8192L, className, "syncLoadTableColumnNames");
        } // end if trace.isLogging

        // Load column names ORBNAME...
        if (columnNames == null)
        {
            // Load the orb name column
            String [] yyColumnNames = new String[numberColumns];
            yyColumnNames[0] = GatewayNLS.getBundle().getString("ORBID_COL");
            // The array is filled before it is published so that other callers never see a
            // half-built array.
            columnNames = yyColumnNames;
        }
            
        // if trace.isLogging
        if (AbstractLoggers.trace.isLogging())
        {
            AbstractLoggers.trace.exit(8192L, className, "syncLoadTableColumnNames");
        } // end if trace.isLogging
    }
}
