/*
 * Minimal serializable JMS Topic that only carries a name: getTopicName and toString both return
 * the string given to the constructor unchanged.
 */
package com.syrerio.tes.helpers;

import java.io.Serializable;

import javax.jms.Topic;

public class TopicHelper implements Topic, Serializable {

  private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";

  private final static String sClassRevision =
    "$Revision: " +
    "@(#)00 1.1 tes/src/com/syrerio/tes/helpers/TopicHelper.java, mm_tes, tks_1.1.0 " +
    "00/12/11 21:42:52 $";

  /**
   * Set only by the constructor and never changed afterwards; a null argument is kept as null and
   * returned by both accessors.
   */
  String topicName;

  public TopicHelper(String inString) {
    topicName = inString;
  }


  // -----------------------------
  // javax.jms.Topic implementation
  // -----------------------------
  public String getTopicName() {
    return topicName;
  }



  // ---------------------------------
  // java.lang.Object override methods
  // ----------------------------------
  public String toString() {
    return topicName;
  }

}
