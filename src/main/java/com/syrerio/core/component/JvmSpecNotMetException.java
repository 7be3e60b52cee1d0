package com.syrerio.core.component;

/**
 * The running JVM does not meet the specification a component requires.
 */
public class JvmSpecNotMetException extends InvalidComponentRequestException {
  public JvmSpecNotMetException(String key, Object[] parms) {
    // Passes a null cause; parms fill the message for key.
    super(key, parms, null);
  }
}
