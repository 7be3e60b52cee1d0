package com.syrerio.core.ns;

import java.io.File;

/**
 * Data object which is used to communicate all of the install data associated
 * with installing the NS.
 * 
 * 
 */
public class BootPrintNSInstallData {

    /**
     * Fields are public and start null, with traceOn false, and BootPrintNSInstall reads them
     * directly. A null orbID selects a new registration and a set one selects recovery. orbRaPort
     * is kept as a string and spliced into "//host:port/".
     */
    private static final String COPYRIGHT =
        "\n" + "Licensed Materials - Property of Example Vendor\n" + "\n" + "5698-TKS\n" + "\n" + 
        "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" + "\n" + 
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision = "$Revision: "
        + "@(#)87 1.1 orb/src/com/syrerio/core/ns/BootPrintNSInstallData.java, mm_orb, tks_1.1.0 00/12/11 "
        + "20:30:23 $";

    /** The directory where the vault file for this ORB is kept */
    public File vaultDir = null;

    /** The name of this ORB */
    public String orbName = null;

    /** The ORB ID */
    public String orbID = null;

    /** The Registration Authority host that this ORB should contact */
    public String orbRaHostName = null;

    /** The Registration Authority port of the RA that this ORB should contact */
    public String orbRaPort = null;

    /** True if trace should be turned on. False if otherwise */
    public boolean traceOn = false;

    /** The classname of the class to use in the startup properties */
    public String sslStartUpClassName = null;

    /** Administrator userid */
    public String userID = null;

    /** Administrator password */
    public String password = null;
}
