package com.syrerio.dms.dmserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * All records to replace in one inventory table; the list starts empty so records can be added at
 * once.
 */
public class InventoryReplace implements Cloneable, Serializable
{
  public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
  
  private String tableName;
  private ArrayList tableRecs = new ArrayList();

  public InventoryReplace()
  {
  }
  public InventoryReplace(String table)
  {
    tableName = table;
  }
  /**
   * The list passed in is stored as the same object, so later changes by the caller show up here.
   */
  public InventoryReplace(String table, ArrayList recs)
  {
    tableName = table;
    tableRecs = recs;
  }

  /**
   * @return Returns the tableName
   */
  public String getTableName()
  {
    return tableName;
  }
  /**
   * Sets the tableName.
   * @param String the name to set
   */  
  public void setTableName(String name)
  {
    tableName = name;
  }
  /**
   * @return Returns the tableRecs
   */
  public ArrayList getTableData()
  {
    return tableRecs;
  }
  /**
   * Sets the tableRecs.
   * @param ArrayList the records to set
   */  
  public void setTableData(ArrayList records)
  {
    tableRecs = records;
  }
  /**
   * Adds a record to the tableRecs.
   * @param HashMap the record to add
   */  
  public void setTableRecord(HashMap rec)
  {
    tableRecs.add(rec);
  }


}
