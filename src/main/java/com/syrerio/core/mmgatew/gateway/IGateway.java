package com.syrerio.core.mmgatew.gateway;

import java.util.Vector;

/**
 * Remote interface of a gateway service: the client action objects hand it their
 * packages and the gateway command line controls its queue and dispatcher.
 */
public interface IGateway {

  public Object execute(Object AOPackage) throws Exception;

  public boolean getAcceptAOP() throws Exception;

  public void setAcceptAOP(boolean accept) throws Exception;

  public boolean getDispatchAOP() throws Exception;

  public void setDispatchAOP(boolean dispatchAOP) throws Exception;

  public Object [] getQueuedAOPs() throws Exception;

  public Object [] getDispatchedAOPs() throws Exception;

  public GatewayStatus getGatewayItem(String item) throws Exception;

  public Vector getGatewayStatus() throws Exception;

  public boolean removeAOP(Long aopID) throws Exception;

  public boolean getQuiescent() throws Exception;

  public void setQuiescent(boolean mode) throws Exception;

  public Long getActionObjectReference() throws Exception;

  /**
   * Builds the work for one package, which the dispatcher later runs on a pool thread.
   */
  public DispatchExecute getExecuteObject(ActionObjectPackage pkg);

  public int getGatewayId();
}
