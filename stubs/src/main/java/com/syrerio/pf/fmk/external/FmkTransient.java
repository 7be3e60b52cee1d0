// Replacement for the console framework's com.syrerio.pf.fmk.external.FmkTransient (stand-in): a named value handed to or returned by a feature unit, never stored.
package com.syrerio.pf.fmk.external;

import com.syrerio.pf.mcr.external.McrPropertyName;

public class FmkTransient {

  private final McrPropertyName transientName;
  private final Object value;

  public FmkTransient(McrPropertyName transientName, Object value) {
    this.transientName = transientName;
    this.value = value;
  }

  public McrPropertyName getTransientName() {
    return transientName;
  }

  public Object getValue() {
    return value;
  }
}
