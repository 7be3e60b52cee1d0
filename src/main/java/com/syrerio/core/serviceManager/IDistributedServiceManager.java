package com.syrerio.core.serviceManager;

import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.core.service.ServiceOid;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The distributed service manager (DSM): the repository of the services advertised by the
 * local service managers of its scope. Local service managers reach it through a proxy.
 */
public interface IDistributedServiceManager
{
    /**
     * The LSM writes this oid into each service record it advertises.
     */
    public ServiceOid getDsmOid();

    public ORBOid getDsmOrbOid();

    /**
     * The LSM keeps this value and compares it with the service location of failover events.
     */
    public String getDsmOrbOidToString();

    /**
     * The LSM adopts a DSM only when this equals its own service manager scope.
     */
    public String getServiceManagerScope();

    /**
     * The LSM treats a false result, or any exception from this call, as a dead DSM.
     */
    public boolean isDsmAlive();

    /** The string form of the proxy of a service matching the request, or null. */
    public String getService(ServiceTemplate svcReq) throws InvalidServiceRequestException, NoServiceAvailableException, Exception;

    /** The ServiceTemplates of all services matching the request. */
    public Vector getServices(ServiceTemplate svcReq) throws InvalidServiceRequestException, NoServiceAvailableException, Exception;

    public Enumeration listLocalServices();

    /** Adds or replaces the record of an advertised service. */
    public void updateServiceRef(ServiceTemplate svcInfo) throws InvalidServiceInfoException;

    /** Removes the records of the service with this proxy string form. */
    public void deprecateServiceRef(String externalProxy) throws DsmCommunicationException, InvalidServiceRequestException;
}
