// Replacement for the console framework's com.syrerio.pf.fmk.external.IFmkActionResults (stand-in): what a performed action gave back.
package com.syrerio.pf.fmk.external;

public interface IFmkActionResults {

  Integer getCompletionValue();

  FmkTransientMap getOutputTransients();

  /** What the feature unit threw, or null. */
  Throwable getThrowable();
}
