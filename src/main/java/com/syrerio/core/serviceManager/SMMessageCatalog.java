package com.syrerio.core.serviceManager;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * SMMessageCatalog wraps a <code>java.util.ResourceBundle</code> to look up
 * and format messages, falling back to a caller-supplied default text.
 */
public class SMMessageCatalog {

    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor\n\n" +
        "5698-TKS\n" +
        "\nCopyright Example Vendor 1999, 2001 All Rights Reserved\n" +
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision = 
        "$Revision: @(#)53 1.1 sm/src/com/syrerio/core/serviceManager/SMMessageCatalog.java, mm_sm, tks_1.1.0 00/12/11 21:00:05 $";


    /**
     * Stays null when the bundle cannot be loaded; getString then catches the failure and every
     * lookup returns the bracketed default text.
     */
    private ResourceBundle cat = null;
	

    /**
     * Create a catalog based on a resource  file that uses the default Locale.
     * @param baseName  base name of resource bundle
     */
    public SMMessageCatalog(String baseName) {
        // Uses the JVM default locale as it stands when the catalog is built; later changes to the
        // default do not reload it.
        Locale l = Locale.getDefault();
        createCatalog(baseName, l);
    }

    /**
     * Create a catalog based on a resource  file for the 
     * specified locale.
     * @param baseName	base name of resource bundle
     * @param l			Locale to load for
     */
    public SMMessageCatalog(String baseName, Locale l) {
        createCatalog(baseName, l);
    }


    /* Utility method to prevent duplicating code in each ctor */
    private void createCatalog(String baseName, Locale l) {

        try {
            // The bundle class loader is fetched inside a privileged block, so the lookup runs
            // with this class's own permissions rather than the caller's.
            ClassLoader cl = (ClassLoader)AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					return com.syrerio.core.component.ResourceBundleClassLoader.getBundleClassLoader();
				}
            });
            // Any failure here, such as a missing bundle or a null base name, is swallowed by the
            // catch below and leaves the catalog unset.
            cat = ResourceBundle.getBundle(baseName, l,cl);
        } 
        catch (Exception e) {
           // Catalog stays unset; lookups fall back to the default text
        }

    }

    /**
     * Return the requested message from the ResourceBundle, if found, otherwise
     * return the passed-in default message (wrapped in diagnostic 'D's).
     * The message text can contain array entries <code>{0}</code>, 
     * <code>{1}</code>, etc as implemented by <code>java.text.MessageFormat</code>.
     *
     * @param key message key
     * @param o1 insert into <code>{0}</code> in the text
     * @param o2 insert into <code>{1}</code> in the text
     * @param defaultString message text to return if not found in the ResourceBundle
     * @return formatted result with inserts inserted
     */
    public String getMessage(String key, Object o1, Object o2, String defaultString) {

		// Packs the two inserts as {0} and {1}; a null insert is passed through to MessageFormat
		// as it is.
		return getString(key, defaultString, new Object[] { o1, o2 });
    }

    /**
     * Return the requested message from the ResourceBundle, if found, otherwise
     * return the passed-in default message (wrapped in diagnostic 'D's).
     * The message text can contain array entries <code>{0}</code>, 
     * <code>{1}</code>, etc as implemented by <code>java.text.MessageFormat</code>.
     *
     * @param key message key
     * @param o insert into <code>{0}</code> in the text
     * @param defaultString message text to return if not found in the ResourceBundle
     * @return formatted result with inserts inserted
     */
    public String getMessage(String key, Object o, String defaultString) {

		return getString(key, defaultString, new Object[] { o });
    }
	
    /**
     * Return the requested message from the ResourceBundle, if found, otherwise
     * return the passed-in default message (wrapped in diagnostic 'D's).
     * The message text can contain array entries <code>{0}</code>, 
     * <code>{1}</code>, etc as implemented by <code>java.text.MessageFormat</code>.
     *
     * @param key message key
     * @param defaultString message text to return if not found in the ResourceBundle
     * @return formatted result with inserts inserted
     */
    public String getMessage(String key, String defaultString) {

		// An empty array still runs the text through MessageFormat, so single quotes in it follow
		// MessageFormat's quoting rules.
		return getString(key, defaultString, new Object[0]);
    }
	

    /**
     * Return the requested message from the ResourceBundle, if found, otherwise
     * return the passed-in default message (wrapped in diagnostic 'D's).
     * The message text can contain array entries <code>{0}</code>, 
     * <code>{1}</code>, etc as implemented by <code>java.text.MessageFormat</code>.
     *
     * @param key message key
     * @param inserts array of object to insert into the text
     * @param defaultString message text to return if not found in the ResourceBundle
     * @return formatted result with inserts inserted
     */
    public String getMessage(String key, Object[] inserts, String defaultString) {
		// The array goes straight through, so callers can supply any number of inserts.
		return getString(key, defaultString, inserts);
    }
	

	/* Private method to do the actual work once all the inserts are
	 * packed into an array */
	private String getString(String key, String defaultString, Object[] inserts) {

	String msg = null;
		try {
			// Any exception is caught here, including a key that is not in the bundle and a
			// catalog that was never loaded.
			msg = cat.getString(key);
	    }
	    catch (Exception e) {
			// Reached both when the key is missing and when the catalog is null. With default
			// "Backups:" the text becomes "D Backups: D".
			msg = "D " + defaultString + " D";
	    }
	
		// Every message is wrapped in square brackets; fallback texts also carry the 'D' markers
		return( "[" + MessageFormat.format(msg, inserts) + "]" );
	}
	
	
}
