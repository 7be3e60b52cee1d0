// Replacement for the console framework's com.syrerio.pf.jc.external.JcCloseVetoException (stand-in): thrown by a screen that refuses to be closed by the shell.
package com.syrerio.pf.jc.external;

public class JcCloseVetoException extends Exception {

  public JcCloseVetoException() {
    super();
  }
}
