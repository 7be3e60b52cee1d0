package com.syrerio.core.component;

import com.objectspace.voyager.Proxy;
import com.syrerio.core.orb.info.ORBOid;
import com.syrerio.core.service.InvalidServiceRequestException;
import com.syrerio.core.service.NoServiceAvailableException;
import com.syrerio.core.service.StartServiceException;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Access to the components of this ORB and to services here or on other ORBs (bound in the
 * directory as "AccessManager").
 */
public interface IAccessManager {
  /**
   * Fails with ComponentNotFoundException when no component of this name and version is known.
   */
  Proxy getComponent(String name, String version) throws ComponentNotFoundException;
  Enumeration getComponents() throws InvalidComponentRequestException;
  Enumeration getComponents(String name) throws ComponentNotFoundException;
  /**
   * Starting may have to load the component's class, hence ClassNotFoundException.
   */
  void startComponent(String name, String version) throws ClassNotFoundException, InvalidComponentRequestException;
  void stopComponent(String name, String version) throws ComponentNotFoundException, InvalidComponentRequestException;
  /**
   * A refusal to stop surfaces as RejectComponentShutdownException, which is an
   * InvalidComponentRequestException.
   */
  void stopComponent(String name, String version, boolean allowReject) throws ComponentNotFoundException, InvalidComponentRequestException;

  /**
   * Every service call fails with LsmNotRunningException when the local service manager is not
   * running.
   */
  Proxy getService(String serviceName, String version)
    throws NoServiceAvailableException, InvalidServiceRequestException, LsmNotRunningException;
  Proxy getService(String serviceName, String version, Properties properties)
    throws NoServiceAvailableException, InvalidServiceRequestException, LsmNotRunningException;
  /** A service asked for with its request parameters (a Param, or null), of any version. */
  Proxy getService(String serviceName, Object param)
    throws NoServiceAvailableException, InvalidServiceRequestException, LsmNotRunningException;
  /**
   * These two limit the lookup to one ORB, named here and by oid below.
   */
  Proxy getServiceByOrbName(String orbName, String serviceName, String version)
    throws NoServiceAvailableException, InvalidServiceRequestException, StartServiceException, LsmNotRunningException;
  Proxy getServiceByOrbOid(ORBOid orbOid, String serviceName, String version)
    throws NoServiceAvailableException, InvalidServiceRequestException, StartServiceException, LsmNotRunningException;
  Enumeration getServices(String serviceName, String version, Properties properties)
    throws InvalidServiceRequestException, NoServiceAvailableException, LsmNotRunningException;
  boolean isLocallyAvailable(String serviceName, String version, Properties properties)
    throws InvalidServiceRequestException, LsmNotRunningException;
  boolean isRemotelyAvaliable(String serviceName, String version, Properties properties)
    throws InvalidServiceRequestException, LsmNotRunningException;
  Enumeration listLocalServices() throws InvalidServiceRequestException, LsmNotRunningException;
  Enumeration listLocalServices(String orbLabel) throws InvalidServiceRequestException, LsmNotRunningException;
  /**
   * Declared to throw any Exception, so callers must handle a general failure.
   */
  void startService(String serviceName, String version) throws Exception;
  void stopService(String serviceName, String version) throws Exception;
}
