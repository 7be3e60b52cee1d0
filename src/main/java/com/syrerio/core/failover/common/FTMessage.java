package com.syrerio.core.failover.common;

/**
 * A fail-over notice published on the TES topic "com.syrerio.core.failover.common.FTMessage":
 * an event about a service of a type at a location (for ORB events, the ORB going down).
 */
public class FTMessage implements java.io.Serializable
{
    private int eventType;
    private String serviceType;
    private String serviceLocation;

    /**
     * The values are stored as given, null included, and have no setters, so a message does not
     * change once built.
     */
    public FTMessage(int eventType, String serviceType, String serviceLocation)
    {
        this.eventType = eventType;
        this.serviceType = serviceType;
        this.serviceLocation = serviceLocation;
    }

    public int getEventType()
    {
        return eventType;
    }

    public String getServiceType()
    {
        return serviceType;
    }

    public String getServiceLocation()
    {
        return serviceLocation;
    }
}
