package com.syrerio.core.mmgatew.gateway;

/**
 * Told by a DispatchExecute when the command of an action object has finished.
 */
public interface IDispatchCmdCompleteHandler {

  /**
   * AOid names the action object whose command finished.
   */
  public void handleCmdComplete(Long AOid, int status);
}
