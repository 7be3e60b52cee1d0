// Replacement for the console framework's com.syrerio.pf.jc.external.IJcUIContext (stand-in): a page the shell shows: its component and contributions, and the close handshake
// (notifyClosing may veto; notifyClosed follows the close).
package com.syrerio.pf.jc.external;

import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkFUGUIInitializer;

import javax.swing.JComponent;

public interface IJcUIContext {

  IFmkContext getContext();

  IFmkFUGUIInitializer getFUGUIInitializer();

  JComponent getJComponent();

  JcTitleContribution getTitleContribution();

  JcButtonContribution getButtonContribution();

  JcMenuContribution getMenuContribution();

  JcToolbarContribution getToolbarContribution();

  JcStatusContribution getStatusContribution();

  JcHelpContribution getHelpContribution();

  JcInfoContribution getInfoContribution();

  JcTaskButtonContribution getTaskButtonContribution();

  /** False: the shell puts the component in a scroll pane. */
  boolean isSelfScrolling();

  void notifyClosing() throws JcCloseVetoException;

  void notifyClosed();
}
