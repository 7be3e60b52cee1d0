package com.syrerio.core.console.mmcd;

import com.syrerio.core.console.common.abstractfu.AbstractLoggers;

import java.util.Date;
import java.util.ResourceBundle;

/**
 * Table model whose rows are AbstractIInfoNode objects shown in four fixed columns: name, hex
 * identifier, created date and modified date.
 */
public abstract class AbstractIInfoTableModel extends com.syrerio.core.console.mmcd.AbstractTableModel {

    private static final String COPYRIGHT = 
        "\nLicensed Materials - Property of Acme Software\n\n5698-TKS\n\nCopyright Acme Software 1999, 2001 All Rights Reserved"
        + "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure"
        + "\nrestricted by GSA ADP Schedule Contract with Acme Software.\n";
    private static final String sClassRevision = "$Revision: @(#)78 1.1 mac/src/com/syrerio/core/console/mmcd/AbstractIInfoTableModel.java, mm_mac, tks_1.1.0 00/12/11 15:44:09 $";
    private static final String className = AbstractIInfoTableModel.class.getName();

    // Column indexes.
    protected static final int COLUMN_NAME = 0;
    /**
     * These indexes double as positions in tableColumnNames and must stay within 0 to
     * numberColumns - 1.
     */
    protected static final int COLUMN_IDENTIFIER = 1;
    protected static final int COLUMN_CREATED = 2;
    protected static final int COLUMN_MODIFIED = 3;

    protected static final int numberColumns = 4;

    private String[] tableColumnNames;

    /**
     * Protected constructor.
     *
     * @param controller The data controller.
     * @param bufsiz The buffer size.
     */
    protected AbstractIInfoTableModel(com.syrerio.core.console.hf.DataController controller, int bufsiz) {
        super(controller, bufsiz);

        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "Constructor";
            AbstractLoggers.trace.entry(18432L, className, methodName);
        }

        // This call is overridable and runs during construction, before any subclass fields are
        // initialized. An override must not depend on subclass state.
        loadTableColumnNames();

        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "Constructor";
            AbstractLoggers.trace.exit(18432L, className, methodName);
        }
    }

    /**
     * Overrides superclass.
     *
     * @param columnIndex int
     * @return Class
     */
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case COLUMN_NAME:
            // The name column reports the node class rather than String, because getColumnObject
            // returns the row object itself for this column.
            return AbstractIInfoNode.class;
        case COLUMN_IDENTIFIER:
            return String.class;
        case COLUMN_CREATED:
        case COLUMN_MODIFIED:
            return Date.class;
        default:
            return Object.class;
        }
    }

    /**
     * Overrides superclass.
     *
     * @return int The number of columns of data. A subclass should return the correct value here.
     */
    public int getColumnCount() {
        return numberColumns;
    }

    /**
     * Overrides superclass.
     * Default behavior is to start from zero.
     *
     * @param columnIndex int
     * @return String
     */
    public String getColumnName(int columnIndex) {
        // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException, because there is no
        // bounds check.
        return tableColumnNames[columnIndex];
    }

    /**
     * Return the object from a row at a column index.
     *
     * @param rowObject Object The object at the row index. When the column index is zero,
     *        this row object itself is returned.
     * @param columnIndex int The column index.
     * @return Object The object at the column index.
     */
    public Object getColumnObject(Object rowObject, int columnIndex) {
        // Column 0 returns the row as is, whatever its type. This lets the renderer show the node
        // itself.
        if (columnIndex == COLUMN_NAME) {
            return rowObject;
        }

        if (rowObject instanceof AbstractIInfoNode) {
            AbstractIInfoNode t = (AbstractIInfoNode) rowObject;
            switch(columnIndex) {
            case COLUMN_IDENTIFIER:
                return t.getHexIdentifier();
            case COLUMN_CREATED:
                return t.getCreated();
            case COLUMN_MODIFIED:
                return t.getModified();
            }
        }

        // Rows that are not AbstractIInfoNode objects, and unknown columns, yield null.
        return null;
    }

    /**
     * Overrides superclass.
     * Default behavior is to return true for column zero, and false for all other columns.
     * A subclass will have to override this method if there are other cells
     * where editing is allowed.
     *
     * @param rowIndex int
     * @param columnIndex int
     * @return boolean
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the name column is editable. Edits arrive through setValueAt.
        return columnIndex == COLUMN_NAME;
    }

    /**
     * Override this method in subclasses as necessary.
     */
    protected void loadTableColumnNames() {
        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "loadTableColumnNames";
            AbstractLoggers.trace.entry(16384L, className, methodName);
        }

        ResourceBundle bundle = com.syrerio.core.console.common.util.ResourceLoader.getBundle(DistributionResources.class.getName());

        // The array is fully built before it is assigned, so tableColumnNames never refers to a
        // partly filled array.
        String[] temp = new String[numberColumns];
        temp[COLUMN_NAME] = bundle.getString("NAME");
        temp[COLUMN_IDENTIFIER] = bundle.getString("NUMERIC_IDENTIFIER");
        temp[COLUMN_CREATED] = bundle.getString("CREATED");
        temp[COLUMN_MODIFIED] = bundle.getString("MODIFIED");

        tableColumnNames = temp;

        if (AbstractLoggers.trace.isLogging()) {
            final String methodName = "loadTableColumnNames";
            AbstractLoggers.trace.exit(16384L, className, methodName);
        }
    }

    /**
     * Sets the value in the cell at <code>columnIndex</code> and
     * <code>rowIndex</code> to <code>aValue</code>.
     *
     * @param aValue     the new value
     * @param rowIndex   the row whose value is to be changed
     * @param columnIndex  the column whose value is to be changed
     */
    public abstract void setValueAt(Object aValue, int rowIndex, int columnIndex);
}
