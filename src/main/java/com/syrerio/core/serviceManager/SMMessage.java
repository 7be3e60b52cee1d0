package com.syrerio.core.serviceManager;

/**
 * A message between distributed service managers, published on the TES topic
 * com.syrerio.core.serviceManager.SMMessage under the scope of its service record: the event
 * (0 register, 1 deregister, 2 request one service, 3 answer to 2, 4 request all services,
 * 5 answer to 4), the service record or request, the unique oids of the sending and the
 * addressed DSM, and the request id that an answer repeats.
 */
public class SMMessage implements java.io.Serializable
{
    /**
     * Static, so it is not serialized: a receiver reports the version of its own class, not the
     * sender's.
     */
    private static final String MESSAGE_VERSION = "1.0";

    /**
     * 0 to 5, as listed above; nothing here checks the range.
     */
    private int eventType;
    private ServiceTemplate serviceInfo;
    private String source;
    private Object destination;
    /**
     * An answer carries the id of the request it answers; may be null.
     */
    private Long requestId;
    private int requestType;

    public SMMessage(int eventType, ServiceTemplate serviceInfo, String source, Object destination, Long requestId,
        int requestType)
    {
        this.eventType = eventType;
        this.serviceInfo = serviceInfo;
        this.source = source;
        this.destination = destination;
        this.requestId = requestId;
        this.requestType = requestType;
    }

    public int getEventType()
    {
        return eventType;
    }

    public ServiceTemplate getServiceInfo()
    {
        return serviceInfo;
    }

    /**
     * Typed Object, though only a String can be stored.
     */
    public Object getSource()
    {
        return source;
    }

    public Object getDestination()
    {
        return destination;
    }

    public Long getRequestId()
    {
        return requestId;
    }

    public int getRequestType()
    {
        return requestType;
    }

    public String getMessageVersion()
    {
        return MESSAGE_VERSION;
    }
}
