package com.syrerio.core.serviceManager;

import com.syrerio.core.orb.Orb;
import com.syrerio.core.service.ServiceOid;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The description of a service: its type, version and properties, and, once the service
 * is advertised, the string form of its proxy, the oid of the ORB it runs in (its location) and
 * the oid of the DSM holding the record; the scopes a request travels through between DSMs.
 * A template with only type, version and properties is a service request; it matches the
 * services of that type whose properties include the requested ones.
 */
public class ServiceTemplate implements java.io.Serializable
{
    protected String type = null;
    protected String version = null;
    protected ServiceOid svcOid = null;
    protected String externalProxy = null;
    protected Properties properties = null;
    protected ServiceOid dsmOid = null;
    protected String location = null;
    protected ManagementScope managementScope = null;
    protected boolean publishSuccessFlag = false;

    /** The external proxies of the services found for this template, filled in by the DSM. */
    public Vector allServicesList = null;

    public ServiceTemplate(String type, String version)
    {
        this(type, version, null, null, null);
    }

    public ServiceTemplate(String type, String version, Properties properties)
    {
        this(type, version, null, null, properties);
    }

    public ServiceTemplate(String type, String version, ServiceOid svcOid, String externalProxy, Properties properties)
    {
        this.type = type;
        this.version = version;
        this.svcOid = svcOid;
        this.externalProxy = externalProxy;
        this.properties = properties;
        // a record with a proxy is made where the service runs
        if (externalProxy != null && Orb.getOid() != null)
            this.location = Orb.getOid().toString();
    }

    public String getType()
    {
        return type;
    }

    public String getVersion()
    {
        return version;
    }

    public Properties getProperties()
    {
        return properties;
    }

    public void setProperties(Properties properties)
    {
        this.properties = properties;
    }

    public String getExternalProxy()
    {
        return externalProxy;
    }

    public ServiceOid getSvcOid()
    {
        return svcOid;
    }

    public ServiceOid getDsmOid()
    {
        return dsmOid;
    }

    public void setDsmOid(ServiceOid dsmOid)
    {
        this.dsmOid = dsmOid;
    }

    /** The oid of the ORB the service runs in, or null for a request. */
    public String getLocation()
    {
        return location;
    }

    public ManagementScope getManagementScope()
    {
        // Never returns null: after setManagementScope(null) the next call makes a fresh, empty
        // scope.
        if (managementScope == null)
            managementScope = new ManagementScope();
        return managementScope;
    }

    public void setManagementScope(ManagementScope managementScope)
    {
        this.managementScope = managementScope;
    }

    /** Whether a request forwarded to other DSMs was answered. */
    public boolean getPublishSuccessFlag()
    {
        return publishSuccessFlag;
    }

    public void setPublishSuccessFlag(boolean publishSuccessFlag)
    {
        this.publishSuccessFlag = publishSuccessFlag;
    }

    /**
     * True when the requested version is null (any version) or the same as the offered one.
     */
    public static boolean compareVersions(String requested, String offered)
    {
        // A null request matches any offer, a null offer too; a non-null request never matches a
        // null offer.
        return requested == null || requested.equals(offered);
    }

    /**
     * True when every requested property is offered with the same value; null or empty
     * requested properties match any service.
     */
    public boolean match(Properties requested, Properties offered)
    {
        // Checked before offered, so an empty request matches even a service with no properties.
        if (requested == null || requested.isEmpty())
            return true;
        if (offered == null)
            return false;
        // Offered properties may hold more keys: requested {a=1} matches offered {a=1, b=2}, but
        // not offered {b=2}, where a is missing.
        for (Enumeration e = requested.propertyNames(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            // Lookups on both sides also go through each Properties' defaults.
            if (!requested.getProperty(key).equals(offered.getProperty(key)))
                return false;
        }
        return true;
    }

    /**
     * True when the given service record fits this template taken as a request: same type,
     * a fitting version and the requested properties.
     */
    public boolean match(ServiceTemplate s)
    {
        // This template is the request and s the offer, so a.match(b) can differ from b.match(a).
        // A null type on this side matches nothing.
        return s != null && type != null && type.equals(s.getType())
            && compareVersions(version, s.getVersion()) && match(properties, s.getProperties());
    }

    public String toString()
    {
        // Location, dsmOid and scopes are left out.
        return "ServiceTemplate[type=" + type + ", version=" + version + ", svcOid=" + svcOid
            + ", externalProxy=" + externalProxy + ", properties=" + properties + "]";
    }
}
