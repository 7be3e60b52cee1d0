/*
 * Supplies the connection pool's message texts as a Java resource bundle keyed by message ID, and
 * because its name has no locale suffix, ResourceBundle.getBundle falls back to it when no
 * locale-specific variant matches. Callers pass one of the ID constants to getString, and
 * ListResourceBundle answers from the table that getContents returns. Each text starts with its
 * own ID and a severity letter, E or I, followed by the message sentence.
 */
package com.syrerio.managed.connectionpool;

import java.util.ListResourceBundle;

public class dya_dm_msg_conpool extends ListResourceBundle {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM " +
        "5698-SQM, 5698-ESM " +
        "(C) Copyright IBM Corp. 2001.  " +
        " All rights reserved." +
        " US Government Users Restricted Rights - " +
        "Use, duplication, or disclosure restricted" +
        " by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Each constant's value equals its own name, so the constant itself serves as the bundle key.
     * It must match the first element of its row in contents_, or getString throws
     * MissingResourceException for that key.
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
     * ListResourceBundle calls this to build its key-to-text map, so every row must be a
     * two-element array holding a String key and its text.
     */
    public Object[][] getContents() {
        return contents_;
    }

    /**
     * There are ten rows, one per DYA constant, and no key appears twice. A key left out of this
     * table has no text in this bundle, so getString throws MissingResourceException for it.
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
