package com.syrerio.core.console.meta;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * descriptorMap maps each name to its position in descriptorList, and the two must stay in step. A
 * duplicate name overwrites the map entry but leaves both descriptors in the list.
 */
public abstract class AbstractMetaPropertySetDescriptor implements IMetaPropertySetDescriptor {
	  private final static String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n";
 private final static String sClassRevision = "$Revision: @(#)03 1.1 mac/src/com/syrerio/core/console/meta/AbstractMetaPropertySetDescriptor.java, mm_mac, tks_1.1.0 00/12/11 13:21:56 $";

  private HashMap descriptorMap = new HashMap();
  private ArrayList descriptorList = new ArrayList();

  
  /**
   * Adds a property descriptor to this set.
   *
   *  @param propertyDescriptor the desriptor to add
   */
  public void addMetaPropertyDescriptor(IMetaPropertyDescriptor propertyDescriptor){
    // The index is taken before the add, so it equals the new element's position. For example,
    // with two existing descriptors the new one gets index 2.
    descriptorMap.put(propertyDescriptor.getName(), new Integer(descriptorList.size()));
    descriptorList.add(propertyDescriptor);
  }

 /**
   * Gets the descriptor at the specified index.
   *
   * @param index the index to retrieve the descriptor from
   * @return the meta property descriptor at the specified index
   */
  public IMetaPropertyDescriptor getDescriptor(int index){
    return (IMetaPropertyDescriptor)descriptorList.get(index);
  }


 /**
   * Retrieves the descriptor by name.
   * This is a convenience method.
   *
   * @param name the name of the descriptor to retrieve
   * @return the meta property descriptor or null if not found
   */
  public IMetaPropertyDescriptor getDescriptor(String name){
    Integer index = (Integer)descriptorMap.get(name);
    if(index == null){
      return null;
    }else{
      return getDescriptor(index.intValue());
    }
  }


  /**
   * Gets the count of property descriptors
   *
   * @return the number of property descriptors
   */
  public int getDescriptorCount(){
    return descriptorList.size();
  }


 /**
   * Gets the index of the property descriptor by name.
   *
   * @param name the name of the property descriptor.
   * @return the index of the property descriptor or -1 if not found.
   */
  public int getDescriptorIndex(String name){
    Integer index = (Integer)descriptorMap.get(name);
    if(index == null){
      return -1;
    }else{
      return index.intValue();
    }
  }


    /**
   * Returns the display (preferrably localized) version of the description.
   * If there are more than one line, then this should contain linefeeds.
   */
  public abstract String getDisplayDescription();


  /**
   * Returns the display (preferrably localized) version of the name.
   */
  public abstract String getDisplayName();

 /**
  * Returns the programmatic name for the meta property
  *
  * @return the programmatic name of the meta property
  */
  public abstract String getName();


    /**
   * Gets the property descriptors in this set.
   *
   * @return Array of property descriptors.
   */
  public IMetaPropertyDescriptor[] getPropertyDescriptors(){
    IMetaPropertyDescriptor[] ret = new IMetaPropertyDescriptor[descriptorList.size()];
    descriptorList.toArray(ret);
    return ret;
  }


   /**
   * Removes a property descriptor
   *
   *  @param propertyDescriptor the desriptor to remove
   */
  public void removeMetaPropertyDescriptor(IMetaPropertyDescriptor propertyDescriptor){
    // Positions after the removed element shift down by one, so the whole name-to-index map is
    // rebuilt afterwards.
    descriptorMap.remove(propertyDescriptor.getName());
    descriptorList.remove(propertyDescriptor);
    // the remaining descriptors may have moved, so their indexes are rebuilt
    descriptorMap.clear();
    for(int i=0; i<descriptorList.size(); i++){
      descriptorMap.put(((IMetaPropertyDescriptor)descriptorList.get(i)).getName(), new Integer(i));
    }
  }

}
