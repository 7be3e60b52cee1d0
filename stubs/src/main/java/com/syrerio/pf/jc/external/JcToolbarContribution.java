// Replacement for the console framework's com.syrerio.pf.jc.external.JcToolbarContribution (stand-in): the items a screen puts in the shell's toolbar.
package com.syrerio.pf.jc.external;

import java.util.ArrayList;

public class JcToolbarContribution {

  private final ArrayList items = new ArrayList();

  public void add(JcToolbarItemInfo item) {
    items.add(item);
  }

  public JcToolbarItemInfo[] getItems() {
    return (JcToolbarItemInfo[]) items.toArray(new JcToolbarItemInfo[items.size()]);
  }
}
