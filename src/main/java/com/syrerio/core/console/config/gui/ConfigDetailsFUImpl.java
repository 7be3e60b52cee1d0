/*
 * Acts as the model for the details window. It takes a ConfigCache supplied as the "ConfigCache"
 * input transient, and exposes that cache's property and editor iterators to ConfigDetailsFUGUI.
 * It also passes through the resource and orb or orbset transients, and gives a localized title.
 * It never reports changes, so the window has nothing to save.
 */
package com.syrerio.core.console.config.gui;

import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.config.model.ConfigCache;

import java.util.Iterator;
import java.util.ResourceBundle;

/**
 *
 *  This is the model class for the Details JC window.
 *
 */
public class ConfigDetailsFUImpl extends AbstractGUIFUImpl  
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n" +
        "5698-TKS\n\n" +
        "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision = "$Revision: @(#)96 1.1 mac/src/com/syrerio/core/console/config/gui/ConfigDetailsFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:03:09 $";
    
/**
**
** Cached class lookups.
**
**/

    static Class classConfigDetailsFUGUI;
    /**
     * Each field stays null until its first lookup through loadClass stores the loaded Class.
     */
    static Class classConfigDetailsResourceBundle;

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError, so the constructor and getText
     * need no throws clause.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * The local model is a cache of properties.
     */

    private ConfigCache configCache;
    
    /** 
     *  Construct the ConfigDetailsFUImpl Impl
     */

    public ConfigDetailsFUImpl()
    {
        // Passes the view class to the base class, pairing this model with ConfigDetailsFUGUI.
        super(classConfigDetailsFUGUI != null ? classConfigDetailsFUGUI : (classConfigDetailsFUGUI = loadClass("com.syrerio.core.console.config.gui.ConfigDetailsFUGUI")));
    } // end ConfigDetailsFUImpl constructor

    /** 
     * Take the property cache from the input transients.
     */

    @Override
    public void fromBackendModelToLocalModel()
    {
        Object transient_property = getInputTransientValue("ConfigCache");
        // A non-ConfigCache transient causes ClassCastException here. A missing one stores null,
        // which makes getConfigProperties throw NullPointerException later.
        ConfigCache cache = (ConfigCache)transient_property;
        // Stores the caller's cache object itself, so this window reads the same instance that the
        // caller holds.
        setProperties(cache);
    } // end fromBackendModelToLocalModel

    public ConfigCache getConfigCache()
    {
        return configCache;
    } // end getConfigCache

    public Iterator getConfigProperties()
    {
        // Delegates to the cache, so it requires fromBackendModelToLocalModel to have stored a
        // non-null cache first.
        return configCache.getConfigProperties();
    } // end getConfigProperties

    public Iterator getConfigPropertyEditors()
    {
        return configCache.getConfigPropertyEditors();
    } // end getConfigPropertyEditors

    @Override
    public String getFUGUIName()
    {
        // Names the view this model belongs to, matching the class loaded in the constructor.
        return "ConfigDetailsFUGUI";
    } // end getFUGUIName

    public Object getOrbOrOrbset()
    {
        // Returns the raw transient unchanged, and ConfigDetailsFUGUI passes it on to
        // ConfigEditorLauncher.
        return getInputTransientValue("OrbOrOrbSet");
    } // end getOrbOrOrbset

    public Object getResource()
    {
        // Unlike getOrbOrOrbset, this reads through the base class's resource accessor rather than
        // a named transient key.
        return getInputTransientResourceValue();
    } // end getResource

    public String getText()
    {
        // The bundle is looked up on every call, and getString throws MissingResourceException if
        // DETAILS_TITLE is absent.
        ResourceBundle rb =
            ResourceLoader.getBundle((classConfigDetailsResourceBundle != null ? classConfigDetailsResourceBundle : (classConfigDetailsResourceBundle = loadClass("com.syrerio.core.console.config.gui.ConfigDetailsResourceBundle"))).getName());
        String title =
            rb.getString("DETAILS_TITLE");
        return title;
    } // end getText
    
    @Override    
    public boolean isLocalModelDirty()
    {
        // Always false, since this model only displays the cache and never edits it.
        return false;
    } // end isLocalModelDirty

    public void setProperties(ConfigCache cache)
    {
        this.configCache = cache;
    } // end setProperties
    
} // end ConfigDetailsFUImpl class
