// Replacement for the console framework's com.syrerio.pf.fmk.external.FmkMessageServiceButtonInfo (stand-in): a button of a decision message: the keys of its text and mnemonic in the message's bundle.
package com.syrerio.pf.fmk.external;

public class FmkMessageServiceButtonInfo {

  private final String textKey;
  private final String mnemonicKey;
  private final boolean isDefault;

  public FmkMessageServiceButtonInfo(String textKey, String mnemonicKey, boolean isDefault) {
    this.textKey = textKey;
    this.mnemonicKey = mnemonicKey;
    this.isDefault = isDefault;
  }

  public String getTextKey() {
    return textKey;
  }

  public String getMnemonicKey() {
    return mnemonicKey;
  }

  public boolean isDefault() {
    return isDefault;
  }
}
