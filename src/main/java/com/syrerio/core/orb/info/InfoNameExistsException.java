package com.syrerio.core.orb.info;

/**
 * A subtype of InfoException, so callers can catch a name clash separately, for example one raised
 * by the uniqueness check in setInfoName.
 */
public class InfoNameExistsException extends InfoException {

  private static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of Acme Systems\n\n" +
        "5698-TKS\n\n" +
        "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

  private static final String sClassRevision = "$Revision: @(#)80 1.1 orb/src/com/syrerio/core/orb/info/InfoNameExistsException.java, mm_orb, tks_1.1.0 00/12/11 18:12:40$";

  /**
   * Create a new InfoNameExistsException.
   *
   * @param key
   * @param messageFile
   */
  public InfoNameExistsException(String key, String messageFile) {
    // This form records no cause. The cast selects the cause overload so the call is not
    // ambiguous.
    super(key, messageFile, (Exception)null);
  }

  /**
   * Create a new InfoNameExistsException.
   *
   * @param key
   * @param messageFile
   * @param e
   */
  public InfoNameExistsException(String key, String messageFile, Exception e) {
    super(key, messageFile, e);
  }

  /**
   * Create a new InfoNameExistsException.
   *
   * @param key
   * @param messageFile
   * @param msgArg
   * @param e
   */
  public InfoNameExistsException(String key, String messageFile, Object msgArg, Exception e) {
    // These overloads pass the message arguments and cause straight to InfoException without
    // changing them.
    super(key, messageFile, msgArg, e);
  }

  /**
   * Create a new InfoNameExistsException.
   *
   * @param key
   * @param messageFile
   * @param msgArgs
   * @param e
   */
  public InfoNameExistsException(String key, String messageFile, Object[] msgArgs, Exception e) {
    super(key, messageFile, msgArgs, e);
  }
}
