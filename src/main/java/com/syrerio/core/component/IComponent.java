package com.syrerio.core.component;

import com.syrerio.util.DisplayableText;

/**
 * A component run by the component manager: its life cycle, identity and state.
 */
public interface IComponent {
  void startup() throws Exception;
  void shutdown();
  /**
   * These three report success as a boolean, not by exception.
   */
  boolean remove();
  boolean saveState();
  boolean restore();
  String getName();
  String getVersion();
  Status getStatus();
  Statistics getStats();
  DisplayableText getDescription();
}
