package com.syrerio.core.mmgatew.gateway;

import java.util.Hashtable;

/**
 * The dispatcher of a gateway: drains the gateway queue and runs each package.
 */
public interface IDispatch {

  public int getCommandsInProcess();

  public IDispatchQueue getQueue();

  public Hashtable gethashTable();

  public int override(int Command, Long AoId);

  public void shutdown();
}
