/*
 * Converts between text and java.sql.Timestamp for JavaBeans property editing. setAsText parses
 * the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...] with Timestamp.valueOf, where fractional seconds
 * are optional. getAsText prints with toString, which always includes a fractional part such as
 * .0, and that output still parses back.
 */
package com.syrerio.core.console.meta.jdbc;

import java.beans.PropertyEditorSupport;
import java.sql.Timestamp;

/**
 A property editor for a SQL TIMESTAMP.
 */

public class SQLTimestampPropertyEditor extends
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
        "$Revision: @(#)20 1.1 mac/src/com/syrerio/core/console/meta/jdbc/SQLTimestampPropertyEditor.java, mm_mac, tks_1.1.0 00/12/11 13:25:25 $";

    public String getAsText() {
        Object v = this.getValue();
        // An unset or null value shows as an empty string instead of causing a failure.
        return v == null ? "" : v.toString();
    }

    public void setAsText(String s) throws IllegalArgumentException {
        try {
            Timestamp d = Timestamp.valueOf(s);
            this.setValue(d);
        }
        catch (Exception e) {
            // Any failure from Timestamp.valueOf, such as a missing time part, surfaces as
            // IllegalArgumentException with the rejected text as its message, and the stored value
            // is left unchanged.
            throw new IllegalArgumentException(s);
        }
    }

}
