package com.syrerio.core.mmgatew.gateway;

/**
 * The queue of action object packages waiting for the dispatcher.
 */
public interface IDispatchQueue {

  public Object[] getElements();

  public boolean getPop();

  public void setPop(boolean pop);

  public int itemsInQueue();

  /**
   * Declared to throw InterruptedException, so callers must handle an interrupted wait.
   */
  public Object popObject() throws InterruptedException;

  public int pushObject(Object storethis) throws Exception;

  public boolean remove(Object obj);

  public void setDispatchCallback(Object obj);
}
