package com.syrerio.core.console.config;

import com.syrerio.core.component.Component;
import com.syrerio.core.component.ComponentNotFoundException;
import com.syrerio.core.component.IAccessManager;
import com.syrerio.core.component.IComponentManager;
import com.syrerio.core.component.ResourceBundleClassLoader;
import com.syrerio.core.console.common.gui.IPSGUI;
import com.syrerio.core.console.common.gui.editors.BooleanEditor;
import com.syrerio.core.console.common.gui.editors.IntegerEditor;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.meta.IMetaPropertyDescriptor;
import com.syrerio.core.console.meta.ValueNotConvertableException;
import com.syrerio.core.directory.Directory;
import com.syrerio.core.security.AccessRight;
import com.syrerio.core.security.ISecurityIdentity;
import com.syrerio.core.security.NoSuchResourceException;
import com.syrerio.core.security.SecurityIdentity;
import com.syrerio.core.security.SecurityServiceManager;
import com.syrerio.core.security.UnresolvedResourceException;
import com.syrerio.core.security.acn.client.AuthenticationContext;
import com.syrerio.core.security.common.AcnInitializeAction;
import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.core.security.common.SecurityContextUtils;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.ex.LocalizedException;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeMap;

import sun.beans.editors.StringEditor;

// This class holds the metadata information of a configuration property and makes it
// available to the controllers that create the panels for the configuration dialog.
// Display names, formats and enumeration names are looked up in resource bundles;
// if a bundle or key cannot be found, the programmatic name is used instead.
public class ConfigPropertyMetaData implements IMetaPropertyDescriptor 
{	
	private ConfigProperty fConfigProperty;
	private ExtendedPreferences fMetaData;
	private Class fValueClass;
	private String fResourceName;
	private String fDisplayName;
	private String fFormat;
	private static ClassLoader fClassLoader = null;
	private PropertyEditor fPropertyEditor;
	private ConfigPropertyEditor fConfigPropertyEditor;
	private boolean fUserHasConfigWriteAccess;
	
	private Properties fDefaults;
	private IFmkContext fContext;
	
	private static final String MAC_PRINCIPAL = "system/services/principals/mac";
	private static final String CONFIG_PATHNAME="system/services/config";	
		
	private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Corp.\n" +
    "\n5698-TKS\n" +
    "\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n" +
    "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Corp.\n";
	private static final String sClassRevision="$Revision: @(#)05 1.1 mac/src/com/syrerio/core/console/config/ConfigPropertyMetaData.java, mm_mac, tks_1.1.0 00/12/11 14:04:56 $";
	
	/**
	 * Initializes the internal attributes
	 * @param property -The property who's metadata needs to be retrieved
	 * @param preferrence - a class which is used to expose metadata objects
	 * @param index - the index of the property (not used)
	 * @param initialPropertyValue - value of property
	 * @param resourceName - the name of the resource the property belongs to
	 * @param context - the context used to initialize PSGUI property editors
	 * <br>
	 */
    public ConfigPropertyMetaData(
    	ConfigProperty property, 
    	ExtendedPreferences preferrence, 
    	int index,
    	String initialPropertyValue,
    	String resourceName,
    	IFmkContext context) 
     
