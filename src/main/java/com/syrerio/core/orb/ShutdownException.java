package com.syrerio.core.orb;

import com.syrerio.util.ex.LocalizedException;

/**
 * This is the class for explicitly-raised exceptions in ORB shutdown.
 *
 * @version tks_1.1.0
 */
public
class ShutdownException extends LocalizedException {
    private final static String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
      
    /**
    * The client revision ID
    */
    private static final String sClassRevision =
	"$Revision: @(#)09 1.1 orb/src/com/syrerio/core/orb/ShutdownException.java, mm_orb, tks_1.1.0 00/12/11 18:18:09 $";

    /**
    * The resource file which defines text for the exception's keys.
    */
    static final String RESOURCES_FILE	= "com.syrerio.core.orb.tms.FNG_orb_msg";


    /**
     * Create a ShutdownException with the REJECT_SHUTDOWN1 message.
     *
     * @param name	the name inserted into the message.
     */
    public ShutdownException(final String name) {
	// This constructor always uses REJECT_SHUTDOWN1, whatever name is given.
	super("REJECT_SHUTDOWN1", RESOURCES_FILE, name, null);
    }


    /**
     * Create a ShutdownException with the REJECT_SHUTDOWN message, or the
     * REJECT_SHUTDOWN1 message if no version is given.
     *
     * @param name	the name inserted into the message.
     * @param version	the version inserted into the message, or null
     */
    public ShutdownException(final String name, final String version) {
	// A null version selects REJECT_SHUTDOWN1, but the version is still passed through as a null
	// argument.
	super(version==null? "REJECT_SHUTDOWN1" : "REJECT_SHUTDOWN",
	      RESOURCES_FILE, name, version, null);
    }
}
