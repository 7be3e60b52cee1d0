// Replacement for the console framework's com.syrerio.pf.common.external.APfResponder (stand-in): receives the end
// of an asynchronous action. The framework hands it the response (IFmkActionResults), the throwable or the
// cancellation, and the matching handler runs on the thread that ran the action.
package com.syrerio.pf.common.external;

public abstract class APfResponder {

  private Object response;
  private Throwable throwable;

  protected abstract void handleRespond();

  protected abstract void handleThrowable();

  protected abstract void handleCancelled();

  public Object getResponse() {
    return response;
  }

  public Throwable getThrowable() {
    return throwable;
  }

  /** Called by the framework when the action ended normally. */
  public final void respond(Object response) {
    this.response = response;
    handleRespond();
  }

  /** Called by the framework when the action failed. */
  public final void respondThrowable(Throwable throwable) {
    this.throwable = throwable;
    handleThrowable();
  }
}
