package com.syrerio.dms.dmserver;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One inventory update on a table: where-clause and value-clause maps keyed by column name.
 */
public class InventoryUpdate implements Cloneable, Serializable
{
  public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
  
  private String tableName;
  private String updateType;
  /**
   * parameter tables contain the mapping of properties. Each hashTable entry is keyed by column
   * name and value is the database column value 
   */
  private HashMap where_clause;
  private HashMap value_clause;

  public InventoryUpdate()
  {
    where_clause = new HashMap();
    value_clause = new HashMap();
  }
  /**
   * The maps are stored as given, not copied. Passing null makes addValueClause throw.
   */
  public InventoryUpdate(String table, String type, HashMap where, HashMap values)
  {
    tableName = table;
    updateType = type;
    where_clause = where;
    value_clause = values;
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
   * @return Returns the Type
   */
  public String getType()
  {
    return updateType;
  }
  /**
   * Sets the Type.
   * @param String the name to set
   */  
  public void setType(String type)
  {
    updateType = type;
  }
  /**
   * @return Returns the Where Clause Values
   */
  public HashMap getWhereClause()
  {
    return where_clause;
  }
  /**
   * Sets the Where Clause.
   * @param HashMap the values to set
   */  
  public void setWhereClause(HashMap clause)
  {
    where_clause = clause;
  }
  /**
   * @return Returns the Value Clause Values
   */
  public HashMap getValueClause()
  {
    return value_clause;
  }
  /**
   * Sets the Value Clause.
   * @param HashMap the values to set
   */  
  public void setValueClause(HashMap clause)
  {
    value_clause = clause;
  }
  /**
   * Sets a value element in the Value Clause.
   * @param String value to be added to the Value Clause
   */  
  public void addValueClause(String key, String value)
  {
    value_clause.put(key, value);
  }
    
}
