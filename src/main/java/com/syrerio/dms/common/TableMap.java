package com.syrerio.dms.common;

import java.util.HashMap;
import java.util.Vector;

/**
 *	Stores column values per table name.  
 * 
 */
public class TableMap
{
  public static final String copyright = "\n\n(C) Copyright Sample Vendor 2000, 2002\n\n";

  /**
   * Maps a table name to its own HashMap of column name to value.
   */
  protected HashMap tables = new HashMap();

  // Support structure for determining if a table is an instance type table.
  protected HashMap instanceTables = new HashMap();

  // Support structure for determining if a table and column is a check key.
  protected HashMap checkKeyTables = new HashMap();

  // Support structure for allowing look up of table name,
  // and return column.  There must be unique values per table name.
  private HashMap tableNameValueIndex = new HashMap();

/**
 * Add a column value to the named table and record its flags.
 */
  public boolean add(String tableName, String columnName, String value, boolean isInstanceTable, boolean isCheckKey) {

    // A table map is created on the first add for that name.
    HashMap table = (HashMap) tables.get(tableName);
    if (table == null) {
      table = new HashMap();
      tables.put(tableName, table);
    }
      
    // A repeated column name replaces the earlier value. The old value's index entry is not
    // removed.
    table.put(columnName, value);

    // Flags are only ever set, never cleared. Adding with false does not undo an earlier true.
    if (isInstanceTable == true)
      instanceTables.put(tableName, tableName);


    // The key is the plain concatenation that isCheckKeyTableColumn rebuilds, so both must join
    // the strings the same way.
    if (isCheckKey == true)
      checkKeyTables.put(new StringBuffer().append(tableName).append(columnName).toString(),
                         new StringBuffer().append(tableName).append(columnName).toString());

    // A later add with the same table and value points this entry at the newer column.
    tableNameValueIndex.put(new StringBuffer().append(tableName).append(value).toString(),columnName);


    // Always returns true.
    return true;
  }

/*
 * Check the passed in table name to see if it is an instance table.
 *
 * @param tableName To be validated.
 * @return boolean Returns true if the table is defined as an instance
 * type table.
 */
public boolean isInstanceTable(String tableName) {
  
  boolean retVal = false;
  
  if (instanceTables.get(tableName) != null)
    retVal = true;
    
  return retVal;
}



/*
 * Check the passed in table and column, where column can be of the form
 * column1,column2, etc.
 *
 * @param tableName name of the table.
 * @param columnName single or comma delimited values of the column.
 * @return boolean Returns true if the column was added as a check key
 * column of the table, otherwise false is returned.  
 */
public boolean isCheckKeyTableColumn(String tableName, String columnName) {
  
  boolean retVal = false;
  
  // The columnName must match exactly the string given to add. A comma list is one key and is not
  // split here.
  if (checkKeyTables.get(new StringBuffer().append(tableName).append(columnName).toString()) != null)
    retVal = true;
    
  return retVal;
}
 
  

  /**
   * Returns the values of the listed tables. Names not present are skipped, and a null list gives
   * an empty array. Order within a table follows HashMap iteration.
   */
  public String[] getValues(String[] tablelist) {
    Vector vUris = new Vector();
    if (tablelist != null) {
      String tablename;
      HashMap slotMap;
      for (int i = 0; i < tablelist.length; i++) {
        tablename = tablelist[i];
        slotMap = (HashMap) tables.get(tablename);
        if (slotMap != null) {
          Object keys[] = slotMap.keySet().toArray();
          for (int j = 0; j < keys.length; j++) {
            vUris.addElement(slotMap.get(keys[j]));
          }
        }
      }
    }
    String uris[] = new String[vUris.size()];
    uris = (String[]) vUris.toArray(uris);
    return uris;
  }


  /**
   * Returns every value across all tables, in HashMap iteration order.
   */
  public String[] getAllValues() {
    Vector vUris = new Vector();
    Object tableKeys[] = tables.keySet().toArray();
    for (int i = 0; i < tableKeys.length; i++) {
      String tablename = (String) tableKeys[i];
      HashMap slots = (HashMap) tables.get(tablename);
      Object slotKeys[] = slots.keySet().toArray();
      for (int j = 0; j < slotKeys.length; j++) {
        vUris.addElement(slots.get(slotKeys[j]));
      }
    }

    String uris[] = new String[vUris.size()];
    uris = (String[]) vUris.toArray(uris);
    return uris;
  }


  /**
   * The caller receives a copy, so changes to it do not affect this map.
   */
  public HashMap getTable(String tablename) {
    // make a copy of the table
    return new HashMap((HashMap) tables.get(tablename));
  }


  /**
   * Returns null when no add recorded this table and value pair.
   */
  public String getColumnByTableNameAndValue(String tablename, String valueName) {

    String s = null;

    s = (String)tableNameValueIndex.get(new StringBuffer().append(tablename).append(valueName).toString());

    return s;
  }

/**
 * Get a String representation of this class.
 *
 */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    Object tableKeys[] = tables.keySet().toArray();


    for (int i = 0; i < tableKeys.length; i++) {
      String tablename = (String) tableKeys[i];
      sb.append(new StringBuffer().append("  Table name = ").append(tablename).append("\n").toString());
      HashMap slotMap = (HashMap) tables.get(tablename);
      if (slotMap != null) {
        Object slotKeys[] = slotMap.keySet().toArray();
        for (int j = 0; j < slotKeys.length; j++) {
          String slotname = (String) slotKeys[j];
          sb.append(new StringBuffer().append("    Slot name = ").append(slotname).
                                       append(" Slot value = ").
                                       append((String) slotMap.get(slotname)).
                                       append("\n").toString());
        }
      }
    }
    return sb.toString();
  }
}
