package com.syrerio.dms.plugin.syncmldm.osgi;

/**
 * Default class which implements the SoftwareValidator interface.
 * This class simply validates all software as valid.
 * 
 */
public class DefaultSoftwareValidator implements SoftwareValidator {

    public static final String copyright = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";

    /**
     * The copyright statement
     */
    private static final String copyrightLong = "\n\n(C) Copyright Example Vendor 2000, 2002\n\n";
    public DefaultSoftwareValidator() {
        super();
    }
    /**
     * Every software ID is accepted, including null, because the argument is never read.
     */
    public boolean isValid(Long dbIDOfSoftware) {
        return true;
    }

}
