/*
 * A checked exception with no message or fields. SlashNode's background thread passes one to
 * fireThrowableViaRoot when registering its subtree naming listener fails.
 */
package com.syrerio.core.console.directory;

public class SlashAddNamingListenerException extends Exception {

	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5698-TKS\n\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n";
	private static final String sClassRevision = "$Revision: @(#)88 1.1 mac/src/com/syrerio/core/console/directory/SlashAddNamingListenerException.java, mm_mac, tks_1.1.0 00/12/11 15:26:47 $";
}
