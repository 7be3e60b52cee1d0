package com.syrerio.dms.common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The DataMap class stores data values in rows and columns as a map. The data is represented by two
 * levels of maps. An outer level of maps represents tables. An inner level of maps represents
 * the rows and columns within a particular table. The inner map associates the column name with the 
 * column value for a particular row.
 */
public class DataMap {
	
	public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

	/**
	 * The outer level of maps that represents the tables and associates the table name to
     * the map of rows.
	 */
	protected HashMap tables = new HashMap();

    private static final String HIDDEN_ROW_KEY = "HIDDEN_KEY";
    private static final String INSTANCE_COLUMN_NAME = "INSTANCE";
    public static final String MULTIPART_INSTANCE_SEPARATOR = "&";


	/**
	 * Default constructor
	 */
	public DataMap() {
		super();
	}

	/**
	 * Add an entry to the table. Add an entry to the associated table based on the provided row
     * instance and column name. 
     *
	 *
	 * @param tableName The name of the table.
	 * @param columnName The value of the column.
	 * @param instance The value of the row instance if row entries have meaning other than just
     * association with the table (e.g. DeviceTable rows should be devTable.identifier).
     * This parameter can be null if no instance is relevant.
	 * @param value The value of the column instance.
	 * @return always true
	 */
	public boolean add(String tableName, String columnName, String instance, String value) {
		// Tables are created lazily on first add, so a table name appears in getTableNames only
		// once at least one value was added.
		HashMap table = (HashMap)tables.get(tableName);
		if (table == null) {
			table = new HashMap();
			tables.put(tableName, table);
		}
        // The rowKey determines a unique row within a table (even when instance is null).
        // If a single table contains multiple types of data (ex. multiple endpoints),
        // then the rowkey should be <endpointID>&<artificial key> 
        // (e.g. use MULTIPART_INSTANCE_SEPARATOR to separate your two fields)
        String rowKey = (instance != null ? instance : HIDDEN_ROW_KEY);

        // Pre-existing row key may not be the same as the generated row key. This is true if the 
        // row key originally stored for a row contains a more complex object than just the instance.
        // Example is devTable, where the instance is identifier, and the device ep may 
        // also be present (ep&devid)
        // So, return the map using the instance (first token of row key)
        // If there are more parts to the rowKey beyond the instance, also grab the rest
        String updateRowKey = rowKey;
        HashMap row = null;
        Object[] rowKeys = table.keySet().toArray();

        // A stored key such as "ep1&dev7" is matched by instance "ep1", because the search prefix
        // is the instance plus "&". When several keys share that prefix, the first one in hash
        // order wins.
        for(int i=0; i<rowKeys.length; i++) {
            // Find the prefix (instance) of all keys
            if (((String)rowKeys[i]).startsWith(rowKey + MULTIPART_INSTANCE_SEPARATOR)) {
                row = (HashMap)table.get((String)rowKeys[i]);
                // If have row for this tableKey, save key
                updateRowKey = (String)rowKeys[i];
                break;
            }               
        }

        // If don't have the right type of rowKey yet, create the hashmap
        if (row == null) {
            // No compound key matched, so the plain instance key, or the hidden key, is reused or
            // a fresh row is started.
            row = (HashMap)table.get(updateRowKey);
            if (row == null) {
                row = new HashMap();
            }
        }

        // Add the column/value pair
		row.put(columnName, value);

		// The row is put back under the matched key, so a compound key is kept rather than
		// replaced by the bare instance.
		table.put(updateRowKey, row);
		return true;
	}
	/**
	 * Update an entry in the table. Modify an entry within the associated table based on the 
     * provided old and new row instances, and the column name.
	 *
	 * @param tableName The name of the table.
	 * @param column The value of the column.
	 * @param oldInstance The old row instance value.
	 * @param newInstance The new row instance value.
	 * @return boolean indicating success or failure
	 */
	public boolean update(String tableName, String column, String oldInstance, String newInstance) {
		HashMap row = null, rowNew=null;
        String value=null, tmpValue=null;

		// Returns false and changes nothing when the table or the old row is missing; a missing
		// new row is created.
		HashMap table = (HashMap)tables.get(tableName);
		if (table == null) {
			return false;
		}

		row = (HashMap)table.get(oldInstance);
		rowNew = (HashMap)table.get(newInstance);
		if (row == null)
			return false;
		if (rowNew == null)
			rowNew = new HashMap();
        
        // save the value to be added
        value = (String)row.get(column);

		//for each column key in row, move to rowNew
		Object[] colKeys = row.keySet().toArray();
		// Every column of the old row is moved, not just the named one, and existing columns of
		// the new row with the same names are overwritten.
		for (int i=0; i < colKeys.length; i++) {
			String colKey = (String)colKeys[i];
			tmpValue = (String)row.get(colKey);
			row.remove(colKey);
			rowNew.put(colKey, tmpValue);
			table.put(newInstance, rowNew);
		}
		// This is always true after the loop, so the old instance key is always dropped.
		if(row.size() == 0) table.remove(oldInstance);
        // Re-adding the saved value also runs the compound-key search, so it may land in a row
        // other than the one just filled. A column absent from the old row is written with a null
        // value.
        return add(tableName, column, newInstance, value);
	}

