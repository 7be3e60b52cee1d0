// Replacement for the console framework's com.syrerio.pf.fmk.external.FmkTransientMap (stand-in): transients by name.
package com.syrerio.pf.fmk.external;

import com.syrerio.pf.mcr.external.McrPropertyName;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class FmkTransientMap {

  private final LinkedHashMap transients = new LinkedHashMap();

  public void put(FmkTransient fmkTransient) {
    transients.put(fmkTransient.getTransientName().getName(), fmkTransient);
  }

  public FmkTransient get(McrPropertyName name) {
    return get(name.getName());
  }

  public FmkTransient get(String name) {
    return (FmkTransient) transients.get(name);
  }

  public Iterator iterator() {
    return transients.values().iterator();
  }
}
