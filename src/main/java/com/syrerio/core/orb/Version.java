package com.syrerio.core.orb;

/**
 * <p>Version Methods
 *
 * @version tks_1.1.0
 */
public class Version {

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Corp.\n\n5698-TKS\n\nCopyright Example Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
	
    /**
    * The client revision ID
    */
    private static final String sClassRevision =
	"$Revision: @(#)92 1.1 orb/src/com/syrerio/core/orb/Version.java, mm_orb, tks_1.1.0 00/12/11 18:14:50 $";


    /**
     * The ORB version ID
     */
    static final String VERSION  = "Snapshot 12 - " + sClassRevision;

    /**
     * Get the version of the Tivoli ORB.
     *
     * @return	The version string of the ORB.
     */
    public static String getVersion() {
	// VERSION is a compile-time constant, so other classes that read the field directly keep the
	// value they were compiled with. This method returns this class's value.
	return(VERSION);
    }
}
