// Replacement for the console framework's com.syrerio.pf.jc.external.JcTitleContribution (stand-in): the title of a screen's window.
package com.syrerio.pf.jc.external;

public class JcTitleContribution {

  private final String title;

  public JcTitleContribution(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }
}
