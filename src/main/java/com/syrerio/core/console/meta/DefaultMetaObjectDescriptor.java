/*
 * Treats a meta object as an Object[] in which slot i holds the value for descriptor i, so
 * descriptor order defines the array layout. Default objects and clones are built slot by slot
 * through each descriptor. Setting a value fires the vetoable change, stores the value, then fires
 * the bound change.
 */
package com.syrerio.core.console.meta;

import java.beans.PropertyVetoException;

public class DefaultMetaObjectDescriptor extends AbstractMetaObjectDescriptor {
	  private final static String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n";
 private final static String sClassRevision = "$Revision: @(#)06 1.1 mac/src/com/syrerio/core/console/meta/DefaultMetaObjectDescriptor.java, mm_mac, tks_1.1.0 00/12/11 13:22:33 $";

  private String displayName;
  private String displayDescription;
  private String name;

  public DefaultMetaObjectDescriptor(String name){
    this.name = name;
    this.displayName = name;
  }
  
 

/**
 * The loop runs over the source length, but the result is sized by the descriptor count. With
 * three descriptors and a two-element source, ret[2] stays null; a longer source runs past the end
 * of ret.
 */
public Object cloneObject(Object metaObject) throws java.lang.CloneNotSupportedException {
  Object[] objAr = (Object[])metaObject;
  Object[] ret = new Object[getDescriptorCount()];
  
  for(int i=0; i<objAr.length; i++){
    IMetaPropertyDescriptor descriptor = getDescriptor(i);
    ret[i] = descriptor.cloneValue(objAr[i]);
  }
  return ret;
}


/**
 * Each slot gets its descriptor's default, which may be null when the value class cannot be
 * instantiated.
 */
public Object createDefaultObject(){
  Object[] objAr = new Object[getDescriptorCount()];
  for(int i=0; i<objAr.length; i++){
    IMetaPropertyDescriptor descriptor = getDescriptor(i);
    objAr[i] = descriptor.createDefaultValue();
  }
  return objAr;
}

  

public String getDisplayDescription() {
    return displayDescription;
}


public String getDisplayName() {
    return displayName;
}


public String getName() {
    return name;
}


/**
 * Only the array's own bounds are checked.
 */
public Object getPropertyValue(int propertyIndex, Object metaObject){
  Object[] objAr = (Object[])metaObject;
  return objAr[propertyIndex];
}


/**
 * An unknown name returns null, the same result as a stored null.
 */
public Object getPropertyValue(String propertyName, Object metaObject){
  int index = getDescriptorIndex(propertyName);
  if(index < 0){
    return null;
  }else{
    return getPropertyValue(index, metaObject);
  }
}


public void setDisplayDescription(String displayDescription) {
  this.displayDescription = displayDescription;
}


public void setDisplayName(String displayName) {
  this.displayName = displayName;
}


public void setPropertyValue(int propertyIndex, Object metaObject, Object newValue) throws PropertyVetoException {
  Object[] objAr = (Object[])metaObject;
  IMetaPropertyDescriptor descriptor = getDescriptor(propertyIndex);
  // Needs an exact class match with the descriptor; a null newValue throws NullPointerException at
  // getClass.
  if(!descriptor.getValueClass().equals(newValue.getClass())){
    throw new IllegalArgumentException();
  }else{
    Object oldValue = objAr[propertyIndex];
    // Vetoing before the write means a PropertyVetoException leaves the array unchanged, and
    // listeners are told only after the store.
    fireVetoableChange(descriptor.getName(), oldValue, newValue);
    objAr[propertyIndex] = newValue;
    firePropertyChange(descriptor.getName(), oldValue, newValue);
  }  
}


/**
 * An unknown name is ignored silently, and no event is fired.
 */
public void setPropertyValue(String propertyName, Object metaObject, Object newValue) throws PropertyVetoException {
  int index = getDescriptorIndex(propertyName);
  if(index < 0){
    return;
  }else{
    setPropertyValue(index, metaObject, newValue);
  }
}

}
