package com.syrerio.core.console.config.model;

import com.syrerio.core.configuration.OrbUtilities;
import com.syrerio.core.console.meta.MetaPropertyEditor;
import com.syrerio.util.configuration.ExtendedPreferences;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class builds the heirarchy of key/properties and disseminates this information to
 * all the other config classes.
 */
public class ConfigCache {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Systems\n" +
		"\n" +
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Systems 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Systems.\n";

	private static final String sClassRevision = "$Revision: @(#)90 1.1 mac/src/com/syrerio/core/console/config/model/ConfigCache.java, mm_mac, tks_1.1.0 00/12/11 14:01:54 $";

	private String resourceName;
	
	private HashMap longKeyMap = new HashMap();
	private HashMap shortKeyMap = new HashMap();
	
	private HashMap propertyMap = new HashMap();
	private HashMap editorMap = new HashMap();

	private ExtendedPreferences orbdefaults;
	private Object resource;

/**
 * Defaults come from the ".orbdefaults" root until a node with a matching full name exists.
 */
public ConfigCache(Object resource, String resourceName) {
	super();
	this.resource = resource;
	this.resourceName = resourceName;
	this.orbdefaults = ExtendedPreferences.forName(".orbdefaults", "/");
}

public ConfigCache(Object resource, String componentName, String componentVersion, String resourceName) {
	this(resource, resourceName);
	ExtendedPreferences[] prefAr = OrbUtilities.forComponent(resource, componentName, componentVersion);
	for (int i = 0; i < prefAr.length; i++) {
		this.addExtendedPreference(prefAr[i]);
	}
}
	
private void addExtendedPreference(ExtendedPreferences preferenceNode) {
	String fullName = preferenceNode.fullName();
	ExtendedPreferences defaults;
	// Uses the defaults node with the same full name when it exists, and otherwise falls back to
	// the defaults root.
	if (orbdefaults.nodeExists(fullName)) {
		defaults = ExtendedPreferences.forName(".orbdefaults", fullName);
	} else {
		defaults = orbdefaults;
	}
	
	
	String[] keys = preferenceNode.keys();
	
	for (int i = 0; i < keys.length; i++) {
		ConfigPreferenceItem item = new ConfigPreferenceItem(keys[i], preferenceNode, defaults);
		longKeyMap.put(item.getFullName(), item);
		// The short map keeps only the last full name seen for a given short name, so short keys
		// that repeat across nodes resolve to the last node added.
		shortKeyMap.put(item.getName(), item.getFullName());

	}
}

private void addExtendedPreference(ExtendedPreferences preferenceNode, String key) {
	String fullName = preferenceNode.fullName();
	ExtendedPreferences defaults;
	if (orbdefaults.nodeExists(fullName)) {
		defaults = ExtendedPreferences.forName(".orbdefaults", fullName);
	} else {
		defaults = orbdefaults;
	}
	
	
	
	boolean isNew = false;
	// A key with no stored value marks the item as new.
	if (preferenceNode.get(key, null) == null) {
		isNew = true;
	}
		
	
	ConfigPreferenceItem item = new ConfigPreferenceItem(key, preferenceNode, defaults, isNew);
	
	longKeyMap.put(item.getFullName(), item);
	shortKeyMap.put(item.getName(), item.getFullName());
}

/**
 * Keys containing '/' pass through unchanged. An unknown short key becomes null, and callers
 * return null for it.
 */
private String convertKey(String key) {
	if (!isFullKey(key)) {
		String fullKey = (String)shortKeyMap.get(key);
		key = fullKey;
	}
	return key;
}

/**
 * Flushes each modified node once, deduplicated by full name, and clears the modified flags only
 * after every flush has succeeded. If a flush throws, the flags stay set.
 */
public void flush() throws IOException {
	
	HashMap unique = new HashMap();
	
	Iterator i = propertyMap.values().iterator();
	while (i.hasNext()) {
		ConfigProperty prop = (ConfigProperty)i.next();
		if (prop.isModified()) {
			ExtendedPreferences pref = prop.getPreferenceNode();
			unique.put(pref.fullName(), pref);
		}
	}
	
	i = unique.values().iterator();
	
	while (i.hasNext()) {
		ExtendedPreferences pref = (ExtendedPreferences)i.next();
		pref.flush();
	}
	
	i = propertyMap.values().iterator();
	
	while (i.hasNext()) {
		ConfigProperty prop = (ConfigProperty)i.next();
		if (prop.isModified()) {
			prop.resetModified();
		}
	}
}
	/**
	 * Returns an Iterator over the properties held in this cache.
	 *
	 * @return valid Iterator instance.
	 */
public Iterator getConfigProperties() {
	return propertyMap.values().iterator();
}

public ConfigProperty getConfigProperty(IConfigMetaPropertyDescriptor metaData) {

	ConfigProperty configProperty = (ConfigProperty)propertyMap.get(metaData.getFullName());

	// Creates the property and caches it on first request, so repeated calls return the same
	// instance.
	if (configProperty == null) {
		configProperty = new ConfigProperty(metaData, resourceName);
		propertyMap.put(metaData.getFullName(), configProperty);
	}

	return configProperty;
}
	/**
	 * Returns the configuration property defined by the input key.
	 *
	 * @param key a unique key that defines the property.
	 *
	 * @return the ConfigProperty object, or null if a short key is not known.
	 */
public ConfigProperty getConfigProperty(String key) {

	key = convertKey(key);
	if (key == null) return null;
	
	ConfigProperty configProperty = (ConfigProperty)propertyMap.get(key);
	
	// Assumes getPreferenceItem finds an item; a null item reaches ConfigPropertyMetaData
	// unchecked.
	if (configProperty == null) {
		ConfigPreferenceItem item = getPreferenceItem(key);
		ConfigPropertyMetaData metaData = new ConfigPropertyMetaData(item);
		configProperty = new ConfigProperty(metaData, resourceName);
		propertyMap.put(metaData.getFullName(), configProperty);	
	}
	
	return configProperty;
}
	/**
	 * Returns an editor that can be used to edit the value of the input property.
	 *
	 * @param metaData
	 *
	 * @return a MetaPropertyEditor that can be used to edit the value of the
	 * 			property.
	 */
public MetaPropertyEditor getConfigPropertyEditor(IConfigMetaPropertyDescriptor metaData) {

	MetaPropertyEditor editor = (MetaPropertyEditor)editorMap.get(metaData.getFullName());
	
	if (editor == null) {
		ConfigProperty configProperty = getConfigProperty(metaData);
		// The editor is seeded with the value at creation time and is cached; later changes to the
		// property do not reach an existing editor.
		editor = new MetaPropertyEditor(configProperty.getMetaData(), configProperty.getValue(), true);
		editor.setIndent(false);
		editorMap.put(metaData.getFullName(), editor);
	}

	return editor;
}
	/**
	 * Returns an editor that can be used to edit the value of the input property.
	 *
	 * @param key
	 *
	 * @return a MetaPropertyEditor that can be used to edit the value of the
	 * 			property, or null if a short key is not known.
	 */
public MetaPropertyEditor getConfigPropertyEditor(String key) {
	
	key = convertKey(key);
	if (key == null) return null;
	
	MetaPropertyEditor editor = (MetaPropertyEditor)editorMap.get(key);
	
	if (editor == null) {
		ConfigProperty configProperty = getConfigProperty(key);
		editor = new MetaPropertyEditor(configProperty.getMetaData(), configProperty.getValue(), true);
		editor.setIndent(false);
		editorMap.put(key, editor);
	}

	return editor;
}
	/**
	 * Returns an Iterator over the property editors held in this cache.
	 *
	 * @return valid Iterator instance.
	 */
public Iterator getConfigPropertyEditors() {
	return editorMap.values().iterator();
}
	/**
	 * Returns the preference items whose full name starts with the given node name.
	 */
public Iterator getKeysForNode(String nodeName) {
	
	HashMap nodes = new HashMap();
	
	Iterator i = longKeyMap.values().iterator();
	
	while (i.hasNext()) {
		ConfigPreferenceItem configItem = (ConfigPreferenceItem)i.next();
		String key = configItem.getFullName();
		// This is a plain prefix match, so "/a/b" also matches "/a/bc/x".
		if (key.startsWith(nodeName)) {
			nodes.put(key, configItem);
		}  
	}
	
	return nodes.values().iterator();
}
public ConfigPreferenceItem getPreferenceItem(String key) {
	
	key = convertKey(key);
	if (key == null) return null;
	
	ConfigPreferenceItem item = (ConfigPreferenceItem)longKeyMap.get(key);
	
	if (item == null) {
		
		// A full key splits at the last '/'. For example, "/a/b/c" gives the node "/a/b" and the
		// key "c". The node is then created or loaded and registered, and the lookup is retried.
		int index = key.lastIndexOf('/');
		String pathName = key.substring(0, index);
		String name = key.substring(index + 1);
		
		ExtendedPreferences ep = ExtendedPreferences.forName(resource, pathName);
		addExtendedPreference(ep, name);
		item = (ConfigPreferenceItem)longKeyMap.get(key);
	} 
	
	return item; 
}

public boolean isDirty() {
	
	Iterator i = editorMap.values().iterator();
	
	while (i.hasNext()) {
		MetaPropertyEditor editor = (MetaPropertyEditor)i.next();
		// 0 means the edit value is unmodified
		if (editor.getEditState() != 0) {
				return true;
		}
	}
	
	return false;
}

private boolean isFullKey(String name) {
	
	return (name.indexOf("/") != -1);
}
	/**
	 * @return boolean value equal to true if and only if
	 * 			at least one dependent property will require a 
	 * 			restart once changed and committed.
	 */
public boolean requiresRestart() {
	Iterator i = propertyMap.values().iterator();
	
	while (i.hasNext()) {
		ConfigProperty prop = (ConfigProperty)i.next();
		if (prop.requiresRestart()) return true;
	}
	
	return false;
}

/**
 * Applies only edits in state 1. Run validate first, because no checking happens here.
 */
public void save() {

	// Since the editor map is keyed by full name of the property, there is a
	// property in the property map with the same key as each editor.
	
	Iterator i = editorMap.keySet().iterator();
	
	while (i.hasNext()) {
		
		String key = (String)i.next();
		MetaPropertyEditor editor = (MetaPropertyEditor)editorMap.get(key);
		ConfigProperty property = (ConfigProperty)propertyMap.get(key);
		
		// 1 means the edit value was modified
		if (editor.getEditState() == 1) {
			Object value = editor.getEditValue();
			property.setValue(value);
		}	
	}
	
	
}

public void testPropertyCreation() 
{
	
	try {
		
	ConfigProperty p = getConfigProperty("/a/b/c/d/e/A000");
	System.out.println(p);
			
	p.setValue("foobar");
	
	} catch (Exception ex) {
		ex.printStackTrace();
	
	}
}

/**
 * Runs in two passes: any editor already in error fails at once, before any value is offered to a
 * property for validation. The first veto marks its editor in error and is rethrown.
 */
public void validate() throws PropertyVetoException, InvalidEditValueException {
	
	// Verify the validity of all property values before attempting to
	// set the changes.
	
	Iterator i = editorMap.keySet().iterator();
	
	while (i.hasNext()) {
		String key = (String)i.next();
		MetaPropertyEditor editor = (MetaPropertyEditor)editorMap.get(key);
		// 2 means the edit value is in error
		if (editor.getEditState() == 2) {
			String msg = editor.getLastErrorMessage();
			throw new InvalidEditValueException(msg);
		}
	}
	
	i = editorMap.keySet().iterator();
	while (i.hasNext()) {
		String key = (String)i.next();
		MetaPropertyEditor editor = (MetaPropertyEditor)editorMap.get(key);
		ConfigProperty property = (ConfigProperty)propertyMap.get(key);
		if (editor.getEditState() == 1) {
			Object value = editor.getEditValue();
			try {
				property.validateValue(value);
			} catch (PropertyVetoException ex) {
				editor.indicateError(ex.getMessage());
				throw ex;
			}
		}
	}
	
}
}
