package com.syrerio.core.mmgatew.gateway;

/**
 * One item of a gateway status report: a descriptor and its contents.
 */
public interface IGatewayStatus {

  public String getContents();

  public void setContents(String newContents);

  public String getDescriptor();

  public void setDescriptor(String newDescriptor);
}
