// Replacement for the console framework's com.syrerio.pf.jc.external.JcMenuContribution (stand-in): the menus a screen adds to the shell's menu bar and context menus.
package com.syrerio.pf.jc.external;

import java.util.ArrayList;

public class JcMenuContribution {

  private final ArrayList menus = new ArrayList();

  public void add(JcMenuInfo menu) {
    menus.add(menu);
  }

  public JcMenuInfo getAt(int index) {
    return (JcMenuInfo) menus.get(index);
  }

  public int size() {
    return menus.size();
  }
}
