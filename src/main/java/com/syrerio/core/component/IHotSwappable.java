package com.syrerio.core.component;

import java.util.Hashtable;

/**
 * A component that hands its state over to its next version during an upgrade.
 */
public interface IHotSwappable {
  /**
   * The table returned by the old version is handed to setHotState of the new one.
   */
  Hashtable getHotState();
  void setHotState(Hashtable state);
}
