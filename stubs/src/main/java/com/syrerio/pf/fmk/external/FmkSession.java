// Replacement for the console framework's com.syrerio.pf.fmk.external.FmkSession (stand-in): the signed-on user.
package com.syrerio.pf.fmk.external;

import com.syrerio.core.security.common.ISecurityContext;
import com.syrerio.intl.IntlPreferences;

public class FmkSession {

  private final String loginName;
  private final ISecurityContext securityContext;
  private final IntlPreferences intlPreferences;

  public FmkSession(String loginName, ISecurityContext securityContext, IntlPreferences intlPreferences) {
    this.loginName = loginName;
    this.securityContext = securityContext;
    this.intlPreferences = intlPreferences;
  }

  public String getLoginName() {
    return loginName;
  }

  /** The context the ORB's authentication service gave the user; null for a context made without signing on. */
  public ISecurityContext getSecurityContext() {
    return securityContext;
  }

  public IntlPreferences getIntlPreferences() {
    return intlPreferences;
  }
}
