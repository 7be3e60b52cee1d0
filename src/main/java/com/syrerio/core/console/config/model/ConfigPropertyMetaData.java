/*
 * Reads one property's settings from its preference node, a defaults node and a per-name metadata
 * node. It converts between stored text and typed values through one cached PropertyEditor. Most
 * getters read metadata keys lazily and cache the outcome, falling back to the plain name, the
 * String class or the inherited editor when the metadata node is absent. getConverter,
 * getPropertyEditor and getEnumTreeMap call into each other, so which converter ends up cached
 * depends on which of them runs first. Values are read from the node, then the defaults node, and
 * are written only to the node.
 */
package com.syrerio.core.console.config.model;

import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.AbstractMetaPropertyDescriptor;
import com.syrerio.core.console.meta.EditorNotFoundException;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;

import java.beans.PropertyEditor;
import java.beans.VetoableChangeListener;
import java.text.Collator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeMap;

import sun.beans.editors.StringEditor;

/**
 * @version $Revision: @(#)80 1.1 mac/src/com/syrerio/core/console/config/model/ConfigPropertyMetaData.java, mm_mac, tks_1.1.0 00/12/11 13:59:46 $
 */
public class ConfigPropertyMetaData 
	extends AbstractMetaPropertyDescriptor
	implements IConfigMetaPropertyDescriptor
{
	private static final String sClassRevision = "$Revision: @(#)80 1.1 mac/src/com/syrerio/core/console/config/model/ConfigPropertyMetaData.java, mm_mac, tks_1.1.0 00/12/11 13:59:46 $";
	
	private String name_;
	private String fullName_;
	private ExtendedPreferences preference_;
	private ExtendedPreferences defaults_;
	private ExtendedPreferences metadata_;
	private Class valueClass_;
	private String displayName_;
	private String displayFormat_;
	/**
	 * Filled once by getVetoableChangeListeners and never rebuilt, so metadata changes after the
	 * first call are not seen.
	 */
	private HashSet vetoChangeListeners_;
	private PropertyEditor converter_;
	private TreeMap enums_;
	//if getEnumTreeMap() has been called, the resulting enums is stored in
    //enums_.
	//enumsFetched_ is set true to avoid futher fetching from preferernce 
	//store.
	private boolean enumsFetched_ = false;
	private boolean isNewProperty_;

	public ConfigPropertyMetaData( ConfigPreferenceItem item ) {
		super();

		name_ = item.getName();
		fullName_ = item.getFullName();
		preference_ = item.getPreferenceNode();
		defaults_ = item.getDefaultsNode();

		isNewProperty_ = item.isNew();

		// May be null; the getters below then fall back to the name, the String class, the
		// inherited editor or false.
		metadata_ = preference_.metadata( name_ );

		if ( metadata_ == null ) {
			System.out.println( "WARNING: Metadata perference node is NULL for " + fullName_ );
		} // end if
	} // end ConfigPropertyMetaData

	static Class stringClass;
	static Class objectClass;
	/**
	 * Turns a missing class into NoClassDefFoundError so callers need no checked handler; it is
	 * used only for the cached String and Object classes.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage()); 
		}
	}

	public Object createDefaultValue()
	{
		Object value = loadValue();
		// A missing stored value becomes an empty string only for String-valued properties; for
		// any other class null is returned.
		if ( value == null && getValueClass().equals( stringClass != null ? stringClass : (stringClass = classForName( "java.lang.String" ) )))
			value = new String();  
		return value;
	}
	  
	/**
	 * Built once and reused; if no editor is found for the value class, the value is converted as
	 * its plain text.
	 */
	protected PropertyEditor getConverter() {
		// The first call reaches getPropertyEditor, which may build the enum map, and that map
		// building calls back here while converter_ is still null. The inner call caches the named
		// editor, and this outer assignment then replaces it with the result.
		if ( converter_ == null ) {
			try {
				converter_ = getPropertyEditor();
			} catch ( EditorNotFoundException ex ) {
				ex.printStackTrace(); 
				converter_ = new StringEditor();
			} // end try
		} // end if

		return converter_;
	} // end getConverter

	public String getDisplayDescription() {
		return null;
	} // end getDisplayDescription

	public String getDisplayName() {
		// Without metadata the name is reassigned on each call and returned.
		if ( metadata_ == null ) 
			displayName_ = getName();

		if ( displayName_ != null ) 
			return displayName_;

		String displayNameBundle = ((Preferences)metadata_).get( "displayNameBundle", null );
		String displayNameKey    = ((Preferences)metadata_).get( "displayNameKey", null );

		if ( displayNameBundle != null && displayNameKey != null ) {
			ResourceBundle bundle = ResourceLoader.getBundle( displayNameBundle );
			// ResourceBundle.getString throws MissingResourceException for an absent key, and
			// nothing here catches it.
			displayName_ = bundle.getString( displayNameKey );
		} else {
			displayName_ = getName();
		} // end if

		return displayName_;
	} // end getDisplayName

	public TreeMap getEnumTreeMap() {
		if ( enumsFetched_ ) 
			return enums_;
		// The flag is set before parsing so that the re-entrant call through getConverter and
		// getPropertyEditor sees enums_ still null and stops instead of recursing. A null result
		// is also cached for good.
		enumsFetched_ = true;

		if ( metadata_ == null ) {
			return null;
		} // end if

		String enumBundle = ((Preferences)metadata_).get( "enumBundle", null );
		String enumKeys   = ((Preferences)metadata_).get( "enumKeys", null );
		String enumCodes  = ((Preferences)metadata_).get( "enumCodes", null );

		// The lack of enumCodes means null returnValue is expected.  
		if ( enumCodes == null ) return null;

		TreeMap returnValue = null;

		Collator comparator = Collator.getInstance();
		// SECONDARY strength ignores case, so tags "Low" and "low" are one key and the later code
		// wins.
		comparator.setStrength( Collator.SECONDARY );

		returnValue = new TreeMap(comparator);

		StringTokenizer codes  = new StringTokenizer( enumCodes );
		StringTokenizer keys   = null;
		if ( enumKeys != null ) 
			keys = new StringTokenizer(enumKeys);

		ResourceBundle bundle = null;
		if ( enumBundle != null ) {
			try {
				bundle = ResourceLoader.getBundle( enumBundle );
			} catch ( MissingResourceException ex ) {
				ex.printStackTrace();
			} // end try
		} // end if

		// Key tokens are used only when their count matches the codes one for one; otherwise each
		// code is looked up in the bundle itself. For example, codes "1 2" with keys "lo hi" map
		// the bundle texts for lo and hi to the converted 1 and 2.
		boolean tokensEqual = ( keys != null ) && (keys.countTokens() == codes.countTokens());

		while ( codes.hasMoreTokens() ) {
			String codesAsString = codes.nextToken();
			String key; 
			if ( bundle == null ) {
				key = codesAsString;
			} else if ( tokensEqual ) {
				try {
					key = bundle.getString( keys.nextToken() );
				} catch ( MissingResourceException e ) {
					key = codesAsString;
				} // end try
			} else {
				try {
					key = bundle.getString( codesAsString );
				} catch( MissingResourceException e ) {
					key = codesAsString;
				} // end try
			} // end if

			PropertyEditor converter = getConverter();
			// While converter_ is not yet cached, this resolves to the named editor class, the
			// inherited editor or a string editor, never a ConfigTagEditor, because the map is
			// still null at that point.
			converter.setAsText(codesAsString);

			Object value = converter.getValue();
			returnValue.put( key, value );
		} // end while

		enums_ = returnValue;
		return enums_;
	} // end getEnumTreeMap

	public String getFormat() {
		if ( metadata_ == null ) 
			return null;

		// Only a found format is cached; a missing one is looked up again on each call.
		if ( displayFormat_ != null ) 
			return displayFormat_;

		String formatBundle = ((Preferences)metadata_).get( "formatBundle", null );
		String formatKey    = ((Preferences)metadata_).get( "formatKey", null );

		if ( formatBundle != null && formatKey != null ) {
			ResourceBundle bundle = ResourceLoader.getBundle( formatBundle );
			displayFormat_ = bundle.getString( formatKey );
			
			return displayFormat_;
		} // end if

		return null;
	} // end getFormat

	public String getFullName()
	{
		return fullName_;
	} // end getFullName

	public String getInheritedValueAsString()
	{
		return getPreferenceNode().getCoalesced( getName() );
	}

	public String getName()
	{
		return name_;
	} // end getName

	public ExtendedPreferences getPreferenceNode()
	{
		return preference_;
	} // end getPreferenceNode

	public PropertyEditor getPropertyEditor()
		throws EditorNotFoundException { 
	
		if ( metadata_ == null ) {
			return super.getPropertyEditor();
		} // end if

		String propertyEditorName = ((Preferences)metadata_).get( "propertyEditor", null );

		// When both a propertyEditor key and enum codes exist, the editor is a ConfigTagEditor
		// over the tag map. The named class is created only when no map exists, and any failure
		// falls back to the inherited editor.
		if ( propertyEditorName != null ) {
			TreeMap map = getEnumTreeMap();
			
			if ( map != null ) {
				return new ConfigTagEditor( map );
			} else {
				try {
					return (PropertyEditor)(Class.forName(propertyEditorName)).newInstance();
				} catch (Exception ex) {
					ex.printStackTrace();
					return super.getPropertyEditor(); 
				} // end try
			} // end if
		} // end if

		return super.getPropertyEditor();
	} // end getPropertyEditor

	public String getValueAsString()
	{
		// Node value first, then the defaults node, then null.
		return ((Preferences)getPreferenceNode()).get( getName(),
			((Preferences)defaults_).get( getName(), null ) );
	} // end getValueAsString

	public Class getValueClass()
	{
		if ( valueClass_ == null )
		{
			try
			{
				if ( metadata_ != null )
				{
                    // A metadata node without a valueClass key means String; an unknown class name
                    // falls back to Object.
                    String className = ((Preferences)metadata_).get( "valueClass", "java.lang.String" );
					valueClass_ = Class.forName(className);
				}
				else
					valueClass_ = stringClass != null ? stringClass : (stringClass = classForName( "java.lang.String" ) );
			}
			catch (ClassNotFoundException ex)
			{
				ex.printStackTrace();
				valueClass_ = objectClass != null ? objectClass :  (objectClass = classForName( "java.lang.Object" ) );
			}
		}
		return valueClass_;
	}

	public java.util.Iterator getVetoableChangeListeners()
	{
		if ( vetoChangeListeners_ == null )
		{
			vetoChangeListeners_ = new HashSet();
			if ( metadata_ == null ) 
				return vetoChangeListeners_.iterator();

			// Every key starting with vetoableChangeClass may list several comma-separated class
			// names; for example "a.A, b.B" yields two listeners.
			String[] keys = ((Preferences)metadata_).keys();
			for ( int i=0; i < keys.length; i++ )
			{
				if ( keys[i].startsWith("vetoableChangeClass") )
				{
					String string = 
						((Preferences)metadata_).get( keys[i], null );
					if ( string != null )
						parseVetoChangeListeners(string, vetoChangeListeners_);
				}
			}
		}
		return vetoChangeListeners_.iterator();
	} // end getVetoableChangeListeners

	public boolean isExpandVariable() {
		if ( metadata_ == null ) {
			return false;
		} else {
			return ((Preferences)metadata_).getBoolean( "expandVariables", false );
		} // end if
	} // end isExpandVariable

	public boolean isNewProperty() 
	{
		return isNewProperty_;
	}

	public boolean isRequiresRestart()
	{
		if ( metadata_ == null ) {
			return false;
		} else {
			return ((Preferences)metadata_).getBoolean( "requiresRestart", false );
		}
	} // end isRequiresRestart

	public Object loadInheritedValue()
	{
		String inheritedValue = getInheritedValueAsString();
		if(inheritedValue != null)
		{
			PropertyEditor converter = getConverter();
			converter.setAsText( inheritedValue );
		    return converter.getValue();
		} else {
			return null;
		} // end if
	} // end loadInheritedValue

	public Object loadValue()
    {
        String value = getValueAsString();
		// A value missing from both nodes yields null without touching the converter.
		if ( value != null ) {
			PropertyEditor converter = getConverter();
			converter.setAsText(value);
		
			return converter.getValue();
		} else {
			return null;
		} // end if
    }

	private void parseVetoChangeListeners(String string,HashSet set)
	{
		java.util.StringTokenizer st;
		st = new java.util.StringTokenizer(string,",");
		while (st.hasMoreTokens() == true)
		{	
			try
			{
				// A class that cannot be found or created is printed and skipped, and the other
				// names in the list still load.
				String token = st.nextToken().trim();
				Class cls = Class.forName(token);
				VetoableChangeListener vcl = (VetoableChangeListener)cls.newInstance();	
				set.add(vcl);
			}
			catch (ClassNotFoundException ex)
			{
                ex.printStackTrace();
			}				
			catch (InstantiationException ex)
			{
                ex.printStackTrace();
			}				
			catch (IllegalAccessException ex)
			{
                ex.printStackTrace();
			}				
		}
	}// End parseVetoChangeListeners

	public void saveValue( Object value ) {
		PropertyEditor converter = getConverter();
		// When the converter is a ConfigTagEditor the stored text is the tag key, which loadValue
		// maps back through setAsText.
		converter.setValue( value );

		((Preferences)getPreferenceNode()).put( getName(), converter.getAsText() );
	} // end saveValue

	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append( "Name: " );
		buff.append( getName() );
		buff.append( "\n" );

		buff.append( "FullName: " );
		buff.append( getFullName() );
		buff.append( "\n" );

		buff.append( "IsNewProperty: " );
		buff.append( isNewProperty() );
		buff.append( "\n" );

		buff.append( "ValueClass: " );
		buff.append( getValueClass().getName() );
		buff.append( "\n" );

		buff.append( "PropertyEditor: " );
		try
		{
			buff.append( getPropertyEditor().getClass().getName() );
		}
		catch ( EditorNotFoundException e )
		{ buff.append( "NULL" ); }
		buff.append( "\n" );

		return buff.toString();
	} // end toString
}
