/*
 * Describes a filter operator by programmatic name, display name and description. Equality and
 * hashing use the name only. The display name starts as the name, and the description stays null
 * until it is set.
 */
package com.syrerio.core.console.meta;

public class DefaultMetaFilterOperator implements IMetaFilterOperator  {
	  private final static String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n";
 private final static String sClassRevision = "$Revision: @(#)93 1.1 mac/src/com/syrerio/core/console/meta/DefaultMetaFilterOperator.java, mm_mac, tks_1.1.0 00/12/11 13:19:34 $";

  private String name_;
  private String displayName_;
  private String displayDescription_;

  /**
   * With no separate display name given, the name is shown.
   */
  public DefaultMetaFilterOperator(String name){
    name_ = name;
    displayName_ = name;
  }

  public DefaultMetaFilterOperator(String name, String displayName){
    name_ = name;
    displayName_ = displayName;
  }

  /**
   * Only names are compared, so two "eq" operators with different display names are equal. That
   * matches name-keyed storage in the operator map.
   */
  public boolean equals(Object obj){
    boolean ret = false;
    if(obj != null && obj instanceof DefaultMetaFilterOperator){
      DefaultMetaFilterOperator otherObj = (DefaultMetaFilterOperator)obj;
      ret = name_.equals(otherObj.getName());
    }
    return ret;
  }


  public String getDisplayDescription(){
    return displayDescription_;
  }


  public String getDisplayName(){
    return displayName_;
  }


  public String getName(){
    return name_;
  }


  /**
   * Derived from the name alone, which keeps it consistent with equals.
   */
  public int hashCode(){
    return name_.hashCode();
  }


  public void setDisplayDescription(String displayDescription){
    displayDescription_ = displayDescription;
  }


  public void setDisplayName(String displayName){
    displayName_ = displayName;
  }

}
