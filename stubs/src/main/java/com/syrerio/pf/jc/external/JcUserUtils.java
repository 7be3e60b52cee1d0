// Replacement for the console framework's com.syrerio.pf.jc.external.JcUserUtils (stand-in): the context of the user signed on in this process; null when no framework runs.
package com.syrerio.pf.jc.external;

import com.syrerio.pf.fmk.external.IFmkContext;

public class JcUserUtils {

  private static IFmkContext baseContext;

  public static IFmkContext getBaseContext() {
    return baseContext;
  }

  /** Set by the framework when a user signs on. */
  public static void setBaseContext(IFmkContext context) {
    baseContext = context;
  }
}
