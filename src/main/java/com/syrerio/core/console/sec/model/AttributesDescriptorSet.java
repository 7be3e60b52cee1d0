/*
 * Builds the property descriptors for a group of schema attributes, reachable both by position and
 * by name. Constructors accept a complex attribute's sub-attributes, an object class's own or
 * effective attributes, a ready descriptor array, or an array of attribute definitions. The
 * constructors that take definitions create each descriptor through internalAddPropertyDescriptor,
 * which appends it to a list and registers it in the name map; internalInitDescriptors then turns
 * that list into the array. The two schema-based constructors take the display name and
 * description from the schema's name messages and leave name null.
 */
package com.syrerio.core.console.sec.model;

import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.core.console.meta.IMetaPropertySetDescriptor;
import com.syrerio.tmd.schema.AttributeDefinition;
import com.syrerio.tmd.schema.ComplexAttributeDefinition;
import com.syrerio.tmd.schema.ObjClass;
import com.syrerio.tmd.schema.ObjClassHasAttribute;
import com.syrerio.tmd.schema.SchemaInstance;
import com.syrerio.tmd.schema.SchemaName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.naming.NamingException;

public class AttributesDescriptorSet implements IMetaPropertySetDescriptor
{
    private static final String sClassRevision = "$Revision: @(#)03 1.1 mac/src/com/syrerio/core/console/sec/model/AttributesDescriptorSet.java, mm_mac, tks_1.1.0 00/12/11 15:08:47 $";
	private String name;
	private String displayName;
	private String displayDescription;
	/**
	 * Maps a descriptor name to its descriptor. If two descriptors share a name, the later one
	 * replaces the earlier one here, while the array keeps both. getDescriptor(String) therefore
	 * returns the last one registered.
	 */
	private HashMap descriptorMap = new HashMap();
	/**
	 * Stays null when only the protected no-argument constructor has run. In that case
	 * getDescriptorCount throws NullPointerException, and getPropertyDescriptors returns null.
	 */
	private TmdPropertyDescriptor[] descriptors;
	
	protected AttributesDescriptorSet()
	{
	}
    public AttributesDescriptorSet( ComplexAttributeDefinition cAttrDef ) throws NamingException
    {
		this();
		SchemaName sName  = ((SchemaInstance)cAttrDef).getSchemaName();
		this.displayName = TmdModel.formatMessage(sName.getNameMessage());
		this.displayDescription = TmdModel.formatMessage(sName.getDescriptionMessage());
		ArrayList propDescList = new ArrayList();
		// Each sub-attribute's definition is looked up by name, and its own required flag is
		// carried into the descriptor.
		ComplexAttributeDefinition.SubAttribute[] subAttrs = cAttrDef.getSubAttributes();
		for (int i = 0; i < subAttrs.length; ++i) {
			AttributeDefinition attrDef = TmdModel.getTmdModel().getAttributeDef(subAttrs[i].getName());
			internalAddPropertyDescriptor(propDescList, attrDef, subAttrs[i].isRequired());
		}
		internalInitDescriptors(propDescList);
    }
    public AttributesDescriptorSet( ObjClass objClass, boolean effectiveAttrs) throws NamingException
    {
		this();
		SchemaName sName  = ((SchemaInstance)objClass).getSchemaName();
		this.displayName = TmdModel.formatMessage(sName.getNameMessage());
		this.displayDescription = TmdModel.formatMessage(sName.getDescriptionMessage());
		ArrayList propDescList = new ArrayList();
		Iterator i;
		if (effectiveAttrs)
		{
			// effectiveAttrs only chooses which iterator to use. Every attribute from either one
			// is marked required.
			i = objClass.getEffectiveAttributeDefinitions();
		}
		else
		{
			i = objClass.getAttributeDefinitions();				
		}
		while (i.hasNext())
		{
			ObjClassHasAttribute hasAttr = (ObjClassHasAttribute)i.next();
			AttributeDefinition attrDef = TmdModel.getTmdModel().getAttributeDef(hasAttr);
			internalAddPropertyDescriptor(propDescList, attrDef, true);
		}
		internalInitDescriptors(propDescList);
    }
	public AttributesDescriptorSet( String name, String displayName, String displayDescription,
		TmdPropertyDescriptor[] descriptors ) throws NamingException
	{
		this();
		this.name = name;
		this.displayName = displayName;
		this.displayDescription = displayDescription;
		// The caller's array is stored by reference, so later changes to its slots show through
		// getPropertyDescriptors. The map is built from it only once, here.
		this.descriptors = descriptors;
		for (int i = 0; i < descriptors.length; ++i)
		{
			descriptorMap.put(descriptors[i].getName(), descriptors[i]);
		}
	}
	public AttributesDescriptorSet(String name, String displayName, String displayDescription,
		AttributeDefinition[] attrDefs ) throws NamingException
	{
		this();
		this.name = name;
		this.displayName = displayName;
		this.displayDescription = displayDescription;
		ArrayList propDescList = new ArrayList();
		for (int i = 0; i < attrDefs.length; ++i)
		{
			// Every definition given here is marked required.
			internalAddPropertyDescriptor(propDescList, attrDefs[i], true);
		}
		internalInitDescriptors(propDescList);
	}
	public IMetaPropertyDescriptor getDescriptor( int descriptorIndex )
	{
		// The index must lie between 0 and getDescriptorCount() - 1; otherwise
		// ArrayIndexOutOfBoundsException is thrown.
		return descriptors[descriptorIndex];
	}
	public IMetaPropertyDescriptor getDescriptor( String descriptorName )
	{
		return (IMetaPropertyDescriptor) descriptorMap.get( descriptorName );
	}
	public int getDescriptorCount()
	{
		return descriptors.length;
	}
	public String getDisplayDescription()
	{
		return displayDescription;
	}
	public String getDisplayName()
	{
		return displayName;
	}
	public String getName()
	{
		return name;
	}
	public IMetaPropertyDescriptor[] getPropertyDescriptors()
	{
		// Returns the internal array itself, so changes made by the caller also affect
		// getDescriptor(int).
		return descriptors;
	}
	public TmdPropertyDescriptor getTmdDescriptor( String descriptorName )
	{
		return (TmdPropertyDescriptor) descriptorMap.get( descriptorName );
	}
	public TmdPropertyDescriptor[] getTmdPropertyDescriptors()
	{
		return descriptors;
	}				
	/**
	 * Descriptors are created with the given required flag.
	 */
	private void internalAddPropertyDescriptor(ArrayList propDescList, AttributeDefinition attrDef, boolean required) throws NamingException
	{
		TmdPropertyDescriptor propDesc = TmdPropertyDescriptorFactory.create(attrDef, required);
		// The list keeps the definition order for the array, and the map gives lookup by name.
		propDescList.add(propDesc);
		descriptorMap.put(propDesc.getName(), propDesc);			
	}
	private void internalInitDescriptors(ArrayList propDescList)
	{
		descriptors = new TmdPropertyDescriptor[propDescList.size()];
		// toArray fills the array that was sized exactly, and returns it.
		descriptors = (TmdPropertyDescriptor[])propDescList.toArray(descriptors);
	}
}
