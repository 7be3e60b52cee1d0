/*
 * A read-only table model with two columns, name and description, whose rows are
 * DcmPropertiesComponentWrapper objects. The constructor loads localized headers and registers a
 * DcmDataProvider bound to this model, and the HFTableModel base then pulls rows from that
 * provider. getColumnObject maps a row to its label or description by column index. No cell
 * reports itself editable, and setValueAt only adds tracing around the superclass.
 */
package com.syrerio.core.console.dcm.model;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.core.console.common.abstractfu.IAbstractFUGUI;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.dcm.DcmPropertiesComponentWrapper;
import com.syrerio.core.console.hf.HFTableModel;

import java.util.ResourceBundle;

public class DcmTableModel extends HFTableModel {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n" +
                                            "5698-TKS\n\n" +
                                            "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n\n" +
                                            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                            "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    //  Class revision information.
    private static final String sClassRevision =
             "$Revision: @(#)50 1.1 mac/src/com/syrerio/core/console/dcm/model/DcmTableModel.java, mm_mac, tks_1.1.0 00/12/11 16:20:39 $";

    //  Class information for AbstractLogger
    private static final String  className = DcmTableModel.class.getName();
    private IAbstractFUGUI FUGUI;

    /**
     * The column indices, the count and the header array must change together; getColumnObject
     * switches on these indices, and getColumnCount reports numberColumns.
     */
    private static final int COLUMN_NAME = 0;
    private static final int COLUMN_DESCRIPTION  = 1;
    private static final int numberColumns             = 2;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Data Members
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private String[] columnNames = new String[numberColumns];

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public DcmTableModel(IAbstractFUGUI FUGUI) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(18432L, className, "Constructor");
        }

        // Set up the column headers.
        ResourceBundle bundle = ResourceLoader.getBundle(com.syrerio.core.console.dcm.DcmResources.class.getName());
        // The indices 0 and 1 used here match COLUMN_NAME and COLUMN_DESCRIPTION.
        // ResourceBundle.getString throws MissingResourceException if a key is absent.
        columnNames[0] = bundle.getString("NAME");
        columnNames[1] = bundle.getString("DESCRIPTION");

        this.FUGUI = FUGUI;

        // Set the Data Provider
        DcmDataProvider provider = new DcmDataProvider(this);
        // The provider receives this model before the constructor finishes; its constructor only
        // stores the reference.
        setDataProvider(provider);

        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.exit(18432L, className, "Constructor");
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //-------------------------------------------------------------------------
    // Ask TableModel for the type of each column
    //-------------------------------------------------------------------------
    public Class getColumnClass(int col) {
        // Every column reports Object, so a JTable shows the cells with its default Object
        // renderer.
        return Object.class;
    }

    public int getColumnCount() {
        return numberColumns;
    }

    public String getColumnName(int col) {
        // A col outside 0 to 1 throws ArrayIndexOutOfBoundsException.
        return columnNames[col];
    }

    //-------------------------------------------------------------------------
    // Return an objects column value based on the column number requested
    //-------------------------------------------------------------------------
    public Object getColumnObject(Object object, int col) {
        // The cast assumes rows come from DcmDataProvider; any other row type throws
        // ClassCastException.
        DcmPropertiesComponentWrapper wrap = (DcmPropertiesComponentWrapper) object;
        String result = null;

        // Any other column index falls through and returns null.
        switch (col) {
            case COLUMN_NAME:
                result = wrap.getLabel();
                break;
            case COLUMN_DESCRIPTION:
                result = wrap.getDesc();
                break;
        }

        return result;
    }

    //  DcmTableModel tells the table which cells can be edited.
    //  Nothing is editable.
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Because this is false for every cell, the table never starts an edit.
        boolean result = false;

        return result;
    }

    //  Delegates to the superclass, with trace logging.

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (AbstractLoggers.trace.isLogging()) {
            AbstractLoggers.trace.entry(16384L, className, "setValueAt");
        }
        try {
            // Editing through the table cannot reach this, but direct calls still go to the
            // superclass, and the exit trace is written even if it throws.
            super.setValueAt(aValue, rowIndex, columnIndex);
        } finally {
            if (AbstractLoggers.trace.isLogging()) {
                AbstractLoggers.trace.exit(16384L, className, "setValueAt");
            }
        }
    }

}


////////////////////////////////////////////////////////////////////////////////////////////////
// End of class
////////////////////////////////////////////////////////////////////////////////////////////////
