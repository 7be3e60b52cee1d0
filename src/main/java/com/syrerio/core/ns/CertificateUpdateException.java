package com.syrerio.core.ns;

/**
 * Exception is used to describe the condition where the System Certificate
 * cannot be updated.
 * 
 * 
 */
public class CertificateUpdateException extends NetworkSecurityException {

    private static final String COPYRIGHT =
        "\n" + "Licensed Materials - Property of Example Vendor\n" + "\n" + "5698-TKS\n" + "\n" + 
        "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" + "\n" + 
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision = "$Revision: "
        + "@(#)83 1.1 orb/src/com/syrerio/core/ns/CertificateUpdateException.java, mm_ns, tks_1.1.0 00/12/11"
        + " 20:29:41 $";

    /**
     * Creates a new exception with the mesage key,resource file, and nested
     * exception.
     * 
     * @param messageKey
     *            the message key which indicates what kind of error occured.
     * @param messageFile
     *            the name of the file where the message key can be looked up.
     * @param nested
     *            the nested exception which preceeded this error.
     */
    public CertificateUpdateException(String messageKey, String messageFile, Exception nested) {
        // This class adds no state or behaviour. Every constructor forwards its arguments
        // unchanged to NetworkSecurityException, so message lookup and the nested cause are
        // handled there.
        super(messageKey, messageFile, nested);
    }

    /**
     * Creates a new exception with the mesage key,resource file, parameter, and
     * nested exception.
     * 
     * @param messageKey
     *            the message key which indicates what kind of error occured.
     * @param messageFile
     *            the name of the file where the message key can be looked up.
     * @param parm1
     *            the parameter needed to perform substitution in the error
     *            string.
     * @param nested
     *            the nested exception which preceeded this error.
     */
    public CertificateUpdateException(String messageKey, String messageFile, Object parm1,
                                      Exception nested) {
        // This form takes a single substitution value. Passing an Object[] as the third argument
        // selects the array overload instead.
        super(messageKey, messageFile, parm1, nested);
    }

    /**
     * Creates a new exception with the mesage key,resource file, parameters,
     * and nested exception.
     * 
     * @param messageKey
     *            the message key which indicates what kind of error occured.
     * @param messageFile
     *            the name of the file where the message key can be looked up.
     * @param parm1
     *            the parameter needed to perform substitution in the error
     *            string.
     * @param parm2
     *            the parameter needed to perform substitution in the error
     *            string.
     * @param nested
     *            the nested exception which preceeded this error.
     */
    public CertificateUpdateException(String messageKey, String messageFile, Object parm1,
                                      Object parm2, Exception nested) {
        // This form takes two substitution values and forwards them in the same order.
        super(messageKey, messageFile, parm1, parm2, nested);
    }

    /**
     * Creates a new exception with the mesage key,resource file, parameters,
     * and nested exception.
     * 
     * @param messageKey
     *            the message key which indicates what kind of error occured.
     * @param messageFile
     *            the name of the file where the message key can be looked up.
     * @param parms
     *            the array of parameters needed to perform substitution in the
     *            error string.
     * @param nested
     *            the nested exception which preceeded this error.
     */
    public CertificateUpdateException(String messageKey, String messageFile, Object[] parms,
                                      Exception nested) {
        // With four arguments, a null third argument resolves to this Object[] overload and not
        // the single-value one, because Object[] is the more specific type.
        super(messageKey, messageFile, parms, nested);
    }
}
