package com.syrerio.core.orb.version;

/**
 * This exception is thrown to indicate that an operation could not be completed because a patch update
 * is in progress.
 */
public class PatchInProgressException extends java.lang.IllegalStateException {
  /** Copyright notice */
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example Vendor\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
  /**
   * Every instance carries this same fixed text. No cause or detail is recorded.
   */
  private static final String errorMsg = "VersionObj was unable to perform the requested task because a patch update is currently in progress.";
  /**
   * A PatchInProgressException constructor.
   */
  public PatchInProgressException() {
    // It is unchecked because it extends IllegalStateException, so callers are not forced to catch
    // it.
    super(errorMsg);
  }
}
