// Part of the replacement for the console framework's kernel (stand-in): the message service. A message is the text
// of its key in the named bundle (in the user's locale), formatted by MessageFormat with its parameters and led by
// its key when the key is a message id (FNGMC0501I); it is shown in a dialog whose kind follows the id's last letter.
// A decision message shows one button per button info (texts and mnemonics from the same bundle, falling back to the
// keys) and returns the text key of the button chosen, null when the dialog is closed.
package com.syrerio.pf.fmk;

import com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo;
import com.syrerio.pf.fmk.external.IFmkContext;
import com.syrerio.pf.fmk.external.IFmkIntlService;
import com.syrerio.pf.fmk.external.IFmkMessageService;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class FmkMessageService implements IFmkMessageService {

  private final IFmkIntlService intl;

  public FmkMessageService(IFmkIntlService intl) {
    this.intl = intl;
  }

  /** The text shown for a message: its bundle text formatted with parameters (one, or an Object[]). */
  public String format(IFmkContext context, String key, String bundleName, Object parameters) {
    String text = intl.getString(context, bundleName, key);
    Object[] values = parameters == null ? new Object[0]
        : parameters instanceof Object[] ? (Object[]) parameters : new Object[] { parameters };
    text = new MessageFormat(text, intl.getIntlPreferences(context).getLanguageLocale()).format(values);
    return isMessageId(key) && !text.startsWith(key) ? key + " " + text : text;
  }

  private static boolean isMessageId(String key) {
    return key.matches("[A-Z]{3,6}\\d{3,5}[EWI]");
  }

  private static int kind(String key) {
    if (!isMessageId(key))
      return JOptionPane.PLAIN_MESSAGE;
    char c = key.charAt(key.length() - 1);
    return c == 'E' ? JOptionPane.ERROR_MESSAGE : c == 'W' ? JOptionPane.WARNING_MESSAGE
        : JOptionPane.INFORMATION_MESSAGE;
  }

  public void showMessage(IFmkContext context, String key, String bundleName, boolean modal) {
    showMessage(context, key, bundleName, null, modal, null);
  }

  public void showMessage(IFmkContext context, String key, String bundleName, boolean modal, Object parameters) {
    showMessage(context, key, bundleName, null, modal, parameters);
  }

  public void showMessage(IFmkContext context, String key, String bundleName, Window owner, boolean modal) {
    showMessage(context, key, bundleName, owner, modal, null);
  }

  public void showMessage(IFmkContext context, String key, String bundleName, Window owner, boolean modal,
                          Object parameters) {
    show(new JOptionPane(format(context, key, bundleName, parameters), kind(key)), owner, modal);
  }

  public void showPreFormattedMessage(IFmkContext context, String text, boolean modal) {
    showPreFormattedMessage(context, text, null, modal);
  }

  public void showPreFormattedMessage(IFmkContext context, String text, Window owner, boolean modal) {
    show(new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE), owner, modal);
  }

  public String showDecisionMessage(IFmkContext context, String key, String bundleName,
                                    FmkMessageServiceButtonInfo[] buttons) {
    return showDecisionMessage(context, key, bundleName, buttons, null, null);
  }

  public String showDecisionMessage(IFmkContext context, String key, String bundleName,
                                    FmkMessageServiceButtonInfo[] buttons, Object parameters) {
    return showDecisionMessage(context, key, bundleName, buttons, null, parameters);
  }

  public String showDecisionMessage(IFmkContext context, String key, String bundleName,
                                    FmkMessageServiceButtonInfo[] buttons, Window owner, Object parameters) {
    final JOptionPane pane = new JOptionPane(format(context, key, bundleName, parameters), kind(key),
                                             JOptionPane.DEFAULT_OPTION);
    ResourceBundle bundle = intl.getBundle(context, bundleName);
    JButton[] choices = new JButton[buttons.length];
    for (int i = 0; i < buttons.length; i++) {
      final JButton button = new JButton(text(bundle, buttons[i].getTextKey()));
      String mnemonic = text(bundle, buttons[i].getMnemonicKey());
      if (buttons[i].getMnemonicKey() != null && mnemonic.length() == 1)
        button.setMnemonic(mnemonic.charAt(0));
      final String chosen = buttons[i].getTextKey();
      button.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          pane.setValue(chosen);
        }
      });
      choices[i] = button;
      if (buttons[i].isDefault())
        pane.setInitialValue(button);
    }
    pane.setOptions(choices);
    show(pane, owner, true);
    Object value = pane.getValue();
    return value instanceof String ? (String) value : null;
  }

  private static String text(ResourceBundle bundle, String key) {
    if (key == null)
      return "";
    try {
      return bundle.getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }

  /** Shows pane in a dialog over owner (else the active window); a modal one returns when it is closed. */
  private static void show(final JOptionPane pane, final Window owner, final boolean modal) {
    Runnable r = new Runnable() {
      public void run() {
        Window parent = owner != null ? owner : KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        JDialog dialog = pane.createDialog(parent, null);
        dialog.setModal(modal);
        dialog.setVisible(true);
        if (modal)
          dialog.dispose();
      }
    };
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else if (!modal)
      SwingUtilities.invokeLater(r);
    else
      try {
        SwingUtilities.invokeAndWait(r);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      } catch (InvocationTargetException e) {
        throw new IllegalStateException(e.getTargetException());
      }
  }
}
