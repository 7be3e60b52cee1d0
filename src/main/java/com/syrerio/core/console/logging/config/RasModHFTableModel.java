package com.syrerio.core.console.logging.config;

import com.syrerio.core.console.hf.HFTableModel;

/**
 * Table model whose column names are fixed at construction; each row object is expected to be an
 * Object array indexed by column.
 */
public class RasModHFTableModel extends HFTableModel
{
    private static final String COPYRIGHT=
        "\nLicensed Materials - Property of Sample Vendor Inc.\n\n5698-TKS"
        + "\n\nCopyright Sample Vendor Inc. 1999, 2001 All Rights Reserved\n\n"
        + "US Government Users Restricted Rights - Use, duplication or "
        + "disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n";

    private static final String sClassRevision = "$Revision: @(#)98 1.1 mac/src/com/syrerio/core/console/logging/config/RasModHFTableModel.java, mm_mac, tks_1.1.0 00/12/11 16:10:13 $";
    
    private String columnNames_[]=null;
    private int nColumns_=0;

    /**
     * Creates the model with the given column names
     */
    public RasModHFTableModel(String colNames[])
    {
        super();
        columnNames_=colNames;
        // A null name array means zero columns rather than a failure later.
        if (columnNames_ == null)
        {
            // use an empty array to avoid null ptr
            columnNames_=new String[0];
        }
        nColumns_=columnNames_.length;
        return;
    }

    /**
     * Returns the number of columns in this model.
     *
     * @return the number of columns.
     */
    public int getColumnCount()
    {
        return nColumns_;
    }

    /**
     * Returns the name of the column at columnIndex.
     *
     * @return the column name
     */
    public String getColumnName(int column)
    {
        // Indexes past the given names fall back to the default naming of the superclass; negative
        // indexes are not guarded and throw.
        if (column >= nColumns_)
        {
            return super.getColumnName(column);
        }
        else
        {
            return columnNames_[column];
        }
    }

    /**
     * Returns the column object, which is the element of the row
     * object (an Object array) at the given column
     * @param rowObject the row object
     * @param column the column number
     * @return the column object, or null if it can't be read
     */
    public Object getColumnObject(Object rowObject, int column)
    {
        Object colObject=null;
        try
        {
            // Any row that is not an Object array, or a column out of range, ends up in the catch
            // and yields null.
            colObject=((Object[])rowObject)[column];
        }
        catch (Throwable t)
        {
            System.out.println(t);
            colObject=null;
        }
        return colObject;
    }

}
