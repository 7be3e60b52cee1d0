package com.syrerio.core.component;

import com.objectspace.voyager.Proxy;

/**
 * What the component manager knows of one component version: its identity, type, loader,
 * instance and state.
 */
public class Component implements java.io.Serializable {
  public static final int START_STATE_UNKNOWN      = 0;
  public static final int START_STATE_STARTING     = 1;
  public static final int START_STATE_STARTED      = 2;
  public static final int START_STATE_START_FAILED = 3;
  public static final int START_STATE_STOPPING     = 4;
  public static final int START_STATE_STOPPED      = 5;
  public static final int START_STATE_STOP_FAILED  = 6;

  /** Names of the component types (the "type" key of a component's configuration). */
  public static final String[] componentTypes = {
    "unknown", "component", "library", "nls", "resource", "extension", "utility",
    "type 7", "type 8", "type 9", "type 10", "type 11", "type 12", "prerequisite component"
  };
  /**
   * Type numbers index componentTypes, so the valid range is 1 to 13; type 0 ("unknown") is
   * rejected at install.
   */
  public static final int highest_valid_type = componentTypes.length - 1;

  public String name;
  public String version;
  public String baseClass;
  public String codeBase;
  public String previousVersion;
  public String potentialVersion;
  public int componentType;
  public int runningState;
  public boolean isRunning;
  public int users;
  /**
   * The transient fields exist only in this VM: a serialized copy keeps name, version, type and
   * state, but no instance, loader, proxy or worker thread.
   */
  public transient IComponent inst;
  public transient ClassLoader loader;
  public transient Proxy proxy;
  public transient Class providerClass;
  public transient Thread startupWorker;
  /**
   * Read and set only under this object's monitor, because the start and stop worker threads
   * change it while other threads read it.
   */
  private int startState = START_STATE_UNKNOWN;

  public Component(String name, String version) {
    this(name, version, null);
  }

  public Component(String name, String version, String baseClass) {
    this.name = name;
    this.version = version;
    this.baseClass = baseClass;
  }

  public synchronized void setStartState(int state) {
    startState = state;
  }

  public synchronized int getStartState() {
    return startState;
  }

  public String toString() {
    return name + " " + version + " (type " + componentType + ", running state " + runningState
      + ", start state " + startState + ")";
  }
}
