/*
 * Converts between text and java.sql.Date for JavaBeans property editing. setAsText parses the
 * JDBC date form yyyy-[m]m-[d]d with Date.valueOf and stores the result. getAsText prints the
 * stored value with toString, which gives yyyy-mm-dd, so text it produces parses back.
 */
package com.syrerio.core.console.meta.jdbc;

import java.beans.PropertyEditorSupport;
import java.sql.Date;

/**
 A property editor for a SQL DATE.
 */

public class SQLDatePropertyEditor extends
                                   PropertyEditorSupport {

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n" +
                                            "\n" +
                                            "5698-TKS\n" +
                                            "\n" +
                                            "Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
                                            "\n" +
                                            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                            "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision =
        "$Revision: @(#)18 1.1 mac/src/com/syrerio/core/console/meta/jdbc/SQLDatePropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 13:24:58 $";

    public String getAsText() {
        Object v = this.getValue();
        // An unset or null value shows as an empty string instead of causing a failure.
        return v == null ? "" : v.toString();
    }

    public void setAsText(String s) throws IllegalArgumentException {
        try {
            Date d = Date.valueOf(s);
            this.setValue(d);
        }
        catch (Exception e) {
            // Any failure from Date.valueOf, such as a missing part or a wrong separator, surfaces
            // as IllegalArgumentException with the rejected text as its message, and the stored
            // value is left unchanged.
            throw new IllegalArgumentException(s);
        }
    }

}
