/*
 * Holds the English-locale variant of the connection pool message bundle. ResourceBundle.getBundle
 * picks it for locales whose language is English and links the unsuffixed dya_dm_msg_conpool
 * bundle as its parent. Its key constants and table match that base bundle entry for entry, so an
 * English lookup returns the same text as the fallback would. A key present only in the parent
 * still resolves, through the parent bundle.
 */
package com.syrerio.managed.connectionpool;

import java.util.ListResourceBundle;

/**
 * This class defines the message and severity keys used by the dya_dm connection pool class
 * related to the connection pooling mechanism.
 *
 */

public class dya_dm_msg_conpool_en extends ListResourceBundle {

    /**
     * The copyright notice of the IBM product(s) that this class belongs to.
     *
     **/
    public static final String copyright = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

    /**
     * Long form of the copyright notice of the IBM product(s) that this class
     * belongs to.
     *
     **/
    private static final String copyrightLong = "\n\n(C) Copyright IBM Corp 2000, 2002\n\n";

    /**
     * Each value equals the constant's name and must stay the same as the matching row key below
     * and the same as the constant in the base bundle, so that callers can use either class's
     * constants against either bundle.
     */
    public static final String DYA1000 = "DYA1000";
    public static final String DYA1001 = "DYA1001";
    public static final String DYA1002 = "DYA1002";
    public static final String DYA1003 = "DYA1003";
    public static final String DYA1004 = "DYA1004";
    public static final String DYA1005 = "DYA1005";
    public static final String DYA1006 = "DYA1006";
    public static final String DYA1007 = "DYA1007";
    public static final String DYA1008 = "DYA1008";
    public static final String DYA1009 = "DYA1009";

    /**
     * ListResourceBundle reads this array when it builds its lookup map, so each row must hold a
     * String key first and its message text second.
     */
    public Object[][] getContents() {
        return contents_;
    }

    /**
     * The rows and texts are the same as in the base bundle. To give English users different
     * wording, change a text here and keep its key unchanged; the base bundle still serves any
     * locale without its own variant.
     */
    private static final Object[][] contents_ =
    {
        {DYA1000, "DYA1000E A configuration error occurred " +
                  " because the specified parameter is not valid."},

        {DYA1001, "DYA1001I The request timed out while waiting for the " +
                  "next available connection, " +
                  " so a connection was not established."},

        {DYA1002, "DYA1002I A configuration error occurred.  " +
                  " Either a DataSource object parameter is missing, " +
                  " or a database driver and URL parameter is missing."},

        {DYA1003, "DYA1003I A configuration error occurred " +
                  " because the LDAP environment parameter is missing."},

        {DYA1004, "DYA1004E A problem exists with the specified database " +
                  "driver."},

        {DYA1005, "DYA1005E A problem exists with the specified database " +
                  "URL, user ID, or password."},

        {DYA1006, "DYA1006E An unknown error occurred."},

        {DYA1007, "DYA1007I An error occurred while trying to establish a " +
                  "connection to the LDAP server."},

        {DYA1008, "DYA1008I A connection cannot be established because no " +
                  "more connections are available " +
                  " and a connection queue does not exist."},

        {DYA1009, "DYA1009I A connection cannot be established because no " +
                  "more connections are available " +
                  " and the connection queue is full."}
    };
}
