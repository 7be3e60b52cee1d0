package com.syrerio.core.mmgatew.gateway;

/**
 * Remote interface of the SNMP gateway service.
 */
public interface IGatewaySNMP extends IGateway {

  public String getCliStatus() throws Exception;

  public void setSnmpTrace(int traceMask) throws Exception;

  public void setCorrelatorTrace(int traceMask) throws Exception;

  public int getGatewayCacheSize() throws Exception;
}