    {	
    	
    	super ();
    	fConfigProperty = property;
    	// The metadata node is keyed by the property's programmatic name, so two properties with
    	// the same name share one metadata node.
    	fMetaData = preferrence.metadata(fConfigProperty.getName());
    	fDefaults = new Properties();
    	// This runs while fDefaults is still the fresh empty Properties, so a valueClass supplied
    	// later through setDefault or setDefaults never affects the inferred class; only the
    	// metadata "valueClass" entry can override it.
    	getClassOfProperty(initialPropertyValue);
    	fResourceName = resourceName;
    	fPropertyEditor = null;
    	fConfigPropertyEditor = null;
    	fDisplayName = null;
    	fFormat = null;
    	fContext = context;
    	    	
    	// Only the two resource exceptions are caught; in both cases the user is treated as
    	// read-only, which later makes getPropertyEditor return null.
    	try {
    		//determine if the logged in user has write access
    		ISecurityIdentity secId = new SecurityIdentity(1,CONFIG_PATHNAME);
    		AccessRight writeRight = new AccessRight("write");
    		fUserHasConfigWriteAccess = SecurityServiceManager.isAuthorized(writeRight, secId);
    		}
		catch (NoSuchResourceException nsre)
			{((LocalizedException)nsre).printStackTrace();fUserHasConfigWriteAccess = false;}
		catch (UnresolvedResourceException ure) 
			{((LocalizedException)ure).printStackTrace();fUserHasConfigWriteAccess = false;}

    }
    
/* (non-Javadoc)
 * @see com.syrerio.core.console.meta.IMetaPropertyDescriptor#canConvertValue(java.lang.Class)
 */
public boolean canConvertValue(Class valueClass) 
	{
		return false;
	}
	
// cached class literals
static Class stringClass;
static Class booleanClass;
static Class integerClass;

/**
 * Resolves a class by name for the cached class fields; a missing class becomes an Error rather
 * than a checked exception, so callers need no throws clause.
 */
static  Class   loadClassLiteral(String s) 
{
    try 
    {
        return  Class.forName(s);
    } 
    catch (ClassNotFoundException classnotfoundexception) 
    {
        throw  new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
}

	/* (non-Javadoc)
	 * @see com.syrerio.core.console.meta.IMetaPropertyDescriptor#cloneValue(java.lang.Object)
	 */
public Object cloneValue(Object obj) throws CloneNotSupportedException 
{
		throw new CloneNotSupportedException();
	}

	/* (non-Javadoc)
	 * @see com.syrerio.core.console.meta.IMetaPropertyDescriptor#convertValue(java.lang.Object)
	 */
public Object convertValue(Object obj) throws ValueNotConvertableException 
{
		throw new ValueNotConvertableException();
	}
	
	/* (non-Javadoc)
	 * @see com.syrerio.core.console.meta.IMetaPropertyDescriptor#createDefaultValue()
	 */
public Object createDefaultValue() 
{
		return null;
	}
	
	/**
     * Sets the class of the property. If the defaults (properties) have no value class, assume the default
     * type is a String, unless a Boolean or Integer class can be inferred
     * from the initial property value.<br>
     * @param initialPropertyValue
     */
private void getClassOfProperty(String initialPropertyValue) 
{
    	// Inference order is: defaults valueClass, then "true"/"false" in any case as Boolean,
    	// then anything Integer.decode accepts as Integer, otherwise String. For example "0x1F"
    	// and "-12" infer Integer, "TRUE" infers Boolean, "12.5" stays String. A null
    	// initialPropertyValue would throw here.
    	String defaultClass;
        // If from the properties there is no class for valueClass, assume it is a string
        defaultClass = fDefaults.getProperty("valueClass");
        
        if(defaultClass == null)
        {
        	defaultClass = "java.lang.String";
        	// check to see if the value in the initialPropertyValue is a boolean or a number
        	if( initialPropertyValue.equalsIgnoreCase("true") ||
        		initialPropertyValue.equalsIgnoreCase("false") )
        		defaultClass = "java.lang.Boolean";
        	else
        	{
        		try{
        			// check to see if the initialPropertyValue is a number
        			Integer.decode(initialPropertyValue);
        			defaultClass = "java.lang.Integer";
        		}
        		catch(NumberFormatException exception)
        		{
        			// otherwise, assume it is a string            		
				}
        	}
        }
        
        // Now if there is an override in the metadata, we'll get it instead of using the inferred value.
    	String className = ((Preferences)fMetaData).get("valueClass", defaultClass);
    	try 
    	{
    		// An unknown class name from the metadata falls back to String instead of failing
    		// construction.
    		fValueClass = Class.forName(className);
    	} 
    	catch (ClassNotFoundException e) 
    	{
    		e.printStackTrace();
    		fValueClass = stringClass != null ? stringClass : (stringClass = loadClassLiteral("java.lang.String"));
    	}        
    }

    /**
	 * @see com.syrerio.core.console.meta.IMetaPropertyDescriptor#getDetailedDisplayName()
	 */
public String getDetailedDisplayName() 
{
		// Called for its side effect of filling fDisplayName; the return value is not needed.
		getDisplayName();
		String programmaticName = getName();
		// When no translation was found the display name equals the programmatic name, so it is
		// shown once instead of "name (name)".
		if(programmaticName.equals(fDisplayName))
			return fDisplayName;
		String[] arguments = new String[2];
		arguments[0] = fDisplayName;
		arguments[1] = programmaticName;
		// With display name "Port" and programmatic name "orb.port" this yields "Port (orb.port)".
		return MessageFormat.format("{0} ({1})",arguments);
	}

/* (non-Javadoc)
 * @see com.syrerio.core.console.meta.IMetaPropertyDescriptor#getDisplayDescription()
 */
public String getDisplayDescription() 
{
		return null;
	}

	// Looks up the shared class loader used to load resource bundles, if not done yet.
private void getResourceBundleClassLoader() 
{
	// fClassLoader is static, so the first successful lookup is shared by every instance; once it
	// is set, all later bundle lookups skip ResourceLoader and use this loader directly.
	if (fClassLoader == null) 
	{
		// Runs privileged so obtaining the bundle class loader is checked against this code's
		// permissions rather than those of every caller on the stack.
		fClassLoader = (ClassLoader) AccessController.doPrivileged(new PrivilegedAction() 
		{ 
				public Object run()	{ return ResourceBundleClassLoader.getBundleClassLoader(); }			
		});
	}
}



/*
  * Retrieves the displayname from the metadata. This comes from the displayNameBundle and displayNameKey keys.
  * This will always return the same object after once being called.
  * (non-Javadoc)
  * @see com.syrerio.core.console.meta.IMetaPropertyDescriptor#getDisplayName()
  */
public String getDisplayName() 
{
    	// The cache also holds the fallback name, so a failed lookup is never retried for this
    	// instance.
    	if (fDisplayName != null)
    	{
    		return fDisplayName;
    	}
    	
    	ResourceBundle rb;
    	// Get the names of the resource bundle and name of the key
    	String displayNameBundle = ((Preferences)fMetaData).get("displayNameBundle", fDefaults.getProperty("displayNameBundle"));
    	String displayNameKey = ((Preferences)fMetaData).get("displayNameKey", fDefaults.getProperty("displayNameKey"));
    	
    	// If the displayNameKey was not found, use the name
    	if(displayNameKey == null)
    		displayNameKey = fConfigProperty.getName();
    	
    	// If the bundle was not found use the name
		if(displayNameBundle == null)
			fDisplayName = fConfigProperty.getName();
		else
		{
			// Get the resource bundle and key.
			try
			{
				// if the classloader has not been set get a default classLoader
				if(fClassLoader == null)
				{	
					// ResourceLoader is tried first; only if it throws is the shared bundle class
					// loader fetched and used.
					try {
						//see if ResourceLoader can find it in expected location
						rb=ResourceLoader.getBundle(displayNameBundle);
					}
					catch (Exception e){
						//resourceLoader not recognize it so proceed to call getResourceBundleClassLoader()
						getResourceBundleClassLoader();
						rb = ResourceBundle.getBundle(displayNameBundle,ResourceLoader.getLocale(),fClassLoader);						
					}
				} //end of if classLoader is null					
				else 
				{
					rb = ResourceBundle.getBundle(displayNameBundle, 
							 					  ResourceLoader.getLocale(),
							 					  fClassLoader);
				}
			
				fDisplayName = rb.getString(displayNameKey);
		} 
		catch (Exception ex) 
		{
			// Any failure, including a missing bundle or key, falls back to the programmatic name
			// and never propagates.
			fDisplayName = fConfigProperty.getName();
		}
     }
     	return fDisplayName;
    }
    
	/**
	 * Parses the metadata for the enumeration keys, the actual values and the enumeration bundle.
	 * This method creates a TreeMap which contains the specified information.
	 * If no enumeration bundle is found, the code itself is the key; otherwise the translated name
	 * from the bundle is stored as the key. The actual value is stored in the value object.
	 * @return the enumeration map, or null if no enumeration codes are defined
	 */
	private TreeMap getEnumTreeMap()
	{
		//Get enumerations from the metadata.
		String enumBundle = ((Preferences)fMetaData).get("enumBundle", fDefaults.getProperty("enumBundle"));
		String enumKeys = ((Preferences)fMetaData).get("enumKeys", fDefaults.getProperty("enumKeys"));
		String enumCodes = ((Preferences)fMetaData).get("enumCodes", fDefaults.getProperty("enumCodes"));
		// If the enumeration was not found in the metadata then return null
		if (enumCodes == null)
			return null;
			
		// Build the Enumeration TreeMap
		Collator comparator = Collator.getInstance();
		// SECONDARY strength makes keys that differ only in case compare equal, so such
		// enumeration names overwrite one another in the map, while accented variants stay
		// distinct.
		comparator.setStrength(Collator.SECONDARY);
		TreeMap returnValue = new TreeMap(comparator);
		StringTokenizer codes = new StringTokenizer(enumCodes);
		StringTokenizer keys = null;
		if(enumKeys != null)
			keys = new StringTokenizer(enumKeys);
		String codesAsString;
		ResourceBundle bundle = null;
		if(enumBundle != null)
		{
			try
			{
				// if the classLoader has not been presently set, get the default one,
				// otherwise use a previously sent one.
				if(fClassLoader == null)
					try {
						//see if ResourceLoader can find it in expected location
						bundle=ResourceLoader.getBundle(enumBundle);
					}
					catch (Exception e){
						//resourceLoader not recognize it so proceed to call getResourceBundleClassLoader()
						getResourceBundleClassLoader();
						bundle = ResourceBundle.getBundle(enumBundle,ResourceLoader.getLocale(),fClassLoader);
						
					}
				
				else
					bundle = ResourceBundle.getBundle(enumBundle, 
													  ResourceLoader.getLocale(),
													  fClassLoader);
			}
			catch(Exception ex)
			{
				// If the bundle cannot be loaded it stays null and every code is used as its own
				// display key.
				ex.printStackTrace();
			}
		}
		// Determine if there is a programatic name for every item. If there is one for every then, process them.  If there is not one for every item
		// then process one name for each number specified in the code.  Second condition needs to be processed with a different case because
		// of the fact that if the key is in the properties file with the same name as the code, the key is chosen instead of the code if processed
		// the same, and that is not correct.
		boolean tokensEqual = keys != null && keys.countTokens() == codes.countTokens();
		// Now build the TreeMap
		while (codes.hasMoreTokens())
			{
				String key;
				codesAsString = codes.nextToken();
				// if the enumeration bundle was not found, then use the string representation of the code as the key
				if(bundle == null)
				{
					key = codesAsString;
				}
				// if the key was specified in the metadata, then
				// put the nls name in the treemap as the key, OR put the codes programatic name in the key if the key was specified
				// but not found in the properties file.
				else if(tokensEqual)
						try { key = bundle.getString(keys.nextToken());	}
							catch (MissingResourceException mre) { key = codesAsString; }
				// if the key was not specified in the metadata then try to lookup in the .properties file using the code as the key name.
				// If found put that as the key, otherwise place the code as the key.
				else
				{
					try{ key = bundle.getString(codesAsString); }
						catch (MissingResourceException mre) { key  = codesAsString; }
				}
				
				// Now determine the default Object to place in the TreeMap.
				Object value;
				// The map value is converted to the property's value class. A non-numeric code on
				// an Integer property throws NumberFormatException out of this method, and any
				// Boolean code other than "true" in any case becomes false.
				if(getValueClass() == (booleanClass != null ? booleanClass : (booleanClass = loadClassLiteral("java.lang.Boolean"))))
					value =  new Boolean(codesAsString);
				else if(getValueClass() == (integerClass != null  ? integerClass :  (integerClass = loadClassLiteral("java.lang.Integer"))))
					value = new Integer(codesAsString);
				else
					value = new String(codesAsString);
				returnValue.put(key, value);
			}
		
		return returnValue;
	}
	
	/**
	 * Returns null unless both formatBundle and formatKey are given. Failures are not cached, so a
	 * failed lookup is tried again on every call.
	 */
	public String getFormat() 
	{
		
		if(fFormat != null)
			return fFormat;
		ResourceBundle rb;

		String formatBundle=((Preferences)fMetaData).get("formatBundle", fDefaults.getProperty("formatBundle"));
		String formatKey=((Preferences)fMetaData).get("formatKey", fDefaults.getProperty("formatKey"));

		if(formatBundle==null || formatKey==null)
		{
			return null;
		}
		
		// Get the resource bundle and key.
		try	{
				if(fClassLoader == null){	
					try {
						//see if ResourceLoader can find it in expected location
						rb=ResourceLoader.getBundle(formatBundle);
					}
					catch (Exception e){
						//resourceLoader not recognize it so proceed to call getResourceBundleClassLoader()
						getResourceBundleClassLoader();
						rb = ResourceBundle.getBundle(formatBundle,ResourceLoader.getLocale(),fClassLoader);
						
					}					
				}
			
				else{
					rb = ResourceBundle.getBundle(formatBundle, ResourceLoader.getLocale(),fClassLoader);
				}
			
				fFormat = rb.getString(formatKey);
				
			} catch (Exception ex) {

				return null;
			
			}

			return fFormat;
	}
	
	/**
	 * Used to determine what gui component is associated with a property
	 * @return - the metaData object that is associated with a property
	 */
	public ExtendedPreferences getMetadataPreferences()
	{
		return fMetaData;
	}
	
	/**
	 * Used to determine the name of the property
	 * @return - the name of the property (which will be internal and not displayed)
	 * @see ConfigPropertyMetaData#getDisplayName()
	 */
	public String getName() {
		return fConfigProperty.getName();
	}
	
	/* (non-Javadoc)
	 * @see com.syrerio.core.console.meta.IMetaPropertyDescriptor#getPropertyEditor()
	 */
	public PropertyEditor getPropertyEditor() 
	{
		
		// No property editor is offered for the .orb properties (all found under the .orbdefaults bundle)
		// or if the logged in user does not have write access to the configuration.
		if(fResourceName.equals(".orbdefaults") || fUserHasConfigWriteAccess == false)
			return null;

		
		// if the property editor is already created just return it.
		if(fConfigPropertyEditor != null)
			return fConfigPropertyEditor;
		else if(fPropertyEditor == null)
		{
			// Try to find a property editor for the property in the metadata. If it cannot be loaded directly,
			// load it through the class loader of the controller's component.
			String propertyEditorName = ((Preferences)fMetaData).get("propertyEditor", fDefaults.getProperty("propertyEditor"));
			if(propertyEditorName != null)
			{
				try
				{
					fPropertyEditor = (PropertyEditor) Class.forName(propertyEditorName).newInstance();
				}
				catch (Throwable tw)
				{
					// use the MAC principal for the lookup and restore the user's context afterwards
					ISecurityContext usersContext = SecurityContextUtils.getCurrentSecurityContext();
					try {
						AuthenticationContext acxt = new AuthenticationContext();
						AccessController.doPrivileged(new AcnInitializeAction(acxt,MAC_PRINCIPAL));
						acxt.login();
						ISecurityContext MACContext = acxt.getSecurityContext();
						SecurityContextUtils.setCurrentSecurityContext(MACContext);
						// Get reference to the component manager through the IAccessManager
						IAccessManager am = (IAccessManager) Directory.lookup("AccessManager");
			
						// Component lookup errors are swallowed; when no component is found, the
						// editor class is tried once more through this class's own loader.
						IComponentManager cm = (IComponentManager)am.getComponent("cm", null);
			
				       // Look for the component that contains the property editor class.
				       Component comp = null;
			
				       String compName = fConfigProperty.getConfigController().getComponentName();
				       String compVer = fConfigProperty.getConfigController().getComponentVersion();
						   
				       try {
				           comp = cm.getComponentInfo(compName, compVer);
				       } catch (ComponentNotFoundException e) {
				           // It needs to be installed.
				           try 
				           {
				               // A component that is not found is installed, then looked up again.
				               cm.install(compName, compVer, null);
				               comp = cm.getComponentInfo(compName, compVer);
				           } catch (Exception e2) {}
				       } catch (Exception e) {}

					   ClassLoader cl = (comp != null) ? comp.loader : getClass().getClassLoader();
				       fPropertyEditor = (PropertyEditor) cl.loadClass(propertyEditorName).newInstance();
						}
								 catch(Throwable tw1) 					     
									{tw1.printStackTrace();}
					finally
						{SecurityContextUtils.setCurrentSecurityContext(usersContext);}
				 }	
			
			}
		}
		// Boolean and Integer properties skip PropertyEditorManager so they reach the
		// BooleanEditor or IntegerEditor below instead of a generic editor.
		if(fPropertyEditor == null &&
			getValueClass() != (booleanClass != null ? booleanClass : (booleanClass = loadClassLiteral("java.lang.Boolean"))) &&
			getValueClass() != (integerClass != null  ? integerClass :  (integerClass = loadClassLiteral("java.lang.Integer")))
		  )
		{
			// If not found in the metadata and there is not a known property editor, find a generic property editor
			fPropertyEditor = PropertyEditorManager.findEditor(getValueClass());
		}
		
		if(fPropertyEditor == null)
		{
			try
			{
				if(getValueClass() == (booleanClass != null ? booleanClass : (booleanClass = loadClassLiteral("java.lang.Boolean"))))
					fPropertyEditor = new BooleanEditor();
				else if(getValueClass() == (integerClass != null  ? integerClass :  (integerClass = loadClassLiteral("java.lang.Integer"))))
					fPropertyEditor = new IntegerEditor();
				else
					fPropertyEditor = new StringEditor();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		if(fPropertyEditor != null)
		{
			if(fContext != null)
				// if the new PSGUI suppoorted propertyEditor then initialize it
				if(fPropertyEditor instanceof IPSGUI)
					((IPSGUI)fPropertyEditor).init(fContext);
			// The wrapper is cached, so the enumeration map is built only once per instance,
			// together with the editor.
			fConfigPropertyEditor = new ConfigPropertyEditor(fPropertyEditor, getEnumTreeMap());
			return fConfigPropertyEditor;
		}
		
		return fPropertyEditor;
	}
	
	/**
	 * Retrieves whether a change of the property requires a restart.
	 * @return true if the metadata property requiresRestart is true; otherwise false
	 */
	public boolean getRequiresRestart()
	{
		
		boolean defaultValue = false;
		// A metadata "requiresRestart" entry wins over the defaults; the defaults only count when
		// they hold "true" in any case.
		String defaultProperty = fDefaults.getProperty("requiresRestart");
		if(defaultProperty != null && defaultProperty.equalsIgnoreCase("true"))
			defaultValue = true;
		
		return ((Preferences)fMetaData).getBoolean("requiresRestart", defaultValue);
	}
	
	/**
	 * Grabs the class of the property
	 * @return - The class of the property
	 * <br>
	 */
	public Class getValueClass() 
	{
	 	return fValueClass;
 	}

	/**
	 * Retrieves a list of VetoableChangeListeners that were specified in the metadata.
	 * <br>
	 * @return list of change listeners found in the metadata or null
	 */
	public String getVetoableChangeListeners() 
	{		
		String listener; 
		listener = ((Preferences)fMetaData).get("vetoableChangeClass", fDefaults.getProperty("vetoableChangeClass"));
		return listener;
	}
	
	/**
	 * Used to determine whether the value class of this Property is Boolean
	 * @return - true if the value class is Boolean; otherwise false
	 */
	public boolean isBoolean()
	{
		return getValueClass() == (booleanClass != null ? booleanClass : (booleanClass = loadClassLiteral("java.lang.Boolean")));
	}
	
	/**
	 * Used to set the default property values for the metadata object.
	 * The defaults for each specific controller must be set using various Properties objects.
	 * <br>
	 * @param propertyName - the property name
	 * @param propertyValue - the property value
	 */
	public void setDefault(String propertyName, String propertyValue)
	{
		fDefaults.setProperty(propertyName, propertyValue);
	}
	
	/**
	 * Used to set all of the default property values for the metadata object.
	 * The defaults for each specific controller must be set using various Properties objects.
	 * <br>
	 * @param defaults - the Properties object containing the property names and values
	 */
	public void setDefaults(Properties defaults)
	{
		// This replaces the whole defaults object by reference, so later changes to the caller's
		// Properties are seen here. It has no effect on the value class, which was fixed in the
		// constructor.
		fDefaults = defaults;
	}
}
