package com.syrerio.core.component;

/**
 * A component vetoed its shutdown.
 */
public class RejectComponentShutdownException extends InvalidComponentRequestException {
  public RejectComponentShutdownException(String name, String version) {
    // Name and version fill the message; there is no cause.
    super("COMPONENT_REJECTED_SHUTDOWN", name, version, null);
  }
}
