/*
 * Wraps a schema object class for the console model. The constructor reads the class's name and
 * localized display name and description. It then splits the class's attribute definitions, either
 * its own or its effective ones, into descriptor sets. Index 0 is always the base set, and each
 * later entry is the set for one single-valued complex attribute. Descriptor and name lookups read
 * only these precomputed sets, and createNew starts an unsaved instance binding of the class. The
 * String and Name constructors first resolve the class through the TmdModel singleton.
 */
package com.syrerio.core.console.sec.model;

import com.ibm.logging.IGate;
import com.syrerio.core.console.common.abstractfu.AbstractLoggers;
import com.syrerio.tmd.schema.AttributeDefinition;
import com.syrerio.tmd.schema.ComplexAttributeDefinition;
import com.syrerio.tmd.schema.ObjClass;
import com.syrerio.tmd.schema.ObjClassHasAttribute;
import com.syrerio.tmd.schema.SchemaInstance;
import com.syrerio.tmd.schema.SchemaName;

import java.util.ArrayList;
import java.util.Iterator;

import javax.naming.Name;
import javax.naming.NamingException;

public class ObjClassHandle {

/**
 * <P>ObjClassHandle encapsulates an ObjClass to help in dealing with names.
 */

    private static final String COPYRIGHT = 
         "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)82 1.1 mac/src/com/syrerio/core/console/sec/model/ObjClassHandle.java, mm_mac, tks_1.1.0 00/12/11 15:03:50 $";

    /**
     * Passed as the source name on every trace entry and exit call in this class.
     */
    private static final String className = ObjClassHandle.class.getName();

    private String				name;
    private String				displayName;
    private String				displayDescription;
    private ObjClass			objClass;
    /**
     * After construction this holds at least one element: the base set at index 0, followed by the
     * complex-attribute sets in iteration order.
     */
    private AttributesDescriptorSet[] attrDescSets;
	private ArrayList objClassList;
	private ArrayList relList;
    
	/**
	 * Shared empty result from getBasePropertyDescriptors, so callers get an empty array instead
	 * of null.
	 */
	public static final TmdPropertyDescriptor[] NoDescriptors = new TmdPropertyDescriptor[0];
	  
  /**
   * Constructor.  Builds the handle from the object class's own
   * (non-effective) attribute definitions.
   */
   public ObjClassHandle(ObjClass objClass) throws NamingException {
	  this(objClass, false);
   }
      
   /**
    * The effectiveAttrs flag picks between getEffectiveAttributeDefinitions and
    * getAttributeDefinitions as the source of the attributes.
    */
   public ObjClassHandle(ObjClass objClass, boolean effectiveAttrs) throws NamingException {
	  if (((IGate) AbstractLoggers.trace).isLogging()) {
		 AbstractLoggers.trace.entry(16384L, 
			                         className, "ObjClassHandle constructor " + objClass); 
	  }

	  this.objClass = objClass;
	  // Requires objClass to also be a SchemaInstance; otherwise the cast throws
	  // ClassCastException.
	  SchemaName schemaName = ((SchemaInstance)objClass).getSchemaName();
      name = schemaName.getName();
      displayName = TmdModel.formatMessage(schemaName.getNameMessage());
	  displayDescription = TmdModel.formatMessage(schemaName.getDescriptionMessage());
	  
	  ArrayList defaultList = new ArrayList();
	  ArrayList attrDescList = new ArrayList();

	  Iterator i;
	  if (effectiveAttrs) {
		  i = objClass.getEffectiveAttributeDefinitions();
	  } else {
		  i = objClass.getAttributeDefinitions();
	  }
	  
	  // single-valued complex attributes get their own descriptor set, the rest go into the base set
	  while (i.hasNext()) {
		  ObjClassHasAttribute hasAttr = (ObjClassHasAttribute)i.next();
		  // Each ObjClassHasAttribute link is resolved to its AttributeDefinition through the
		  // model.
		  AttributeDefinition attrDef = TmdModel.getTmdModel().getAttributeDef(hasAttr);
		  
		  // A multivalued complex attribute fails this test and lands in the base set, just like a
		  // simple attribute.
		  if (!attrDef.isMultivalued() && (attrDef instanceof ComplexAttributeDefinition)) {
			  attrDescList.add(new AttributesDescriptorSet((ComplexAttributeDefinition)attrDef));
		  } else {
			  defaultList.add(attrDef);
		  }
	  }
	  AttributeDefinition[] attrDefAr = new AttributeDefinition[defaultList.size()];
	  attrDefAr = (AttributeDefinition[])defaultList.toArray(attrDefAr);
	  // The base set is inserted at index 0 after the loop, so it comes first whatever the
	  // definition order is. For example, simple A, single-valued complex B and multivalued
	  // complex C give the sets [base{A, C}, B].
	  attrDescList.add(0, new AttributesDescriptorSet(name, displayName, displayDescription, attrDefAr));
	  attrDescSets = new AttributesDescriptorSet[attrDescList.size()];
	  attrDescSets = (AttributesDescriptorSet[])attrDescList.toArray(attrDescSets);
      if (((IGate) AbstractLoggers.trace).isLogging())
      AbstractLoggers.trace.exit(16384L, 
                                 className,"ObjClassHandle constructor " + objClass);
   }
   
