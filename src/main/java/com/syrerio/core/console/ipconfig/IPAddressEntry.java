/*
 * Address entry type that adds nothing to AbstractIPAddressEntry; its own type lets callers such
 * as the browser popup tell plain addresses apart from wildcard entries by instanceof.
 */
package com.syrerio.core.console.ipconfig;

import com.syrerio.core.ipconfig.IIpConfig;

import java.util.Map;

public class IPAddressEntry extends AbstractIPAddressEntry {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of ExampleCo\n\n5698-TKS\n\nCopyright ExampleCo 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleCo.\n";
	private static final String sClassRevision = "$Revision: @(#)74 1.1 mac/src/com/syrerio/core/console/ipconfig/IPAddressEntry.java, mm_mac, tks_1.1.0 00/12/11 14:19:16 $";

	/**
	 * Passes the service, NAT name, address and value map unchanged to the superclass.
	 */
	public IPAddressEntry(IIpConfig service, String natName, String address, Map value) {
		super(service, natName, address, value);
	}

}
