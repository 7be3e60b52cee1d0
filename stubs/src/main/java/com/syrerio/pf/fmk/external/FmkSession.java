// Replacement for the console framework's com.syrerio.pf.fmk.external.FmkSession (stand-in): the signed-on user.
package com.syrerio.pf.fmk.external;

import com.syrerio.intl.IntlPreferences;

public class FmkSession {

  private final String loginName;
  private final IntlPreferences intlPreferences;

  public FmkSession(String loginName, IntlPreferences intlPreferences) {
    this.loginName = loginName;
    this.intlPreferences = intlPreferences;
  }

  public String getLoginName() {
    return loginName;
  }

  public IntlPreferences getIntlPreferences() {
    return intlPreferences;
  }
}
