package com.syrerio.core.mmgatew.gateway;

/**
 * A gateway command line bundle.
 */
public interface IGatewayCli {

  public String[] getCommands();

  public String getGatewayName();
}
