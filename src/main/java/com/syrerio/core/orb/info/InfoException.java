package com.syrerio.core.orb.info;

/**
 * A checked exception whose text comes from a message key looked up in a named bundle, with
 * optional arguments and a cause.
 */
public class InfoException extends com.syrerio.util.ex.LocalizedException {

  private static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of Acme Systems\n\n" +
        "5698-TKS\n\n" +
        "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

  private static final String sClassRevision = "$Revision: @(#)72 1.1 orb/src/com/syrerio/core/orb/info/InfoException.java, mm_orb, tks_1.1.0 00/12/11 18:11:06 $";

  /**
   * Create a new InfoException.
   *
   * @param key
   * @param messageFile
   */
  public InfoException(String key, String messageFile) {
    // The cast picks the constructor that takes a cause, so this form records no cause.
    super(key, messageFile, (Exception)null);
  }

  /**
   * Create a new InfoException.
   *
   * @param key
   * @param messageFile
   * @param e
   */
  public InfoException(String key, String messageFile, Exception e) {
    super(key, messageFile, e);
  }

  /**
   * Create a new InfoException.
   *
   * @param key
   * @param messageFile
   * @param msgArg
   * @param e
   */
  public InfoException(String key, String messageFile, Object msgArg, Exception e) {
    // A single message argument goes through its own overload. Use the Object[] form when the
    // message needs more than one argument.
    super(key, messageFile, msgArg, e);
  }

  /**
   * Create a new InfoException.
   *
   * @param key
   * @param messageFile
   * @param msgArgs
   * @param e
   */
  public InfoException(String key, String messageFile, Object[] msgArgs, Exception e) {
    super(key, messageFile, msgArgs, e);
  }
}
