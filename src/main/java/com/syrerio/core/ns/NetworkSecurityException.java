/*
 * A localized exception that also stores its message key and a one-line description of its cause
 * in public string fields. getTypeCode describes those two fields as an IDL exception type code,
 * built once and cached in static fields.
 */
package com.syrerio.core.ns;

import com.objectspace.voyager.corba.ExceptionCode;
import com.objectspace.voyager.corba.TypeCode;
import com.syrerio.util.ex.LocalizedException;

public class NetworkSecurityException extends LocalizedException {

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Examplecorp\n\n5698-TKS\n\nCopyright Examplecorp 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplecorp.\n";
    private static final String sClassRevision = "$Revision: @(#)93 1.1 orb/src/com/syrerio/core/ns/NetworkSecurityException.java, mm_orb, tks_1.1.0 00/12/11 20:31:25 $";

    public String messageKey;

    public String nestedMessageText;

    /**
     * Each constructor forwards to the matching LocalizedException constructor and copies id into
     * messageKey. A null cause gives empty text; otherwise class and message, so an IOException
     * with message "closed" gives "class java.io.IOException : closed", and a null message prints
     * as "null".
     */
    public NetworkSecurityException(String id, String pkg, Exception e) {
        super(id, pkg, e);
        messageKey = id;
        nestedMessageText = e == null?"":e.getClass() + " : " + e.getMessage();
    }

    public NetworkSecurityException(String id, String pkg, Object parm1, Exception e) {
        super(id, pkg, parm1, e);
        messageKey = id;
        nestedMessageText = e == null?"":e.getClass() + " : " + e.getMessage();
    }

    public NetworkSecurityException(String id, String pkg, Object parm1, Object parm2, Exception e) {
        super(id, pkg, parm1, parm2, e);
        messageKey = id;
        nestedMessageText = e == null?"":e.getClass() + " : " + e.getMessage();
    }

    public NetworkSecurityException(String id, String pkg, Object[] parms, Exception e) {
        super(id, pkg, parms, e);
        messageKey = id;
        nestedMessageText = e == null?"":e.getClass() + " : " + e.getMessage();
    }

    /**
     * A missing class surfaces as an unchecked NoClassDefFoundError, so the lookup can sit inside
     * an expression.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Synchronized so that concurrent first calls build the code only once. Member names and type
     * codes pair up by position, and must match the two public string fields in order.
     */
    public static synchronized ExceptionCode getTypeCode() {
        if (_TypeCode == null) {
            _TypeCode = new ExceptionCode();
            _TypeCode.init(networkSecurityExceptionClass != null ? networkSecurityExceptionClass : (networkSecurityExceptionClass = classForName("com.syrerio.core.ns.NetworkSecurityException")), "IDL:com/syrerio/core/ns/NetworkSecurityException:1.0", "NetworkSecurityException", new String[] {
                "messageKey"
                , "nestedMessageText"
            }, new TypeCode[] {
                TypeCode.StringTypeCode
                , TypeCode.StringTypeCode
            });
        }
        return _TypeCode;
    }

    private static ExceptionCode _TypeCode;

    /**
     * Cached Class object, looked up by name on the first getTypeCode call.
     */
    static Class networkSecurityExceptionClass;
}
