// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: a modal message with buttons of the caller's
// choosing.
package com.syrerio.pfdk.uil.dialogs;

import com.syrerio.intl.IntlPreferences;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Shows a message, titled with its message number, in a modal dialog over the owner frame, with one
 * button per {@link UilMessageBoxButtonInfo}.
 */
public class UilMessageBox {

  private final IntlPreferences intl;
  private final String messageId;
  private final int messageType;
  private final String message;
  private final Frame owner;
  private final UilMessageBoxButtonInfo[] buttons;

  /** @param messageType a JOptionPane message type (ERROR_MESSAGE, WARNING_MESSAGE...) */
  public UilMessageBox(IntlPreferences intl, String messageId, int messageType, String message, Frame owner,
      UilMessageBoxButtonInfo[] buttons) {
    this.intl = intl;
    this.messageId = messageId;
    this.messageType = messageType;
    this.message = message;
    this.owner = owner;
    this.buttons = buttons;
  }

  /**
   * Shows the message and waits for the user.
   *
   * @return the text of the button pressed; closing the box counts as pressing the last button
   */
  public String displayMessage() {
    final JOptionPane pane = new JOptionPane(message, messageType, JOptionPane.DEFAULT_OPTION);
    final JButton[] options = new JButton[buttons.length];
    JButton preferred = null;
    for (int i = 0; i < buttons.length; i++) {
      final JButton button = new JButton(buttons[i].getText());
      button.setMnemonic(buttons[i].getMnemonic());
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          pane.setValue(button);
        }
      });
      options[i] = button;
      if (buttons[i].isDefault() && preferred == null) {
        preferred = button;
      }
    }
    pane.setOptions(options);
    pane.setInitialValue(preferred);
    if (intl != null && intl.getLanguageLocale() != null) {
      pane.setLocale(intl.getLanguageLocale());
    }
    JDialog dialog = pane.createDialog(owner, messageId);
    if (preferred != null) {
      dialog.getRootPane().setDefaultButton(preferred);
    }
    dialog.setVisible(true);
    dialog.dispose();
    Object chosen = pane.getValue();
    for (int i = 0; i < options.length; i++) {
      if (options[i] == chosen) {
        return buttons[i].getText();
      }
    }
    return buttons.length == 0 ? null : buttons[buttons.length - 1].getText();
  }
}
