// Replacement for the console framework's com.syrerio.pf.common.external.PfResponderAdapter (stand-in): a responder
// whose handlers do nothing.
package com.syrerio.pf.common.external;

public class PfResponderAdapter extends APfResponder {

  protected void handleRespond() {
  }

  protected void handleThrowable() {
  }

  protected void handleCancelled() {
  }
}