   public ObjClassHandle(String pathName, boolean effectiveAttrs) throws NamingException {
	  this(TmdModel.getTmdModel().getObjClassDef(pathName), effectiveAttrs);
   }
   
   public ObjClassHandle(Name pathName, boolean effectiveAttrs) throws NamingException {
	  this(TmdModel.getTmdModel().getObjClassDef(pathName), effectiveAttrs);	 
   }

   /**
    * The binding gets a null object, the class's default attributes, and state 2, which is the
    * state OwnedInstanceCacheBinding.saveChanges treats as a new instance. Nothing is written to a
    * directory here.
    */
   public CacheBinding createNew(String newName) throws NamingException {
	  if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.entry(16384L,
                     className, "createNew objClass=" + getName() + ", name=" + newName);
	  }
      CacheBinding binding = new CacheBinding(newName,
												   null,
                                                   CacheBinding.createNewAttributes(newName, getObjClassName()),
                                                   2);

	  if (((IGate) AbstractLoggers.trace).isLogging()) {
         AbstractLoggers.trace.exit(16384L,
                                    className, "createNew objClass=" + getName() + ", name=" + newName);
	  }
	  return binding;
   }
   

   /**
    * Only the base set is read, so the members of single-valued complex attributes are not in the
    * result.
    */
   public String[] getAttributeNames() {
	  TmdPropertyDescriptor[] descriptors = getBasePropertyDescriptors();
	 
	  String[] attrNames = new String[descriptors.length];
	  for (int i=0; i<descriptors.length; i++) {
		 attrNames[i] = descriptors[i].getName();
	  }
	  return attrNames;
   }

   /**
    * Goes through the model's handle lookup instead of constructing a handle here.
    */
   public static String[] getAttributeNames(String objClassName) throws NamingException {
	  return TmdModel.getTmdModel().getObjClassHandle(objClassName).getAttributeNames();
   }
   
   public AttributesDescriptorSet[] getAttributesDescriptorSets() {
	  return attrDescSets;
   }
   
   /**
    * Returns null only if the set array is null or empty, which the constructor does not produce.
    */
   public AttributesDescriptorSet getBaseAttributesDescriptorSet() {
	  AttributesDescriptorSet[] attrDescSet = getAttributesDescriptorSets();
	  if ((attrDescSet != null) && (attrDescSet.length > 0)) {
		 return attrDescSet[0];
	  } else {
		 return null;
	  }	   
   }
      
   public TmdPropertyDescriptor[] getBasePropertyDescriptors() {
	  AttributesDescriptorSet[] attrDescSet = getAttributesDescriptorSets();
	  TmdPropertyDescriptor[] descriptors;
	  
	  if ((attrDescSet != null) && (attrDescSet.length > 0)) {
		 descriptors = (TmdPropertyDescriptor[])attrDescSet[0].getPropertyDescriptors();
	  } else {
		 descriptors = NoDescriptors;
	  }
	  return descriptors;
   }
   
   /**
    * Walks the sets in order and returns the first match, so a name found in the base set wins
    * over the same name in a complex set. Returns null if no set has the name.
    */
   public TmdPropertyDescriptor getDescriptor(String descriptorName) {
	  AttributesDescriptorSet[] attrDescSet = getAttributesDescriptorSets();
	  
	  if (attrDescSet != null) {
		 for (int i=0; i<attrDescSet.length; i++) {
			TmdPropertyDescriptor ret = attrDescSet[i].getTmdDescriptor(descriptorName);
			if (ret != null) { return ret; }
		 }
		 return null;
	  } else {
		 return null;
	  }
   }

   /**
    * Names with no descriptor are dropped, so the result can be shorter than descriptorNames and
    * its positions need not match the input.
    */
   public TmdPropertyDescriptor[] getDescriptors(String[] descriptorNames) {
	  ArrayList ret = new ArrayList();
	  for (int i=0; i<descriptorNames.length; i++) {
		 TmdPropertyDescriptor desc = getDescriptor(descriptorNames[i]);
		 if (desc != null) ret.add(desc);
	  }
	  TmdPropertyDescriptor[] retAr = new TmdPropertyDescriptor[ret.size()];
	  return (TmdPropertyDescriptor[])ret.toArray(retAr);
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
   
   public ObjClass getObjClass() {
	  return objClass;
   }
   
   /**
    * Returns the same value as getName.
    */
   public String getObjClassName() {
	  return name;
   }
  
}
