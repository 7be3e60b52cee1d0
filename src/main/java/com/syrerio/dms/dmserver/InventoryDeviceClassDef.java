package com.syrerio.dms.dmserver;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One device class's inventory tables, keyed by table name.
 */
public class InventoryDeviceClassDef implements Cloneable, Serializable 
{
  public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
  
  /**
   * Mapping of table name to InventoryTableDef entries.
   */
  private HashMap<String,InventoryTableDef> tableDefs = new HashMap<String,InventoryTableDef>();
  
  /**
   * Device class name
   */
  private String DevClassName;

  public InventoryDeviceClassDef(String DCname)
  {
  	DevClassName = DCname;
  }
  public String getDevClassName()
  {
    return DevClassName;
  }
  /**
   * Adds an inventory table definition to the list of tables.
   * @param String tableName.
   * @param InventoryTableDef table.
   * @return InventoryTableDef object which was replaced. null if there is no previous object.
   */
  public InventoryTableDef put(String tableName, InventoryTableDef value)
  {
    return tableDefs.put(tableName, value);
  }
  /**
   * Return an InventoryTableDef for the given name.
   * @param String tableName.
   * @return InventoryTableDef corresponding to the tableName.
   */
  public InventoryTableDef get(String tableName)
  {
    return tableDefs.get(tableName);
  }
  /**
   * @return Return an Iterator for all table names in the table defs.
   */
  public Iterator getAllKeys()
  {
    return tableDefs.keySet().iterator();
  }
  /**
   * @return Return an Iterator for all table definitions in the table defs.
   */
  public Iterator getAllValues()
  {
    return tableDefs.values().iterator();
  }
  /**
   * Remove the entry from the Def table with the specified key.
   * @param String tableName identifying the table to be removed
   * @return InventoryTableDef object which was removed. null if they key was not found
   */
  public InventoryTableDef remove(String tableName)
  {
    return tableDefs.remove(tableName);
  }
  /**
   * Test for the given key in the Map.
   * @return boolean. True is the given key exists.
   */
  public boolean containsKey(String tableName)
  {
    return tableDefs.containsKey(tableName);
  }
  /**
   * Return the number of tables in the Def table.
   * @return int size of the map.
   */
  public int size()
  {
    return tableDefs.size();
  }
}
