/*
 * Concrete filterable descriptor built in one of two modes. In the first, a value class gives
 * fresh default values from its no-argument constructor. In the second, a fixed value is returned
 * as the default each time, and its class becomes the value class. Editors are resolved in order:
 * an explicit editor class, then a copy of a prototype, then the registry. The two setters keep at
 * most one of class and prototype.
 */
package com.syrerio.core.console.meta;

import com.syrerio.core.console.common.gui.editors.ICopyablePropertyEditor;

import java.beans.PropertyEditor;

public class DefaultMetaFilterablePropertyDescriptor extends AbstractMetaFilterablePropertyDescriptor {
	  private final static String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n";
 private final static String sClassRevision = "$Revision: @(#)86 1.1 mac/src/com/syrerio/core/console/meta/DefaultMetaFilterablePropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 13:18:10 $";


	private String name;
	private String displayName;
	private String displayDescription;
	private Class valueClass;
	private Class editorClass;
	private ICopyablePropertyEditor editorPrototype;
	/**
	 * When non-null, createDefaultValue returns this same object on every call.
	 */
	private Object immutableValue;
	private IMetaFilterOperator defaultOperator;


	/**
	 * The trial instance is discarded; it only makes construction fail early. For example,
	 * Integer, which has no no-argument constructor, fails here.
	 */
	public DefaultMetaFilterablePropertyDescriptor(String name, Class valueClass) throws java.lang.InstantiationException, java.lang.IllegalAccessException {
		this.name = name;
		this.displayName = name;
		this.valueClass = valueClass;

		// this is here to verify that the property can be instantiated.
		// however, we do not care about what the value is.
		valueClass.newInstance();
	}


	public DefaultMetaFilterablePropertyDescriptor(String name, Object immutableValue){
		this.name = name;
		this.displayName = name;
		this.immutableValue = immutableValue;
		// The value class is taken from the value, so a null value throws NullPointerException
		// here.
		this.valueClass = immutableValue.getClass();
	}


	public Object createDefaultValue(){
		if(immutableValue != null){
			return immutableValue;
		}else{
			return super.createDefaultValue();
		}
	}


	/**
	 * Null until setDefaultFilterOperator is called. Setting it does not add the operator to the
	 * operator map.
	 */
	public IMetaFilterOperator getDefaultFilterOperator(){
		return defaultOperator;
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
	 * Each call builds a new editor from the class or copies the prototype, so callers do not
	 * share editor state. The registry lookup runs only when neither is set.
	 */
	public PropertyEditor getPropertyEditor() throws EditorNotFoundException{
		PropertyEditor editor = null;
		if(editorClass != null){
			try{
				editor = (PropertyEditor)editorClass.newInstance();
			}catch(InstantiationException e){
				throw new EditorNotFoundException();
			}catch(IllegalAccessException ex){
				throw new EditorNotFoundException();
			}			
		}else if(editorPrototype != null){
			editor = editorPrototype.copy();
		}else{
			editor = super.getPropertyEditor();
		}
		return editor;

    }


	public Class getValueClass(){
		return valueClass;
	}


	public void setDefaultFilterOperator(IMetaFilterOperator op){
		defaultOperator = op;
	}


	public void setDisplayDescription(String displayDescription){
		this.displayDescription = displayDescription;
	}


	public void setDisplayName(String displayName){
		this.displayName = displayName;
	}


	/**
	 * The check runs before assignment, so a failing class leaves the earlier settings in place.
	 * Passing null clears both, which restores the registry lookup.
	 */
	public void setPropertyEditorClass(Class editorClass) throws java.lang.InstantiationException, java.lang.IllegalAccessException {
		if(editorClass != null){
			// this is here to verify that the property editor can be instantiated.
			// we do not care what the value is at this point.
			editorClass.newInstance();
		}
		this.editorClass = editorClass;
		editorPrototype = null;
		
	}


	/**
	 * Clears any editor class. A null prototype therefore also falls back to the registry.
	 */
	public void setPropertyEditorPrototype(ICopyablePropertyEditor prototype){
		editorPrototype = prototype;
		editorClass = null;
	}

}
