/*
 * Subclass of NetworkSecurityException with the same four constructor shapes, each passing its id,
 * package, optional parameters and cause through unchanged.
 */
package com.syrerio.core.ns;

/**
 * OperationNotImplementedException.java - 
 * Thrown when attempting to use functionality
 * which is not yet implemented.
 */
public class OperationNotImplementedException extends NetworkSecurityException {

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplecorp\n\n5698-TKS\n\nCopyright Examplecorp 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplecorp.\n";
    private static final String sClassRevision = "$Revision: @(#)98 1.1 orb/src/com/syrerio/core/ns/OperationNotImplementedException.java, mm_orb, tks_1.1.0 00/12/11 20:32:17 $";

    /**
     * Every constructor goes through the parent's, so messageKey and nestedMessageText are filled
     * exactly as for a NetworkSecurityException.
     */
    public OperationNotImplementedException(String id, String pkg, Exception e) {
        super(id, pkg, e);
    }

    public OperationNotImplementedException(String id, String pkg, Object parm1, Exception e) {
        super(id, pkg, parm1, e);
    }

    public OperationNotImplementedException(String id, String pkg, Object parm1, Object parm2, Exception e) {
        super(id, pkg, parm1, parm2, e);
    }

    public OperationNotImplementedException(String id, String pkg, Object[] parms, Exception e) {
        super(id, pkg, parms, e);
    }
}
