package com.syrerio.dms.dmserver;

import java.io.Serializable;

/**
 * Job type that reports a table, plus the key for its tab label.
 */
public class InventoryJobTypeDef implements Cloneable, Serializable
{
  public static final String copyright = "\n\n(C) Copyright Example Corp 2000, 2002\n\n";
  
  private String jobtypeName;
  private String jobtypeTabLabelKey;

  /**
   * @return Returns the job type name
   */
  public String getJobTypeName()
  {
    return jobtypeName;
  }
  /**
   * Sets the Job Type name.
   * @param String the name to set
   */  
  public void setJobTypeName(String name)
  {
    jobtypeName = name;
  }
  /**
   * @return Returns the job type tab label key.
   */
  public String getJobTypeTabLabelKey()
  {
    return jobtypeTabLabelKey;
  }
  /**
   * Sets the Job Type tab label key.
   * @param String the key to set
   */  
  public void setJobTypeTabLabelKey(String key)
  {
    jobtypeTabLabelKey = key;
  }

  /**
   * @return a String containing the job type information.
   */
  public String toString()
  {
    return  "JobType name = "+jobtypeName+
            " JobType tab_label_key = "+jobtypeTabLabelKey;
  }

}
