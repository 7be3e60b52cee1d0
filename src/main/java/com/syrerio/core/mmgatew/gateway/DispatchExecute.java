package com.syrerio.core.mmgatew.gateway;

import java.util.Vector;

/**
 * The work for one action object package, run on a dispatcher pool thread.
 * When done it reports to its command complete handler.
 */
public abstract class DispatchExecute implements Runnable {

  /**
   * Stays null until setCmdCompleteHandler is called.
   */
  private IDispatchCmdCompleteHandler cmdCompleteHandler = null;

  public void setCmdCompleteHandler(IDispatchCmdCompleteHandler handler) {
    cmdCompleteHandler = handler;
  }

  public IDispatchCmdCompleteHandler getCmdCompleteHandler() {
    return cmdCompleteHandler;
  }

  public abstract void run();

  public abstract Vector getResults();

  public abstract void cleanUp();
}
