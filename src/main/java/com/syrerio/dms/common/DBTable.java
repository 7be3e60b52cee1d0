/*
 * Describes one database table as parallel per-column arrays: names, type codes, required flags
 * and maximum lengths. At construction it indexes these into maps keyed by column name, plus a
 * list of the required columns. Name lookups then go through those maps instead of scanning the
 * arrays. Nothing is recomputed after the constructor, so the arrays and the derived maps must
 * stay in step.
 */
package com.syrerio.dms.common;

import com.syrerio.dms.ras.DMRASConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 ***************************************************************************
 * This class is used for abstracting the definition of a database
 * table
 ****************************************************************************
 */
public class DBTable
    implements DBConstants, DMRASConstants
{
    public static final String copyright = Copyright.COPYRIGHT;
    private static final String copyrightNotice = Copyright.COPYRIGHT;

    /**
     * The arrays are stored exactly as passed and returned as-is by the getters. Changing their
     * contents after construction leaves the maps below out of step with them.
     */
    String tableName;
    String[] columnList;
    int[] dataTypeList;
    String[] requiredList;
    int[] maxLengthList;
    /**
     * Filled only in the constructor; the getters hand out these same map and list objects, not
     * copies.
     */
    HashMap dataTypes = new HashMap();
    HashMap maxLengths = new HashMap();
    HashMap requiredMap = new HashMap();
    ArrayList required = new ArrayList();

    /**
     * The other arrays are read at each index of columnList, so each must be at least that long. A
     * repeated column name overwrites its earlier map entries but is added to the required list a
     * second time.
     */
    public DBTable(String tableName, String[] columnList, int[] dataTypeList,
                   String[] requiredList, int[] maxLengthList)
    {
        this.tableName = tableName;
        this.columnList = columnList;
        this.dataTypeList = dataTypeList;
        this.requiredList = requiredList;
        this.maxLengthList = maxLengthList;

        for (int i=0;i<columnList.length;i++)
        {
            dataTypes.put( columnList[i] , new Integer( dataTypeList[i] ) );
            maxLengths.put( columnList[i] , new Integer( maxLengthList[i] ) );
            requiredMap.put( columnList[i] , requiredList[i] );
            // Only the exact, case-sensitive "YES" marks a column required. For example, columns
            // {"ID","NAME"} with requiredList {"YES","no"} give required = [ID]. Calling equals on
            // the literal lets null entries count as not required.
            if( "YES".equals( requiredList[i] ) )
                required.add( columnList[i] );
        }
    }

    public String getTableName()
    {   return tableName;   }

    public String[] getColumnList()
    {   return columnList;  }

    public int[] getDataTypeList()
    {   return dataTypeList;    }

    public String[] getRequiredList()
    {   return requiredList;    }

    public int[] getMaxLengthList()
    {   return maxLengthList;   }

    public HashMap getDataTypeMap()
    {   return dataTypes;   }

    public HashMap getMaxLengthMap()
    {   return maxLengths;  }

    public HashMap getRequiredMap()
    {   return requiredMap; }

    public ArrayList getRequiredColumns()
    {   return required;    }

    // to find the max allowable length for a column
    // @return -1 if the column was not found
    public int getMaxLength( String column )
    {
        Integer length = (Integer)maxLengths.get( column );
        if( length == null )
            return -1;
        else
            return length.intValue();
    }

    // to find the dataType for a column
    // @return -1 if the column was not found
    public int getDataType( String column )
    {
        if( dataTypes.containsKey( column ) )
        {
            return ((Integer)dataTypes.get( column )).intValue();
        } else {
            return -1;
        }
    }

    public boolean isRequired( String column )
    {
        // Linear search of the required list; a column that is not in the table also returns
        // false.
        if( required.contains( column ) )
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * dataTypes has a key for every column given to the constructor, so its key set serves as the
     * column-name index.
     */
    public boolean containsColumn( String column )
    {
        return dataTypes.containsKey( column );
    }
}
