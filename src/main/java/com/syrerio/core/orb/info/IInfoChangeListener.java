/*
 * Adds two orb change notifications to the info listener callbacks; each passes only the orb's
 * oid, not the new value.
 */
package com.syrerio.core.orb.info;

public interface IInfoChangeListener extends IInfoListener {

  static final String COPYRIGHT =
        "\n" +
        "Licensed Materials - Property of Acme Systems\n\n" +
        "5698-TKS\n\n" +
        "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme Systems.\n";

  static final String sClassRevision = "$Revision: @(#)81 1.1 orb/src/com/syrerio/core/orb/info/IInfoChangeListener.java, mm_orb, tks_1.1.0 00/12/11 18:12:52 $";

  /**
   * Called when an orb's type changes; the listener must query the orb for its new type.
   */
  public void orbTypeChange(ORBOid orb);

  public void orbRegionChange(ORBOid orb);
}
