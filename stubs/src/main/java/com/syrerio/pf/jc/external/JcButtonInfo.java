// Replacement for the console framework's com.syrerio.pf.jc.external.JcButtonInfo (stand-in): a button of the shell's button bar.
package com.syrerio.pf.jc.external;

import javax.swing.AbstractButton;
import javax.swing.JButton;

public class JcButtonInfo extends JcItemInfo {

  public static final String OK_TEXT = "OK";

  private boolean defaultButton;

  public JcButtonInfo() {
    this(null);
  }

  public JcButtonInfo(String text) {
    super(text);
  }

  /** BUTTON_OK (the default button), BUTTON_APPLY, BUTTON_CANCEL or BUTTON_CLOSE; the id is the action command. */
  public static JcButtonInfo getPredefinedButton(String id) {
    JcButtonInfo button = new JcButtonInfo(predefinedText(id));
    button.setActionCommand(id);
    button.setDefaultButton("BUTTON_OK".equals(id));
    return button;
  }

  /** The shell's text of a predefined button, menu or item id. */
  static String predefinedText(String id) {
    String[] ids = { "BUTTON_OK", "BUTTON_APPLY", "BUTTON_CANCEL", "BUTTON_CLOSE", "EDIT_MENU", "VIEW_MENU",
                     "COPY_MENU", "CUT_MENU", "PASTE_MENU" };
    String[] texts = { OK_TEXT, "Apply", "Cancel", "Close", "Edit", "View", "Copy", "Cut", "Paste" };
    for (int i = 0; i < ids.length; i++)
      if (ids[i].equals(id))
        return texts[i];
    throw new IllegalArgumentException("no predefined item " + id);
  }

  public boolean isDefaultButton() {
    return defaultButton;
  }

  public void setDefaultButton(boolean defaultButton) {
    this.defaultButton = defaultButton;
  }

  public AbstractButton createButton() {
    return bind(new JButton());
  }
}