	/**
	 * Delete a table entry. Delete an entry within the associated table based on the provided 
     * row instance.
	 *
	 * @param tableName The name of the table.
	 * @param instance The value of the row instance for this table.
	 * @return true if the row was removed
	 */
	public boolean delete(String tableName, String instance) {
		HashMap table = (HashMap)tables.get(tableName);
		if (table == null) {
			return false;
		}
		// The instance must match the stored key exactly; a compound key like "ep&dev" is not
		// found by its instance alone.
		if (table.containsKey(instance)) {
			table.remove(instance);
			return true;
		}
		return false;
	}

	/**
	 * Get the names of the tables. All tables associated with this object are temporarily 
     * converted to an array of Strings. Then this array is returned to the caller. 
	 *
	 * @return Strings
	 */
	public String[] getTableNames() {
		String strings[] = new String[this.tables.size()];
		// Order follows HashMap iteration and is not stable between runs.
		return (String[])tables.keySet().toArray(strings);
	}

    /**
	* Get the rows for a specific table. Rows are temporarily stored in a ArrayList object.  
    * This object is returned to the caller. If there are no rows stored for the table, null 
    * is returned.
	*
    * @param  tablename name of table to retrieve rows from
	* @return ArrayList containing rows from specified table. Returns null if no rows are 
    * associated with this object.
	*/
	public ArrayList getRows(String tablename) {
		ArrayList rows = null;

		//for each row within this table, temporarily store its columns in a HashMap object
		HashMap table = (HashMap)tables.get(tablename);
		// A missing table gives null, while a table that exists but is empty gives an empty list,
		// so callers must check both cases.
		if (table != null)
		{
			rows = new ArrayList(); // only created if the table exists
			Object[] rowKeys = table.keySet().toArray();
			for (int i=0; i < rowKeys.length; i++) {
				String rowKey = (String)rowKeys[i];
				HashMap rowData = (HashMap)table.get(rowKey);
				if (rowData != null) {
					if (rowKey.compareTo(HIDDEN_ROW_KEY) != 0) {
                    }
					// Rows under the hidden key are included too; the comparison above has no
					// effect.
					rows.add(rowData); // Add this row after all columns have been added.
				}
			}
		}
		return rows; // return all rows for this table
	}

	/**
	 * Get the rows for a specific table. Rows are temporarily stored in a HashMap object.
     * This object is returned to the caller. If there are no rows stored for the table, null
     * is returned.
	 *
	 * @param tablename The name of the table.
	 * @return rows for this table
	 */
	public HashMap getRowsAsHashMap(String tablename) {
			HashMap table = (HashMap)tables.get(tablename);
			if (table != null)
				return table; // return all rows for this table
			return null;
	}

    /**
     * Convert the contents of the object into a String.
     * All table named is added to the object. Then the rows and columns are added to the  
     * String.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        Object[] tableKeys = tables.keySet().toArray();
        for (int i=0; i < tableKeys.length; i++) {
            String tablename = (String)tableKeys[i];
            sb.append("  Table name = " + tablename + "\n");
            HashMap table = (HashMap)tables.get(tablename);
            Object[] rowKeys = table.keySet().toArray();
            for (int j=0; j < rowKeys.length; j++) {
                String rowKey = (String)rowKeys[j];
                HashMap rowData = (HashMap)table.get(rowKey);
                sb.append("\n");
                if (rowData == null) {
                    // null rowdata indicates this is an empty row
                } else {
                    // The hidden key is an internal placeholder, so it is not printed as an
                    // instance.
                    if (rowKey.compareTo(HIDDEN_ROW_KEY) != 0) {
                        sb.append("    Instance = " + rowKey + "\n"); // Add in the instance if data is associated with an instance
                    }
                    Object[] columnKeys = rowData.keySet().toArray();
                    for (int k=0; k < columnKeys.length; k++) {
                        String column = (String)columnKeys[k];
                        String value  = (String)rowData.get(column);
                        sb.append("    " + column + " = " + value + "\n");
                    }
                }
            }
        }
        return sb.toString();
    }
    
	

}
