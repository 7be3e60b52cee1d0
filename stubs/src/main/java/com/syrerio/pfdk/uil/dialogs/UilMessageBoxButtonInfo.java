// Replacement for the console framework's widget library (com.syrerio.pfdk.uil, served by no
// registry), only the members the console calls: one button of a message box.
package com.syrerio.pfdk.uil.dialogs;

public class UilMessageBoxButtonInfo {

  private final String text;
  private final char mnemonic;
  private final boolean isDefault;

  /** @param isDefault whether Enter presses this button */
  public UilMessageBoxButtonInfo(String text, char mnemonic, boolean isDefault) {
    this.text = text;
    this.mnemonic = mnemonic;
    this.isDefault = isDefault;
  }

  public String getText() {
    return text;
  }

  public char getMnemonic() {
    return mnemonic;
  }

  public boolean isDefault() {
    return isDefault;
  }
}
