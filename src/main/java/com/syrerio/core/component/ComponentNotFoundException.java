package com.syrerio.core.component;

import com.syrerio.util.ex.LocalizedException;

/**
 * No component of the given name (and version) is known to the component manager.
 */
public class ComponentNotFoundException extends LocalizedException {
  /**
   * Message catalog shared by every exception of this package; each key is looked up in it.
   */
  static final String RESOURCES_FILE = "com.syrerio.core.component.tms.FNG_cp_msg";

  public ComponentNotFoundException(String name) {
    super("COMPONENT_NOT_FOUND", RESOURCES_FILE, name, null);
  }

  /**
   * Own key so the message can name the version as well as the component.
   */
  public ComponentNotFoundException(String name, String version) {
    super("COMPONENT_VERSION_NOT_FOUND", RESOURCES_FILE, name, version, null);
  }
}
