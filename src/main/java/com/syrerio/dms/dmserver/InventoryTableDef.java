/*
 * Holds the description of one inventory table: its name and type, its column definitions keyed by
 * column name, and the job types whose jobs report the table, keyed by job type name. The two maps
 * are independent, and each has its own put, get, remove, containment, count, iteration and string
 * methods. The table name and type are fixed at construction and have no setters.
 */
package com.syrerio.dms.dmserver;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class InventoryTableDef implements Cloneable, Serializable 
{
  public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

  //Map of column name to InventoryColumnDef entries 
  private HashMap columnDefs = new HashMap();
  
  //Map of job type name to InventoryJobTypeDef entries 
  //for jobs which report this table
  private HashMap jobtypeDefs = new HashMap();
  
  private String tableName;
  private String tableType;

  public InventoryTableDef(String table, String type)
  {
    tableName = table;
    tableType = type;
  }
  public String getTableName()
  {
    return tableName;
  }
  public String getTableType()
  {
    return tableType;
  }
  public InventoryColumnDef get(String columnName)
  {
    // Returns null when no column is stored under the name; the cast holds because put only
    // accepts InventoryColumnDef values.
    return (InventoryColumnDef) columnDefs.get(columnName);
  }
  public Iterator getAllKeys()
  {
    // The iterators are backed by the live map, so their order is unspecified, and changing the
    // map while iterating may throw ConcurrentModificationException.
    return columnDefs.keySet().iterator();
  }
  public Iterator getAllValues()
  {
    return columnDefs.values().iterator();
  }
  public InventoryColumnDef put(String columnName, InventoryColumnDef value)
  {
    // Replaces any column already stored under the same name and returns the previous definition,
    // or null if there was none.
    return (InventoryColumnDef)columnDefs.put(columnName, value);
  }
  public InventoryColumnDef remove(String columnName)
  {
    return (InventoryColumnDef)columnDefs.remove(columnName);
  }
  public boolean containsKey(String columnName)
  {
    return columnDefs.containsKey(columnName);
  }
  public int size()
  {
    return columnDefs.size();
  }
  
  /**
   * @return a String containing the InventoryTableDef information.
   */
  public String toString()
  {
    // Relies on HashMap's toString, so each column prints as a name=description pair built by
    // InventoryColumnDef.toString.
    return tableName + " : " + columnDefs;
  }
  
  //methods to support jobtype for each table
  
  public InventoryJobTypeDef getJobType(String jobtypeName)
  {
  	return (InventoryJobTypeDef) jobtypeDefs.get(jobtypeName);
  }
  public InventoryJobTypeDef putJobType(String jobtypeName, InventoryJobTypeDef value)
  {
    // As with columns, a job type already stored under the same name is replaced and returned.
    return (InventoryJobTypeDef)jobtypeDefs.put(jobtypeName, value);
  }
  public Iterator getAllJobTypeKeys()
  {
  	return jobtypeDefs.keySet().iterator();
  }
  public Iterator getAllJobTypeValues()
  {
  	return jobtypeDefs.values().iterator();
  }
  public InventoryJobTypeDef removeJobType(String jobtypeName)
  {
  	return (InventoryJobTypeDef)jobtypeDefs.remove(jobtypeName);
  }
  public boolean containsJobTypeKey(String jobtypeName)
  {
  	return jobtypeDefs.containsKey(jobtypeName);
  }
  public int sizeJobType()
  {
  	return jobtypeDefs.size();
  }
  public String toStringJobType()
  {
  	return tableName + " : " + jobtypeDefs;
  }
    
  
}
