package com.syrerio.core.component;

/**
 * Receives the life-cycle events of components from the component manager.
 */
public interface IComponentListener {
  void componentInstalled(String name, String version);
  void componentUninstalled(String name, String version);
  void componentStarted(String name, String version);
  void componentStopped(String name, String version);
  /**
   * Upgrade and backoff events carry both the old and the new version.
   */
  void componentUpgraded(String name, String oldVersion, String newVersion);
  void componentBackedoff(String name, String oldVersion, String newVersion);
  void componentFailed(String name, String version, int phase);
}
