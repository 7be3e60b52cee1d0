/*
 * Unchecked counterpart of InfoException, carrying a message key and message file name for
 * localized text, so it can be thrown without a throws clause.
 */
package com.syrerio.core.orb.info;

public class InfoRuntimeException extends com.syrerio.util.ex.LocalizedRuntimeException {

  private static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of Acme Systems\n\n" +
        "5698-TKS\n\n" +
        "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

  private static final String sClassRevision = "$Revision: @(#)73 1.1 orb/src/com/syrerio/core/orb/info/InfoRuntimeException.java, mm_orb, tks_1.1.0 00/12/11 18:11:18 $";

  /**
   * Create a new InfoRuntimeException.
   *
   * @param key
   * @param messageFile
   */
  public InfoRuntimeException(String key, String messageFile) {
    // The cast selects the superclass overload that takes a cause, passing none.
    super(key, messageFile, (Exception)null);
  }

  /**
   * Create a new InfoRuntimeException.
   *
   * @param key
   * @param messageFile
   * @param e
   */
  public InfoRuntimeException(String key, String messageFile, Exception e) {
    // Keeps e as the cause; unlike InfoException, no variant takes message arguments.
    super(key, messageFile, e);
  }
}
