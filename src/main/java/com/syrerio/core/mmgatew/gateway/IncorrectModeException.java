package com.syrerio.core.mmgatew.gateway;

/**
 * Thrown when an action object is asked to do something its current mode does not allow.
 */
public class IncorrectModeException extends GatewayException {

  public IncorrectModeException(String id, String file, Exception nested) {
    super (id, file, nested);
  }

  /**
   * The extra object goes to GatewayException together with the message id and message file.
   */
  public IncorrectModeException(String id, String file, Object object, Exception nested) {
    super (id, file, object, nested);
  }
}
