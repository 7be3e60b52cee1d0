package com.syrerio.core.service;

import com.objectspace.voyager.Proxy;
import com.syrerio.core.orb.info.ORBOid;

import java.util.Enumeration;
import java.util.Properties;

/**
 * The service manager of one ORB: finds services here or, through the distributed service
 * manager, on other ORBs.
 */
public interface ILocalServiceManager
{
    /**
     * The proxy of the distributed service manager used for lookups beyond this ORB.
     */
    Proxy getDsmRef() throws InvalidServiceRequestException;

    /**
     * DistributedServiceManager.callbackProxy calls this on an LSM that announced itself, handing
     * it a proxy to the DSM.
     */
    void setDsmRef(Proxy dsmProxy) throws InvalidServiceRequestException;

    Proxy getLocalService(String svcType, String version)
        throws InvalidServiceRequestException, NoServiceAvailableException;

    /**
     * The status of a local service, as an Integer.
     */
    Integer getLocalServiceStatus(Proxy service) throws Exception;

    Proxy getService(String svcType, String version)
        throws NoServiceAvailableException, InvalidServiceRequestException;

    Proxy getService(String svcType, String version, Properties properties)
        throws NoServiceAvailableException, InvalidServiceRequestException;

    /**
     * Addresses one ORB, by name here and by oid below; only these two also declare
     * StartServiceException.
     */
    Proxy getServiceByOrbName(String orbName, String svcType, String version)
        throws NoServiceAvailableException, InvalidServiceRequestException, StartServiceException;

    Proxy getServiceByOrbOid(ORBOid orbOid, String svcType, String version)
        throws NoServiceAvailableException, InvalidServiceRequestException, StartServiceException;

    Properties getServiceProperties(Proxy service)
        throws NoServiceAvailableException, InvalidServiceRequestException;

    Enumeration getServices(String svcType, String version, Properties properties)
        throws InvalidServiceRequestException, NoServiceAvailableException;

    boolean isLocallyAvailable(String svcType, String version, Properties properties)
        throws InvalidServiceRequestException;

    boolean isRemotelyAvaliable(String svcType, String version, Properties properties)
        throws InvalidServiceRequestException;

    Enumeration listLocalServices() throws InvalidServiceRequestException;

    Enumeration listLocalServices(String orbName) throws InvalidServiceRequestException;

    /**
     * Services are started and stopped by name and version.
     */
    void startService(String name, String version) throws Exception;

    void stopService(String name, String version);
}
