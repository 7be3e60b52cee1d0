/*
 * Serves as the model for configuration-property windows. It turns the window's input transients
 * into a component name, a component version, a resource name and an orb reference, then builds a
 * ConfigCache from them. fromBackendModelToLocalModel must run first, because getCache, getText,
 * isLocalModelDirty and toBackendModelFromLocalModel all read the fields it fills. Committing
 * saves the cache and then flushes it.
 */
package com.syrerio.core.console.config.gui;

import com.syrerio.core.component.IComponent;
import com.syrerio.core.console.common.abstractfu.AbstractGUIFUImpl;
import com.syrerio.core.console.common.util.ResourceLoader;
import com.syrerio.core.console.config.model.ConfigCache;
import com.syrerio.core.console.orb.Orb;
import com.syrerio.core.console.orb.Orbset;
import com.syrerio.core.mmcd.OrbInterface;
import com.syrerio.core.mmcd.VersionedComponent;
import com.syrerio.util.configuration.ResourceHandler;

/**
 *    The Abstract class implementation of all properties FU Impls for 
 *    Configuration Management.
 */
public abstract class AbstractConfigPropertiesFUImpl extends
        AbstractGUIFUImpl
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n" +
        "5698-TKS\n\n" +
        "Copyright Example Vendor 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision = "$Revision: @(#)95 1.1 mac/src/com/syrerio/core/console/config/gui/AbstractConfigPropertiesFUImpl.java, mm_mac, tks_1.1.0 00/12/11 14:02:57 $";

    /**
     * Holds whichever target reference the input supplied: an Orb or Orbset oid, an OrbInterface
     * id, or a resource made by ResourceHandler from a string.
     */
    protected Object orb_or_OrbSetReference;
    /**
     * Holds the target's display name, for example an orb name, the localized "unknown",
     * ".allorbs", or a string passed as OrbOrOrbSet.
     */
    protected String resourceName;

    private String componentName;
    private String componentVersion;
    /**
     * Stays null until fromBackendModelToLocalModel runs.
     */
    private ConfigCache configCache;

    /** 
     *  Construct the AbstractConfigPropertiesFUImpl Impl
     */

    protected AbstractConfigPropertiesFUImpl(Class type)
    {
        // The type is passed straight to the base class; ConfigDetailsFUImpl in this package
        // passes its view class the same way.
        super(type);
    } // end AbstractConfigPropertiesFUImpl constructor

    /** 
     * Reads the input transients and creates the configuration cache.
     */

    @Override
    public void fromBackendModelToLocalModel()
    {
        // Must come before the cache is built, because it fills the four fields used below. If it
        // throws for an unsupported Resource or OrbOrOrbSet, no cache is created.
        retrieveInputTransients();
        configCache = handleCreateConfigCache
            (orb_or_OrbSetReference,
             componentName,
             componentVersion,
             resourceName);
    } // end fromBackendModelToLocalModel

    public ConfigCache getCache()
    {
        return configCache;
    } // end getCache

    public Object getOrbOrOrbset()
    {
        // Reads the raw transient on every call, so it returns the Orb, Orbset, String or other
        // object as given, not the derived reference.
        return getInputTransientValue("OrbOrOrbSet");
    } // end getOrbOrOrbset
    
    public Object getResource()
    {
        return getInputTransientValue("Resource");
    } // end getResource
    
    public String getText()
    {
        // A null field is appended as "null"; for example, a missing version gives "... version
        // null on ...".
        StringBuffer buffer = new StringBuffer();
        buffer.append("Edit Properties of ");
        buffer.append(componentName);
        buffer.append(" version ");
        buffer.append(componentVersion);
        buffer.append(" on ");
        buffer.append(resourceName);
        return buffer.toString();
    } // end getText

    protected ConfigCache handleCreateConfigCache
            (Object orbSet,
             String name,
             String version,
             String ro)
    {
        // The cache is built from the orb_or_OrbSetReference field together with the name, version
        // and resource name passed in. The method is protected, so subclasses may override it to
        // build a different cache.
        return new ConfigCache
            (orb_or_OrbSetReference, name, version, ro);
    } // end handleCreateConfigCache

    @Override    
    public boolean isLocalModelDirty()
    {
        // Throws NullPointerException if called before fromBackendModelToLocalModel has created
        // the cache.
        return configCache.isDirty();
    } // end isLocalModelDirty
    
    protected void retrieveInputTransients()
    {
        Object resourceObj = getInputTransientValue("Resource");
        // Three Resource kinds are accepted: IComponent, VersionedComponent and String. Anything
        // else, including null, reaches the final else branch.
        if (resourceObj instanceof IComponent)
        {
            componentName =
                ((IComponent)resourceObj).getName();
            componentVersion =
                ((IComponent)resourceObj).getVersion();
            Object orbObj =
                getInputTransientValue("OrbOrOrbSet");
            // An Orb and an Orbset both supply a name and an oid; the two branches differ only in
            // the cast.
            if (orbObj instanceof Orb)
            {
                resourceName = ((Orb) orbObj).getName();
                orb_or_OrbSetReference =
                    ((Orb) orbObj).getOid();
            }
            else if (orbObj instanceof Orbset)
            {
                resourceName = ((Orbset) orbObj).getName();
                orb_or_OrbSetReference =
                    ((Orbset) orbObj).getOid();
            }
            else
            {
                // Raised as a NullPointerException carrying a message, rather than a checked
                // exception, so callers need not declare it.
                throw new NullPointerException
                    ("OrbOrOrbSet must be an Orb or an Orbset");
            }
        }
        else if (resourceObj instanceof VersionedComponent)
        {
            // For a VersionedComponent, the target comes from the separate "OrbInterface"
            // transient, and OrbOrOrbSet is ignored.
            componentName =
                ((VersionedComponent)resourceObj).getComponentName();
            // The version object's number is turned into text with toString, so componentVersion
            // is always a String here.
            componentVersion =
                ((VersionedComponent)resourceObj).getVersion().
                    getNumber().toString();
            Object orbReadyInputTransient =
                getInputTransientValue("OrbInterface");
            if (orbReadyInputTransient instanceof OrbInterface)
            {
                OrbInterface orb = (OrbInterface)orbReadyInputTransient;
                orb_or_OrbSetReference = orb.getId();
                try
                {
                    // If the name lookup fails with any Throwable, the localized "unknown" is
                    // used; the id read just before is kept either way.
                    resourceName = orb.getName();
                }
                catch(Throwable t)
                {
                    resourceName =
                        ResourceLoader.getBundle
                            ("com.syrerio.core.console.config.ConfigResourceBundle").
                                getString("unknown");
                }
            }
            else
            {
                //  No OrbInterface given: target all orbs
                resourceName = ".allorbs";
                // With no OrbInterface, the string ".allorbs" is converted into a resource by the
                // default ResourceHandler and used as the reference.
                orb_or_OrbSetReference = ResourceHandler.getDefaultHandler().stringToResource(resourceName);
            }
        }
        else if (resourceObj instanceof String)
        {
            componentName = (String)resourceObj;
            // The cast throws ClassCastException if "Version" holds a non-String value; a missing
            // value leaves the version null.
            componentVersion =
                (String)getInputTransientValue("Version");
            Object orbObj = getInputTransientValue("OrbOrOrbSet");
            if (orbObj instanceof Orb)
            {
                resourceName = ((Orb) orbObj).getName();
                orb_or_OrbSetReference =
                    ((Orb) orbObj).getOid();
            }
            else if (orbObj instanceof Orbset)
            {
                resourceName = ((Orbset) orbObj).getName();
                orb_or_OrbSetReference =
                    ((Orbset) orbObj).getOid();
            }
            else if (orbObj instanceof String)
            {
                // A String target is used directly as the display name, and is also converted into
                // a resource reference by the default ResourceHandler.
                resourceName = (String)orbObj;
                orb_or_OrbSetReference = ResourceHandler.getDefaultHandler().stringToResource(resourceName);
            }
        }
        else
        {
            // Reached for null or any unsupported type. The message names only IComponent,
            // although VersionedComponent and String are accepted above.
            throw new NullPointerException
                ("Resource must be an IComponent");
        }
    } // end retrieveInputTransients
    
    /** 
     *  Save the configuration cache and flush it
     */
 
    @Override
    public void toBackendModelFromLocalModel()
        throws Throwable
    {
        // The save must come before the flush. Any Throwable from either call propagates to the
        // caller, which is why the method declares throws Throwable.
        configCache.save();
        configCache.flush();
    } // end toBackendModelFromLocalModel

} // end AbstractConfigPropertiesFUImpl class
