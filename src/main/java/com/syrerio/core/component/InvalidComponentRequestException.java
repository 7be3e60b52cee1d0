package com.syrerio.core.component;

import com.syrerio.util.ex.LocalizedException;

/**
 * A component request the component manager refuses; key and parameters name the reason.
 */
public class InvalidComponentRequestException extends LocalizedException {
  /**
   * All forms use the package message catalog; parameters fill the keyed message and e is the
   * cause, which may be null.
   */
  public InvalidComponentRequestException(String key, Exception e) {
    super(key, ComponentNotFoundException.RESOURCES_FILE, e);
  }

  public InvalidComponentRequestException(String key, Object parm1, Exception e) {
    super(key, ComponentNotFoundException.RESOURCES_FILE, parm1, e);
  }

  public InvalidComponentRequestException(String key, Object parm1, Object parm2, Exception e) {
    super(key, ComponentNotFoundException.RESOURCES_FILE, parm1, parm2, e);
  }

  /**
   * Array form for messages that need more than two parameters.
   */
  public InvalidComponentRequestException(String key, Object[] parms, Exception e) {
    super(key, ComponentNotFoundException.RESOURCES_FILE, parms, e);
  }
}
