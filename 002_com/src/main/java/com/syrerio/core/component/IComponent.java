package com.syrerio.core.component;

import com.syrerio.util.DisplayableText;

import java.util.Vector;

/**
 * A component run by the component manager: its life cycle, identity and state.
 */
public interface IComponent {
  void startup() throws Exception;
  void shutdown();
  boolean remove();
  boolean saveState();
  boolean restore();
  String getName();
  String getVersion();
  Status getStatus();
  Statistics getStats();
  DisplayableText getDescription();

  /** Components this one needs running, as "name" or "name version" strings; none by default. */
  default Vector getRequisiteComponents() {
    return new Vector();
  }

  /**
   * True when this component can serve callers that need the given version: equal versions, or
   * this version is that version with a build suffix ("5.1.2-1" serves "5.1.2").
   */
  default boolean isCompatibleVersion(String version) {
    String mine = getVersion();
    if (version == null || mine == null) {
      return version == mine;
    }
    int dash = mine.indexOf('-');
    return mine.equals(version) || (dash != -1 && mine.substring(0, dash).equals(version));
  }
}
