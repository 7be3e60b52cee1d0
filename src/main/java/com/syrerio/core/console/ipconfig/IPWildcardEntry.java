package com.syrerio.core.console.ipconfig;

import com.syrerio.core.ipconfig.IIpConfig;

import java.util.Map;

/**
 * Accessor class for IP wildcard entries in an IPConfig.
 */
public class IPWildcardEntry extends AbstractIPAddressEntry {
    /**
     * Class constructor.
     * @param service the IP Config service
     * @param natName name of the NAT that contains this IP wildcard entry
     * @param address textual representation of the address that makes
     * the entry key
     * @param value the values of the attributes of the entry
     */
    public IPWildcardEntry(IIpConfig service, String natName, String address, Map value) {
        // All storage and service access is handled by AbstractIPAddressEntry. This class only
        // gives wildcard entries their own type.
        super(service, natName, address, value);
    }
    private static final String COPYRIGHT = "\nLicensed Materials - Property of Sample Vendor\n" +
                          "\n5698-TKS" +
                          "\n" +
                          "\nCopyright Sample Vendor 1999, 2001 All Rights Reserved" +
                          "\n" +
                          "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
                          "\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n";

    private static final String  sClassRevision = "$Revision: @(#)71 1.1 mac/src/com/syrerio/core/console/ipconfig/IPWildcardEntry.java, mm_mac, tks_1.1.0 00/12/11 14:18:40 $";

}
