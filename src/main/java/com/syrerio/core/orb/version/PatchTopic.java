package com.syrerio.core.orb.version;

import com.syrerio.tes.TESTopicImpl;

import javax.jms.Message;

/**
 * Topic used for the patch notification and response messages.
 */
public class PatchTopic extends TESTopicImpl {
  /**
   * Message type property.
   */
  public static final String MESSAGE_TYPE_PROPERTY="patchMessageID";
  /**
   * Validate a patch.
   */
  public static final int VALIDATE_PATCH=0;
  /**
   * Reply from installer.
   */
  public static final int VALIDITY_RESPONSE=2;
  /**
   * Patch complete notification.
   */
  public static final int PATCH_COMPLETE=4;
  /**
   * product
   * @type String
   */
  public static final String PRODUCT_PROPERTY="product";
  /**
   * isValid
   * @type boolean
   */
  public static final String PATCH_VALID_PROPERTY="isValid";
  /**
   * ORBOid
   * @type String
   */
  public static final String OID_PROPERTY="ORBOid";
  /**
   * version
   * @type String
   */
  public static final String VERSION_PROPERTY="version";
  /**
   * The topic on which the Orb will listen for responses to the PatchNotify
   * message
   */
  public static final String PATCH_RESPONSE_TOPIC="PatchResponse";
  /**
   * The topic on which the Orb will send patch notifications to the installers
   */
  public static final String PATCH_NOTIFY_TOPIC="PatchNotify";
  /**
   * Public constructor. Does nothing.
   */
  public PatchTopic() {
    // The topic holds no state of its own.
    super();
  }
  /**
   * Test to see if the supplied message matches the values for which
   * the subscriber is listening. Every message matches.
   * @return boolean always TRUE
   * @param message javax.jms.Message
   */
  public boolean matches(Message message) {
    // Accepting every message means all filtering is by MESSAGE_TYPE_PROPERTY in the listener. A
    // subscriber therefore also sees VALIDITY_RESPONSE and PATCH_COMPLETE messages published on
    // the same topic.
    return true;
  }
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
  private static final String sClassRevision="$Revision: @(#)06 1.1 orb/src/com/syrerio/core/orb/version/PatchTopic.java, mm_orb, tks_1.1.0 00/12/11 18:17:35 $";
}
