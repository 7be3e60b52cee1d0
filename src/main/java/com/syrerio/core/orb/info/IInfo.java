/*
 * Marker type shared by orb and orbset info objects; it declares no methods, only constants that
 * implementers inherit.
 */
package com.syrerio.core.orb.info;

/**
 * IInfo is the common type for Orb and Orbset info objects.
 */
public interface IInfo
{
    static final  String COPYRIGHT =
        "\n" + 
        "Licensed Materials - Property of Acme Systems\n\n" + 
        "5698-TKS\n\n" + 
        "Copyright Acme Systems 1999, 2001 All Rights Reserved\n\n" + 
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
        "restricted by GSA ADP Schedule Contract with Acme Systems.\n";
    static final  String sClassRevision = "$Revision: 1.0 $";
    /**
     * Resource bundle name for localized messages, the same value as IInfoService.MESSAGE_FILE.
     */
    static final  String MESSAGE_FILE = "com.syrerio.core.orb.info.tms.FNG_orb_msg";

}
