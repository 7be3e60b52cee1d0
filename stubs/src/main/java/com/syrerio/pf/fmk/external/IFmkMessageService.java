// Replacement for the console framework's com.syrerio.pf.fmk.external.IFmkMessageService (stand-in): messages from a bundle, formatted with their parameters and shown in a dialog.
package com.syrerio.pf.fmk.external;

import java.awt.Window;

public interface IFmkMessageService {

  void showMessage(IFmkContext context, String key, String bundleName, boolean modal);

  /** parameters: one parameter, or an Object[] of them. */
  void showMessage(IFmkContext context, String key, String bundleName, boolean modal, Object parameters);

  void showMessage(IFmkContext context, String key, String bundleName, Window owner, boolean modal);

  /** parameters: one parameter, or an Object[] of them. */
  void showMessage(IFmkContext context, String key, String bundleName, Window owner, boolean modal, Object parameters);

  /** Returns the text key of the button chosen, null when the dialog was closed. */
  String showDecisionMessage(IFmkContext context, String key, String bundleName, FmkMessageServiceButtonInfo[] buttons);

  String showDecisionMessage(IFmkContext context, String key, String bundleName, FmkMessageServiceButtonInfo[] buttons,
                             Object parameters);

  String showDecisionMessage(IFmkContext context, String key, String bundleName, FmkMessageServiceButtonInfo[] buttons,
                             Window owner, Object parameters);

  void showPreFormattedMessage(IFmkContext context, String text, boolean modal);

  void showPreFormattedMessage(IFmkContext context, String text, Window owner, boolean modal);
}
