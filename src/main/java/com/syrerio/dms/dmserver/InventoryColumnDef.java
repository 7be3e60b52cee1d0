package com.syrerio.dms.dmserver;

import java.io.Serializable;

/**
 * Definition of one inventory column: name, key, label, type, data type, maximum length, parameter
 * key, mask and primary flag.
 */
public class InventoryColumnDef implements Cloneable, Serializable
{
  public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";

  private String columnName;
  private String columnKey = null;
  private String columnLabel;
  private String columnType;
  private int columnDataType;
  /**
   * Stays 0 until setMaxLength is called.
   */
  private long  maxlen = 0;
  
  private String parmKey;
  private String mask;
  /**
   * False unless setIsPrimary(true) is called.
   */
  private boolean is_primary = false;

  /**
   * @return Returns the column name
   */
  public String getColumnName()
  {
    return columnName;
  }
  /**
   * Sets the Column Name.
   * @param String the name to set
   */  
  public void setColumnName(String name)
  {
    columnName = name;
  }
  /**
   * @return Returns the column type
   */
  public String getColumnType()
  {
    return columnType;
  }
  /**
   * Sets the Column Type.
   * @param String the type to set
   */  
  public void setColumnType(String type)
  {
    columnType = type;
  }
  /**
   * @return Returns the column datatype
   */
  public int getColumnDataType()
  {
    return columnDataType;
  }
  /**
   * Sets the Column Datatype.
   * @param int the datatype to set
   */  
  public void setColumnDataType(int dataType)
  {
    columnDataType = dataType;
  }
  /**
   * @return Returns the column label
   */
  public String getColumnLabel()
  {
    return columnLabel;
  }
  /**
   * Sets the Column Label.
   * @param String the label to set
   */  
  public void setColumnLabel(String label)
  {
    columnLabel = label;
  }
  /**
   * @return Returns the column key
   */
  public String getColumnKey()
  {
    return columnKey;
  }
  /**
   * Sets the column key.
   * @param String the key to set
   */  
  public void setColumnKey(String key)
  {
    columnKey = key;
  }
  /**
   * @return Returns the parm key
   */
  public String getParmKey()
  {
    return parmKey;
  }
  /**
   * Sets the parm key.
   * @param String the key to set
   */  
  public void setParmKey(String key)
  {
    parmKey = key;
  }
  /**
   * @return Returns the mask value
   */
  public String getMask()
  {
    return mask;
  }
  /**
   * Sets the mask value.
   * @return void
   * @param String the value to set
   */  
  public void setMask(String value)
  {
    mask = value;
  }
  /**
   * @return Returns is primary flag
   */
  public boolean getIsPrimary()
  {
    return is_primary;
  }
  /**
   * Sets the is primary flag
   * @return void
   * @param boolean the value to set
   */  
  public void setIsPrimary(boolean primary)
  {
    is_primary = primary;
  }

    /**
   * @return Returns the maxlen
   */
  public long getMaxLength()
  {
    return maxlen;
  }
  /**
   * Sets the maxlen
   * @return void
   * @param long the length to set
   */    
  public void setMaxLength(long length)
  {
    maxlen = length;
  }
  /**
   * @return a String containing the column information.
   */
  @Override
public String toString()
  {
    return  "Column name = " + columnName +
            " Column type = " + columnType +
            " Column label = " + columnLabel + 
            "  Column key = " + columnKey + 
            " Column len = " + maxlen;
  }
}
