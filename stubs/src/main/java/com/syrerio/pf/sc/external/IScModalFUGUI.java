// Replacement for the console framework's com.syrerio.pf.sc.external.IScModalFUGUI (stand-in): a screen shown as a
// modal dialog.
package com.syrerio.pf.sc.external;

public interface IScModalFUGUI extends IScCloseable {

  void presentModal();
}
