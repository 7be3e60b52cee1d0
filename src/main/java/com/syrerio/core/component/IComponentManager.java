package com.syrerio.core.component;

import com.objectspace.voyager.Proxy;
import com.syrerio.util.configuration.Preferences;

import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Installs, upgrades, starts and stops the components of this ORB (component "cm").
 */
public interface IComponentManager {
  /**
   * Returns whether the install succeeded; filterUnDeployed is the same flag
   * getComponentCompatibleVersions takes.
   */
  boolean install(String compName, String version, String compPath) throws ClassNotFoundException, InvalidComponentRequestException;
  boolean install(String compName, String version, String compPath, boolean filterUnDeployed) throws ClassNotFoundException, InvalidComponentRequestException;
  boolean uninstall(String compName, String version) throws ComponentNotFoundException, InvalidComponentRequestException;
  /**
   * Moves the component from version to newVersion, with classes taken from path.
   */
  boolean upgrade(String compName, String version, String newVersion, String path) throws ClassNotFoundException, ComponentNotFoundException, InvalidComponentRequestException;
  boolean backoff(String compName, String version) throws ClassNotFoundException, InvalidComponentRequestException, ComponentNotFoundException;
  boolean restoreComponent(String name, String version) throws ComponentNotFoundException, InvalidComponentRequestException;
  /**
   * startComponent may load classes; startupComponent and shutdownComponent act on a known
   * component and otherwise throw ComponentNotFoundException.
   */
  void startComponent(String name, String version) throws ClassNotFoundException, InvalidComponentRequestException;
  void startupComponent(String name, String version) throws InvalidComponentRequestException, ComponentNotFoundException;
  void shutdownComponent(String name, String version) throws InvalidComponentRequestException, ComponentNotFoundException;
  Proxy getComponent(String name, String version) throws ComponentNotFoundException;
  /**
   * getComponent gives the ORB proxy; getComponentInfo gives the Component record describing it.
   */
  Component getComponentInfo(String name, String version) throws ComponentNotFoundException;
  Enumeration getComponentInfos() throws InvalidComponentRequestException;
  Enumeration getComponentInfos(String name) throws ComponentNotFoundException;
  Vector getComponentCompatibleVersions(String name, String version, boolean filterUnDeployed) throws ComponentNotFoundException;
  Preferences getComponentNode(String name, String version);
  URL[] getComponentURLs(String name, String version) throws ComponentNotFoundException;
  Enumeration getRequisiteComponents(String name, String version) throws ComponentNotFoundException;
  void addComponentListener(IComponentListener l);
  /**
   * Listeners register either for all components or for one component name.
   */
  void addComponentListener(String name, IComponentListener listener);
  void removeComponentListener(IComponentListener l);
  void removeComponentListener(String name, IComponentListener listener);
}
