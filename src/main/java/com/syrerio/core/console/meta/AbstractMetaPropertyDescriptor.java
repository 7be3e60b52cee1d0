/*
 * Base for descriptors of one typed property. Subclasses supply the value class and names. The
 * PropertyEditorManager editor registered for that class is used to clone values, and the value
 * class's no-argument constructor makes default values. The static block registers the Integer,
 * Boolean and String editors once, when this class is first initialized.
 */
package com.syrerio.core.console.meta;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

public abstract class AbstractMetaPropertyDescriptor implements IMetaPropertyDescriptor  {
	  private final static String COPYRIGHT = "\nLicensed Materials - Property of Examplesoft\n\n5698-TKS\n\nCopyright Examplesoft 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n";
 private final static String sClassRevision = "$Revision: @(#)92 1.1 mac/src/com/syrerio/core/console/meta/AbstractMetaPropertyDescriptor.java, mm_mac, tks_1.1.0 00/12/11 13:19:22 $";

	 static Class integerClass;
	 static Class intEditorClass;
	 static Class booleanClass;
	 static Class boolEditorClass;
	
	 /**
	  * Registers the property editors for Integer, Boolean and String values.
	  */

	 static {
	            // Each class is loaded by name through loadClass. If one is absent, a
	            // NoClassDefFoundError is thrown and initialization of this class fails.
	            PropertyEditorManager.registerEditor(integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer")),intEditorClass != null ? intEditorClass : (intEditorClass = loadClass("sun.beans.editors.IntEditor")));
	            PropertyEditorManager.registerEditor(booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")),boolEditorClass != null ? boolEditorClass : (boolEditorClass = loadClass("sun.beans.editors.BoolEditor")));
	            // the JDK's own String editor is not public, so one that callers can instantiate is registered too
	            PropertyEditorManager.registerEditor(String.class, loadClass("sun.beans.editors.StringEditor"));
	            
	 }

	/**
	 * Needs an exact class match, so a subclass of the value class is refused, and so is null.
	 */
	public boolean canConvertValue(Class valueClass){
		return getValueClass().equals(valueClass);
	}
	 
	 static Class loadClass(String className){
	        try{
	            return Class.forName(className);
	        }catch (ClassNotFoundException e){
	            throw new NoClassDefFoundError(e.getMessage());
	        }
	 }


	/**
	 * A null source is returned as is. Otherwise the value is passed through the editor's setValue
	 * and getValue; whether that returns a distinct object depends on the editor.
	 */
	public Object cloneValue(Object source) throws java.lang.CloneNotSupportedException {
		Object clone = source;
  		if(source != null){
			if(!getValueClass().equals(source.getClass())){
				throw new IllegalArgumentException();
			}
			try{
				PropertyEditor editor = getPropertyEditor();
				editor.setValue(source);
				clone = editor.getValue();
			}catch(EditorNotFoundException ex){
				throw new CloneNotSupportedException();
			}
			
		}
		return clone;
	}


	/**
	 * No conversion takes place: the same object is returned when its class matches exactly,
	 * otherwise an exception is thrown. A null source throws NullPointerException at getClass.
	 */
	public Object convertValue(Object sourceValue) throws ValueNotConvertableException {
		if(canConvertValue(sourceValue.getClass())){
			return sourceValue;
		}else{
			throw new ValueNotConvertableException();
		}
	}


	/**
	 * Uses the no-argument constructor. For a class without an accessible one, such as Integer,
	 * the exception is swallowed and null is returned.
	 */
	public Object createDefaultValue(){
		Object ret = null;
		try{
			ret = getValueClass().newInstance();
		}catch(InstantiationException e){
			// nothing to do
		}catch(IllegalAccessException ex){
			// nothing to do
		}
		return ret;
	}


	public abstract String getDisplayDescription();


	public abstract String getDisplayName();


	public abstract String getName();


  /**
   * The editor is looked up on every call; a null from findEditor becomes EditorNotFoundException.
   */
  public PropertyEditor getPropertyEditor() throws EditorNotFoundException{
		PropertyEditor editor = PropertyEditorManager.findEditor(getValueClass());
		if(editor == null){
		  throw new EditorNotFoundException();
		}
		return editor;
    }


	public abstract Class getValueClass();

}
